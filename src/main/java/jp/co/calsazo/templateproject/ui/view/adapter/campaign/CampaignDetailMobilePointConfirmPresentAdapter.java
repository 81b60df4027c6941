/*
 * Shows a read-only list of point presents. Each row is a
 * CampaignDetailMobilePointConfirmPresentCell that is given the PointPresent held by the
 * PointPresentEntry at that position, or null when there is none.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.campaign;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignMobilePointFragment;
import jp.co.calsazo.templateproject.ui.view.cell.campaign.CampaignDetailMobilePointConfirmPresentCell;

public class CampaignDetailMobilePointConfirmPresentAdapter extends ArrayAdapter<CampaignMobilePointFragment.PointPresentEntry>{
    public CampaignDetailMobilePointConfirmPresentAdapter(@NonNull Context context, @NonNull List<CampaignMobilePointFragment.PointPresentEntry> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View returnView = null;
        // Any non-null convertView is reused and cast, so the list must hand back only views this
        // adapter created.
        if(convertView == null){
            returnView = new CampaignDetailMobilePointConfirmPresentCell(getContext());
        }else{
            returnView = convertView;
        }
        CampaignMobilePointFragment.PointPresentEntry entry = null;
        if(0 <= position && position < getCount()){
            entry = getItem(position);
        }
        ((CampaignDetailMobilePointConfirmPresentCell)returnView).setPointPresentData(entry!=null ? entry.getPointPresent() : null);
        return returnView;
    }
}
