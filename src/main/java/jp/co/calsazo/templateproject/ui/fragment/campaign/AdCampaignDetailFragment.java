/*
 * Shows one advertised campaign fetched by id. makeQuery builds the id query, and makeFragment
 * reads it back from a Uri into campaignId. The first onCreateView inflates the layout, wires the
 * views and starts a CampaignsDetailGetRequest through ApiManager. The three ApiManagerListener
 * callbacks act only on the request this fragment holds: success passes the Campaign to setData,
 * which fills the views and keeps the Campaign for the two click listeners, and each callback
 * clears the request field. Both link taps go through showExternalUrlPage, which opens the URL
 * with an ACTION_VIEW intent or shows an error dialog.
 */
package jp.co.calsazo.templateproject.ui.fragment.campaign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsDetailGetRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsDetailGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Campaign;
import jp.co.calsazo.templateproject.model.data.DurationDateTime;
import jp.co.calsazo.templateproject.model.data.Image;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.util.DateTimeUtil;
import jp.co.calsazo.templateproject.util.DisplaySizeUtil;

public class AdCampaignDetailFragment extends ScrollBaseFragment implements ApiManagerListener {
    private View rootView;
    private TextView titleTextView;
    private TextView durationTextView;
    private TextView arcadeTextView;
    private TextView mainTextTextView;
    private Button detailLinkButton;
    private CacheImageView bannerImageView;

    /**
     * Campaign to fetch; stays 0 when the Uri has no id query parameter.
     */
    private long campaignId;
    /**
     * Last campaign handed to setData, possibly null; both click listeners read it at tap time, so
     * a tap before the response arrives passes a null URL and ends in the error dialog.
     */
    private Campaign campaign;

    private ApiManager apiManager;
    /**
     * Request in flight, or null when none. The callbacks compare against it by identity, and
     * requestGetCampaign starts nothing while it is set.
     */
    private CampaignsDetailGetRequest campaignsDetailGetRequest;

