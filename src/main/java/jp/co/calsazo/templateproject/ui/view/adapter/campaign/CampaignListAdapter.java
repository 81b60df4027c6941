/*
 * Shows Campaign items as CampaignListCell rows, reusing the view the list hands back and binding
 * the campaign at the position.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.campaign;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Campaign;
import jp.co.calsazo.templateproject.ui.view.cell.campaign.CampaignListCell;

public class CampaignListAdapter extends ArrayAdapter<Campaign> {

    public CampaignListAdapter(@NonNull Context context, @NonNull List<Campaign> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int index, @Nullable View convertView, @NonNull ViewGroup parent) {
        View returnView = null;
        // Any non-null convertView is reused and cast, so only views built here may be handed
        // back.
        if(convertView == null){
            returnView = new CampaignListCell(getContext());
        }else{
            returnView = convertView;
        }
        Campaign data = null;
        // Out-of-range indexes bind null instead of calling getItem.
        if(0 <= index && index < getCount()){ data = this.getItem(index);}
        ((CampaignListCell) returnView).setCampaignData(data);
        return returnView;
    }
}
