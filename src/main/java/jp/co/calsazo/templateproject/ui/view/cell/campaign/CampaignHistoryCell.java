/*
 * Shows one past campaign entry: present and campaign names, entry and winning counts, entry date,
 * and tags for the present type and the lottery outcome. setCampaignEntryData first works out
 * every text, visibility and drawable into locals, which start hidden or empty. It then applies
 * them to the views in one pass, so a null entry or an unknown type resets the whole cell.
 */
package jp.co.calsazo.templateproject.ui.view.cell.campaign;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.CampaignEntry;
import jp.co.calsazo.templateproject.model.data.PointPresent;
import jp.co.calsazo.templateproject.util.DateTimeUtil;
import jp.co.calsazo.templateproject.util.StringUtil;

public class CampaignHistoryCell extends RelativeLayout {


    private TextView presentName;
    private TextView campaignName;
    private TextView entryCount;
    private TextView winningCount;
    private TextView entryDate;
    /**
     * Tag for the present type, exchange or lottery.
     */
    private ImageView typeImageView;
    /**
     * Tag for the lottery outcome, won or rejected.
     */
    private ImageView statusImageView;


    public CampaignHistoryCell(Context context) {
        super(context);
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.cell_campaign_history, this);
        presentName = (TextView) findViewById(R.id.present_name);
        campaignName = (TextView) findViewById(R.id.campaign_name);
        entryCount = (TextView) findViewById(R.id.entry_count);
        winningCount = (TextView) findViewById(R.id.winning_count);
        entryDate = (TextView) findViewById(R.id.entry_date);
        typeImageView = (ImageView) findViewById(R.id.type_image_view);
        statusImageView = (ImageView) findViewById(R.id.status_image_view);
    }


    public void setCampaignEntryData(CampaignEntry campaignEntry) {
        String presentNameText = "";
        String campaignNameText = "";
        int entryCountValue = 0;
        int winningCountValue = 0;
        String entryDateText = "";
        // By default the winning count and both tags stay hidden; only the switch cases below
        // reveal them.
        int winningCountVisibility = View.GONE;
        int typeVisibility = View.GONE;
        int statusVisibility = View.GONE;
        Drawable typeDrawable = null;
        Drawable statusDrawable = null;
        if (campaignEntry != null) {
            if (campaignEntry.getPresentName() != null) {
                presentNameText = campaignEntry.getPresentName();
            }
            if (campaignEntry.getCampaignName() != null) {
                campaignNameText = campaignEntry.getCampaignName();
            }
            if (campaignEntry.getDate() != null) {
                entryDateText = DateTimeUtil.formatToDate(campaignEntry.getDate());
            }
            entryCountValue = campaignEntry.getCount();
            winningCountValue = campaignEntry.getWinningCount();
            // Types other than exchange and lottery match no case, so both tags stay hidden and
            // get no drawable.
            switch (campaignEntry.getType()) {
                // An exchange has no outcome, so only the type tag shows; the status tag and
                // winning count stay hidden.
                case PointPresent.TYPE_EXCHANGE: // 交換
                    typeVisibility = View.VISIBLE;
                    typeDrawable = getResources().getDrawable(R.drawable.campaign_tag_exchange);
                    break;
                case PointPresent.TYPE_LOTTERY: // 抽選
                    typeVisibility = View.VISIBLE;
                    typeDrawable = getResources().getDrawable(R.drawable.campaign_tag_lottery);
                    // A lottery with at least one win shows the winning tag and the winning count.
                    // Zero wins show the rejected tag and keep the count hidden.
                    if (campaignEntry.getWinningCount() > 0) {
                        statusVisibility = View.VISIBLE;
                        winningCountVisibility = View.VISIBLE;
                        statusDrawable = getResources().getDrawable(R.drawable.campaign_tag_winning);
                    } else {
                        statusVisibility = View.VISIBLE;
                        statusDrawable = getResources().getDrawable(R.drawable.campaign_tag_rejected);
                    }
                    break;
            }
        }
        presentName.setText(presentNameText);
        campaignName.setText(campaignNameText);
        // Both counts go into localized format strings. The winning count text is set even when
        // its view stays hidden.
        entryCount.setText(StringUtil.stringJapanFormat(getContext().getResources().getString(R.string.campaign_history_cell_entry_count), entryCountValue));
        winningCount.setText(StringUtil.stringJapanFormat(getContext().getResources().getString(R.string.campaign_history_cell_winning_count), winningCountValue));
        winningCount.setVisibility(winningCountVisibility);
        // When the entry has no date, the format string is still applied, just with an empty date.
        entryDate.setText(StringUtil.stringJapanFormat(getContext().getResources().getString(R.string.campaign_history_cell_entry_date), entryDateText));
        typeImageView.setVisibility(typeVisibility);
        statusImageView.setVisibility(statusVisibility);
        // A null drawable clears any image left from an earlier entry.
        typeImageView.setImageDrawable(typeDrawable);
        statusImageView.setImageDrawable(statusDrawable);
    }

}