    private View.OnClickListener onDetailButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showExternalUrlPage(campaign != null ? campaign.getLinkUrl() : null);
        }
    };

    private View.OnClickListener onArcadeLinkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showExternalUrlPage(campaign != null ? campaign.getArcadeUrl() : null);
        }
    };

    /**
     * The id is read at construction straight into a field; unlike CampaignDetailRootFragment, no
     * arguments Bundle is set here.
     */
    public static AdCampaignDetailFragment makeFragment(Uri uri) {
        AdCampaignDetailFragment fragment = new AdCampaignDetailFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    /**
     * Builds the query whose "id" key setQueryParam reads back, e.g. campaignId 42 gives {id=42}.
     */
    public static Map<String, String> makeQuery(long campaignId) {
        Map<String, String> query = new HashMap<>();
        query.put("id", String.valueOf(campaignId));
        return query;
    }

    /**
     * A null uri or a missing id leaves campaignId at 0; a present id must be a decimal long or
     * Long.parseLong throws NumberFormatException.
     */
    private void setQueryParam(Uri uri) {
        if (uri != null) {
            String id = uri.getQueryParameter("id");
            if (id != null) {
                campaignId = Long.parseLong(id);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept, so inflation, view setup and the request run only on the first call;
        // later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ad_campaign_detail, container, false);
            initView(rootView);
            requestGetCampaign();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a fixed screen name on every resume, not only the first.
        this.sendScreenEvent("\u30ad\u30e3\u30f3\u30da\u30fc\u30f3\u544a\u77e5_\u8a73\u7d30");
    }

    private void initView(View rootView) {
        // タイトルバーをセットアップ
        setTitleBar((IDTTitleBar) rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_campaign_detail));

        titleTextView = (TextView) rootView.findViewById(R.id.title_text_view);
        durationTextView = (TextView) rootView.findViewById(R.id.duration_text_view);
        arcadeTextView = (TextView) rootView.findViewById(R.id.arcade_text_view);
        arcadeTextView.setOnClickListener(onArcadeLinkClickListener);
        mainTextTextView = (TextView) rootView.findViewById(R.id.main_text_view);
        detailLinkButton = (Button) rootView.findViewById(R.id.detail_button);
        detailLinkButton.setOnClickListener(onDetailButtonClickListener);
        bannerImageView = (CacheImageView) rootView.findViewById(R.id.banner_image_view);
        // Once a remote banner has loaded, the image view is resized to fit the display width.
        bannerImageView.setCacheImageViewListener(new CacheImageView.CacheImageViewListener() {
            @Override
            public void onFinishedLoadImage(CacheImageView view, Bitmap bitmap) {
                DisplaySizeUtil.resizeImageViewFitToDisplayWidth(getContext(), view);
            }
        });
        // タッチリスナーをビューに設定
        View scrollView = rootView.findViewById(R.id.scroll_view);
        // Touches on the scroll view go to this fragment, which acts as the View.OnTouchListener
        // here.
        scrollView.setOnTouchListener(this);

        // メニューボタンの高さ分、下部のpaddingを調整
        if (getMenuButton() != null) {
            RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relative_layout);
            int paddingRight = relativeLayout.getPaddingRight();
            int paddingLeft = relativeLayout.getPaddingLeft();
            int paddingBottom = relativeLayout.getPaddingBottom();
            int paddingTop = relativeLayout.getPaddingTop();
            // Bottom padding grows by the menu button's current height, e.g. 16 px padding and a
            // 48 px button give 64 px, so the last content is not covered; a button not yet laid
            // out has height 0 and adds nothing.
            paddingBottom += getMenuButton().getHeight();
            relativeLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * A null campaign clears every text view, disables the arcade link, shows the placeholder
     * banner and hides the detail button.
     */
    private void setData(Campaign campaign) {
        this.campaign = campaign;

        String title = null;
        String durationText = null;
        String arcadeText = null;
        String mainText = null;
        String detailUrl = null;
        Image banerImage = null;
        String arcadeUrl = null;
        if (campaign != null) {
            title = campaign.getTitle();
            DurationDateTime duration = campaign.getDuration();
            // Builds "from ~ to" and leaves out any null end, e.g. only a start gives "<start> ~ "
            // and only an end gives "~ <end>".
            durationText = "";
            if (duration.getFrom() != null) {
                durationText += DateTimeUtil.formatToDateTimeJP(duration.getFrom()) + " ";
            }
            durationText += "~ ";
            if (duration.getTo() != null) {
                durationText += DateTimeUtil.formatToDateTimeJP(duration.getTo());
            }
            arcadeText = campaign.getArcadeText();
            mainText = campaign.getMainText();
            detailUrl = campaign.getLinkUrl();
            banerImage = campaign.getImgBanner();
            arcadeUrl = campaign.getArcadeUrl();
        }
        titleTextView.setText(title);
        durationTextView.setText(durationText);
        arcadeTextView.setText(arcadeText);
        // The arcade text is tappable only when the arcade URL is non-empty.
        arcadeTextView.setEnabled(arcadeUrl != null && !arcadeUrl.isEmpty());
        mainTextTextView.setText(mainText);
        // A remote banner is resized by the load listener, while the placeholder is resized
        // directly in the else branch.
        if (banerImage != null && banerImage.getUrl() != null && !banerImage.getUrl().isEmpty()) {
            bannerImageView.loadImage(banerImage.getUrl());
        } else {
            bannerImageView.setImageResource(R.drawable.campaign_noimage_banner);
            DisplaySizeUtil.resizeImageViewFitToDisplayWidth(getContext(), bannerImageView);
        }
        // GONE also removes the button from the layout, not just from view.
        detailLinkButton.setVisibility(detailUrl != null && !detailUrl.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void requestGetCampaign() {
        if (campaignsDetailGetRequest != null) return;

        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        // The listener is set on each call so the callbacks below reach this fragment.
        apiManager.setListener(this);

        campaignsDetailGetRequest = new CampaignsDetailGetRequest(campaignId);
        // When request returns false, the field is reset so the guard does not block a retry, and
        // the generic error is shown; no indicator was shown, so none needs dismissing.
        if (apiManager.request(campaignsDetailGetRequest)) {
            // インジケータを表示してリクエスト開始
            showIndicator();
        } else {
            // リクエスト開始に失敗
            campaignsDetailGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    // 外部のURLを開く
    private void showExternalUrlPage(String url) {
        // A null URL and a failed startActivity (for example ActivityNotFoundException when no app
        // handles the intent) both end in the same generic error dialog.
        if (url != null) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            }
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * ApiManagerを使って開始したリクエストについて成功時のコールバック
     */
    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest apiRequest, @NonNull ApiResponse apiResponse) {
        // The identity check ignores callbacks for any other request that reaches this listener.
        if (apiRequest == campaignsDetailGetRequest) {
            if (apiResponse instanceof CampaignsDetailGetResponse) {
                CampaignsDetailGetResponse response = (CampaignsDetailGetResponse) apiResponse;
                // getCampaign may return null, which setData turns into the empty screen.
                setData(response.getCampaign());
            }
            // Cleared for any response to this request, even one of another type that leaves the
            // views unchanged.
            campaignsDetailGetRequest = null;
            dismissIndicator();
        }
    }

    /**
     * ApiManagerを使って開始したリクエストについて失敗時のコールバック
     */
    @Override
    public void onRequestApiFail(@NonNull ApiRequest apiRequest, @NonNull ApiError apiError) {
        if (apiRequest == campaignsDetailGetRequest) {
            dismissIndicator();
            showErrorDialog(apiError);
            // Reset so that a later requestGetCampaign can start again.
            campaignsDetailGetRequest = null;
        }
    }

    /**
     * ApiManagerを使って開始したリクエストについて失敗時のコールバック
     */
    @Override
    public void onRequestFail(@NonNull ApiRequest apiRequest, int errorCode) {
        if (apiRequest == campaignsDetailGetRequest) {
            dismissIndicator();
            // When toLogout returns true, no error dialog is shown.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }

            campaignsDetailGetRequest = null;
        }
    }
}
