/*
 * Backs an input list of point presents, where each row is a cell bound to a PointPresentEntry
 * whose count the user chooses. A tap on a row's count text view goes to the listener with the row
 * index and cell. The host then writes the chosen count back through setPresentCountInput. The
 * totals and getActivePointPresentEntries read those counts from the same entry objects. Rows
 * themselves are disabled, so only the count view responds to touch.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.campaign;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignMobilePointFragment;
import jp.co.calsazo.templateproject.ui.view.cell.campaign.CampaignDetailMobilePointPresentCell;

public class CampaignDetailMobilePointPresentAdapter extends ArrayAdapter<CampaignMobilePointFragment.PointPresentEntry>{
    /**
     * Returns false for every position, so rows are neither clickable nor selectable as a whole;
     * input arrives only through the count view's handler.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public interface CampaignDetailMobilePointPresentAdapterListener {
        /**
         * Receives the tapped row's index and the cell currently showing it.
         */
        void onClickedPresentCountTextView(int index,CampaignDetailMobilePointPresentCell view);
    }

    private CampaignDetailMobilePointPresentAdapterListener campaignDetailMobilePointPresentAdapterListener;

    public CampaignDetailMobilePointPresentAdapter(@NonNull Context context,@NonNull List<CampaignMobilePointFragment.PointPresentEntry> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(final int index, @Nullable View convertView, @NonNull ViewGroup parent) {
        View returnView = null;
        if(convertView == null){
            returnView = new CampaignDetailMobilePointPresentCell(this.getContext());
        }else{
            returnView = convertView;
        }

        final CampaignDetailMobilePointPresentCell castView = ((CampaignDetailMobilePointPresentCell) returnView);
        CampaignMobilePointFragment.PointPresentEntry entry = null;
        // In-range rows get their entry and a fresh handler. Out-of-range rows get null data and a
        // null handler, so a recycled cell cannot fire for a row it no longer shows.
        if(0 <= index && index < getCount()){
            entry = this.getItem(index);
            castView.setPointPresentEntryData(entry);
            // The handler reads the listener field when clicked, so a listener set after binding
            // still receives taps.
            castView.setPresentCountTextViewClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if(campaignDetailMobilePointPresentAdapterListener != null){
                        campaignDetailMobilePointPresentAdapterListener.onClickedPresentCountTextView(index,castView);
                    }
                }
            });
        }else {
            castView.setPointPresentEntryData(null);
            castView.setPresentCountTextViewClickListener(null);
        }

        return returnView;
    }

    /**
     * Only the stored entry object changes and nothing here refreshes views, so a visible row
     * shows the new count only once it is bound again. An index outside the list throws from
     * getItem.
     */
    public void setPresentCountInput(int index, int count){
        CampaignMobilePointFragment.PointPresentEntry entry = this.getItem(index);
        if (entry != null){
            entry.setCount(count);
        }
    }

    public int getTotalPresentCount(){
        int totalCount = 0;
        for(int i = 0 ; i < this.getCount() ; i++){
            CampaignMobilePointFragment.PointPresentEntry entry = this.getItem(i);
            // Zero and negative counts are skipped, so counts 2, 0 and 3 total 5.
            if(entry != null && entry.getCount() > 0){
                totalCount += entry.getCount();
            }
        }
        return totalCount;
    }

    public int getTotalUseMobilePoint(){
        int totalUseMobilePoint = 0;
        for(int i = 0 ; i < this.getCount() ; i++){
            CampaignMobilePointFragment.PointPresentEntry entry = this.getItem(i);
            if(entry != null && entry.getCount() > 0 && entry.getPointPresent() != null){
                // Each entry adds count times required points: 2 of a 100-point present plus 1 of
                // a 300-point present gives 500. Entries without a PointPresent add nothing.
                totalUseMobilePoint += entry.getCount() * entry.getPointPresent().getRequiredPoint();
            }
        }
        return totalUseMobilePoint;
    }

    /**
     * Builds a new list of the entries with positive counts, in adapter order; the entries are the
     * same objects the adapter holds.
     */
    public List<CampaignMobilePointFragment.PointPresentEntry> getActivePointPresentEntries(){
        List<CampaignMobilePointFragment.PointPresentEntry> entries = new ArrayList<>();
        for(int i = 0; i < this.getCount(); i++){
            CampaignMobilePointFragment.PointPresentEntry entry = getItem(i);

            if(entry != null && entry.getCount() > 0){
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * Passing null stops taps from being reported.
     */
    public void setCampaignDetailMobilePointPresentAdapterListener(CampaignDetailMobilePointPresentAdapterListener campaignDetailMobilePointPresentAdapterListener){
        this.campaignDetailMobilePointPresentAdapterListener = campaignDetailMobilePointPresentAdapterListener;
    }
}
