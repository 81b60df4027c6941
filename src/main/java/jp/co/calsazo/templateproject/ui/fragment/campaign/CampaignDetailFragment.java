/*
 * Detail tab page that shows a campaign handed in by its parent rather than fetched itself. The
 * first onCreateView inflates and wires the views once. setUpScreen, which
 * CampaignDetailRootFragment calls with the response's Campaign, fills the title, period, arcade
 * and main texts and reveals the detail button when there is a link. The button listener opens
 * detailLinkUrl with an ACTION_VIEW intent and shows an error dialog if startActivity throws.
 */
package jp.co.calsazo.templateproject.ui.fragment.campaign;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.model.data.Campaign;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

public class CampaignDetailFragment extends ScrollBaseFragment {
    private View rootView;
    private TextView titleTextView;
    private TextView durationTextView;
    private TextView arcadeTextView;
    private TextView mainTextTextView;
    private Button detailLinkButton;

    /**
     * Set only by setUpScreen, at the same time the button is made visible.
     */
    private String detailLinkUrl;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Uri uri = Uri.parse(detailLinkUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                // The error dialog goes through ErrorMessageManager with this fragment's child
                // fragment manager.
                ErrorMessageManager.showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS, getChildFragmentManager(), null);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires the views once; setUpScreen writes to these views, so it needs this
        // first onCreateView to have run.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_campaign_detail, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        titleTextView = (TextView) rootView.findViewById(R.id.title);
        durationTextView = (TextView) rootView.findViewById(R.id.duration);
        arcadeTextView = (TextView) rootView.findViewById(R.id.arcade);
        mainTextTextView = (TextView) rootView.findViewById(R.id.main_text);
        detailLinkButton = (Button) rootView.findViewById(R.id.detail_button);
        detailLinkButton.setOnClickListener(listener);

        NestedScrollView scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_view);
        scrollView.setOnTouchListener(this);

        // メニューボタンの高さ分、下部のpaddingを調整
        if (getMenuButton() != null) {
            RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relative_layout);
            // Adds the menu button's height to the bottom padding, e.g. 16 + 48 = 64 px, so the
            // last content clears the button.
            relativeLayout.setPadding(relativeLayout.getPaddingLeft(), relativeLayout.getPaddingTop(),
                    relativeLayout.getPaddingRight(), relativeLayout.getPaddingBottom() + getMenuButton().getHeight());
        }
    }

    protected void setUpScreen(Campaign campaign) {
        // A null campaign leaves the screen as it was.
        if (campaign == null) {
            return;
        }

        titleTextView.setText(campaign.getTitle());
        String duration = "";
        // The period is "from ~ to" with null ends left out, and stays empty when the campaign has
        // no duration.
        if (campaign.getDuration() != null) {
            if (campaign.getDuration().getFrom() != null) {
                duration += DateTimeUtil.formatToDateTimeJP(campaign.getDuration().getFrom()) + " ";
            }
            duration += "~ ";
            if (campaign.getDuration().getTo() != null) {
                duration += DateTimeUtil.formatToDateTimeJP(campaign.getDuration().getTo());
            }
        }
        durationTextView.setText(duration);
        arcadeTextView.setText(campaign.getArcadeText());
        mainTextTextView.setText(campaign.getMainText());
        String linkUrl = campaign.getLinkUrl();
        // This only turns the button on; with an empty link, the visibility and URL stay as they
        // were.
        if (linkUrl != null && !linkUrl.isEmpty()) {
            detailLinkButton.setVisibility(View.VISIBLE);
            detailLinkUrl = linkUrl;
        }
    }
}
