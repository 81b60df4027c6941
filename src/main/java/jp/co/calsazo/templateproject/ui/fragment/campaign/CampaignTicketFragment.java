/*
 * Shows the ticket-present tab of a campaign's detail screen: owned tickets, the present with its
 * required ticket count and period, and a quantity picker that leads to
 * CampaignTicketConfirmFragment. Each load is one GET request through ApiManager. onCreateView
 * starts the load when the ticket tab is the initial tab, onSelectedCampaignTicketTab starts it
 * when the tab is chosen later, and a result from the confirm screen triggers a reset and reload
 * on the next onCreateView. The picker writes presentCount and presentCountTextView together, and
 * updateConfirmButton reads both. setCampaignId and setCampaignDetailTabInterface are read when
 * the view is first created.
 */
package jp.co.calsazo.templateproject.ui.fragment.campaign;

import android.graphics.Bitmap;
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

import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsTicketPresentsGetRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsTicketPresentsGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.TicketPresent;
import jp.co.calsazo.templateproject.model.data.UserPresentTicketCount;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.ui.dialog.NumberPickerDialog;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;
import jp.co.calsazo.templateproject.util.DateTimeUtil;
import jp.co.calsazo.templateproject.util.DisplaySizeUtil;
import jp.co.calsazo.templateproject.util.StringUtil;

/**
 * キャンペーン詳細のチケットプレゼントタブのフラグメント
 */
public class CampaignTicketFragment extends ScrollBaseFragment implements ApiManagerListener, IDTBaseFragmentDataListener,
        CacheImageView.CacheImageViewListener {

    /**
     * Owned ticket count from the last successful load. It is null until then and is cleared when
     * a refresh begins; with ticketPresent it gates the confirm handler and the tab-selected load.
     */
    private UserPresentTicketCount userPresentTicketCount;

    /**
     * Present from the last response that carried one. A later response without a present keeps
     * this earlier value.
     */
    private TicketPresent ticketPresent;

    private CampaignDetailRootFragment.CampaignDetailTabInterface campaignDetailTabInterface;

    /**
     * Kept across view recreations, so initView and the first load run only once for each fragment
     * instance.
     */
    private View rootView;

    private long campaignId;

    /**
     * Set by fragmentResultData when the confirm screen returns a result, and consumed and reset
     * by the next onCreateView.
     */
    private boolean isRefresh;

    private static final String PRESENT_COUNT_PICKER_DIALOG = "present_count_picker_dialog";

    /**
     * Quantity chosen in the picker; 0 until a choice is made.
     */
    private int presentCount = 0;

    private TextView noDataTextView;

    private TextView possessionTicketCountTextView;

    private TextView presentTitleTextView;

    private TextView useTicketCountTextView;

    private TextView durationTextView;

    private TextView presentCountTextView;

    private RelativeLayout presentLayout;

    private CacheImageView presentImageView;

    private ApiManager apiManager;

    private Button confirmButton;

    /**
     * Load request currently in flight, or null. The callbacks match on it by reference and clear
     * it after handling.
     */
    private CampaignsTicketPresentsGetRequest campaignsTicketPresentsGetRequest;

    protected void setCampaignId(long campaignId) {
        this.campaignId = campaignId;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view already exists it is returned as it is, with its text and listeners; only
        // a new view is initialised.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_campaign_ticket, container, false);
            initView(rootView);
            // 初期タブがチケットプレゼントタブの場合の処理
            if (campaignDetailTabInterface != null) {
                // Loads at once only when this tab is shown first; otherwise the load waits for
                // onSelectedCampaignTicketTab.
                if (campaignDetailTabInterface.getCurrentTabType() == CampaignDetailRootFragment.TAB_TYPE_TICKET) {
                    requestLoadData(campaignId);
                }
            }

        }
        // 申込からの戻りがあった場合
        if (isRefresh) {
            // Empties the quantity text, so updateConfirmButton disables the button whatever
            // presentCount holds. Nulling userPresentTicketCount also makes the confirm handler
            // return early until the reload sets it again.
            isRefresh = false;
            // 表示内容を初期化
            updatePossessionTicketCount(0);
            presentCountTextView.setText(null);
            updateConfirmButton();
            userPresentTicketCount = null;
            requestLoadData(campaignId);
        }
        return rootView;
    }

    /**
     * 画面の初期化
     */
    private void initView(View view) {
        noDataTextView = (TextView) view.findViewById(R.id.no_data_text_view);
        possessionTicketCountTextView = (TextView) view.findViewById(R.id.ticket_count);
        presentTitleTextView = (TextView) view.findViewById(R.id.title);
        useTicketCountTextView = (TextView) view.findViewById(R.id.use_ticket_count);
        durationTextView = (TextView) view.findViewById(R.id.duration);
        presentImageView = (CacheImageView) view.findViewById(R.id.image_view);
        presentCountTextView = (TextView) view.findViewById(R.id.present_count);
        confirmButton = (Button) view.findViewById(R.id.confirm_button);
        presentLayout = (RelativeLayout) view.findViewById(R.id.present_layout);
        NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        scrollView.setOnTouchListener(this);
        presentImageView.setCacheImageViewListener(this);

        presentCountTextView.setOnClickListener(onClickPresentCountListener);
        confirmButton.setOnClickListener(onClickConfirmButtonListener);

        // Sets the bottom margin to the menu button's height to leave room under the confirm
        // button; before layout that height is 0.
        if (getMenuButton() != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)confirmButton.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, getMenuButton().getHeight());
            confirmButton.setLayoutParams(layoutParams);
        }
        // Starts the labels at a formatted zero and an empty period, so they have text before the
        // load completes.
        updatePossessionTicketCount(0);
        updateUseTicketCount(0);
        updateDuration("");
    }

    /**
     * プレゼント個数選択
     */
    private void showPresentCountPicker() {
        // ピッカーを複数回表示しないようにする
        if (getChildFragmentManager().findFragmentByTag(PRESENT_COUNT_PICKER_DIALOG) != null) {
            return;
        }
        NumberPickerDialog picker = new NumberPickerDialog();
        // The picker opens at the quantity shown, or at 0 when none has been chosen. The text is
        // set only from String.valueOf or cleared, so parseInt gets a plain integer.
        int value = 0;
        if (!presentCountTextView.getText().toString().isEmpty()) {
            value = Integer.parseInt(presentCountTextView.getText().toString());
        }
        // The minimum and maximum come from integer resources.
        picker.setValue(getResources().getInteger(R.integer.campaign_ticket_picker_min_value)
                , getResources().getInteger(R.integer.campaign_ticket_picker_max_value)
                , value);
        picker.setNumberPickerDialogListener(new NumberPickerDialog.NumberPickerDialogListener() {

            @Override
            public void onSelectedValue(int value) {
                // The field and the text change together because updateConfirmButton reads both.
                presentCount = value;
                presentCountTextView.setText(String.valueOf(presentCount));
                updateConfirmButton();
            }

            @Override
            public void onCanceled() {
                // do nothing.
            }
        });
        picker.show(getChildFragmentManager(), PRESENT_COUNT_PICKER_DIALOG);
    }

    /**
     * 申込ボタンの状態更新
     */
    private void updateConfirmButton() {

        // Example: picking 0 sets the text to "0", which is not empty, but presentCount 0 still
        // disables the button. After a refresh the text is empty, and the button stays disabled
        // until a new choice is made.
        if (presentCountTextView.getText().toString().isEmpty() || presentCount <= 0) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * チケットプレゼントデータの有無による表示切り替え
     *
     * @param isDataNone データがない場合true
     */
    private void updatePresentInfoVisibility(boolean isDataNone) {
        // Shows either the no-data text or the present layout with the confirm button, never both
        // at once.
        if (isDataNone) {
            noDataTextView.setVisibility(View.VISIBLE);
            presentLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        } else {
            noDataTextView.setVisibility(View.GONE);
            presentLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 持っているチケットの枚数の更新
     *
     * @param possessionTicketCount 現在の持っている枚数
     */
    private void updatePossessionTicketCount(int possessionTicketCount) {
        // Each update method does nothing while the fragment has no context; the value goes into a
        // format string from resources through StringUtil.stringJapanFormat.
        if (getContext() != null) {
            String format = getContext().getResources().getString(R.string.campaign_detail_ticket);
            String pointText = StringUtil.stringJapanFormat(format, possessionTicketCount);
            possessionTicketCountTextView.setText(pointText);
        }
    }

    /**
     * 必要チケット枚数の更新
     *
     * @param useTicketCount 使用枚数
     */
    private void updateUseTicketCount(int useTicketCount) {
        if (getContext() != null) {
            String format = getContext().getResources().getString(R.string.campaign_detail_use_ticket_count);
            String useTicketCountText = StringUtil.stringJapanFormat(format, useTicketCount);
            useTicketCountTextView.setText(useTicketCountText);
        }
    }

    /**
     * 期間の更新
     *
     * @param duration 期間
     */
    private void updateDuration(String duration) {
        if (getContext() != null) {
            String format = getContext().getResources().getString(R.string.campaign_detail_duration);
            String durationText = StringUtil.stringJapanFormat(format, duration);
            durationTextView.setText(durationText);
        }
    }

    /**
     * 画面にデータセット
     *
     * @param ticketPresent チケットプレゼント
     */
    private void setUpScreen(TicketPresent ticketPresent) {
        // A null present leaves every label as it was.
        if(ticketPresent == null){
            return;
        }
        // プレゼント名
        presentTitleTextView.setText(ticketPresent.getName());

        // 必要枚数
        updateUseTicketCount(ticketPresent.getRequiredTicketCount());

        // 期間
        String durationText = "";

        // Builds "<from> ~ <to>". A missing end gives "<from> ~ ", a missing start gives "~ <to>",
        // and with no duration object the text stays empty.
        if (ticketPresent.getDuration() != null) {
            if (ticketPresent.getDuration().getFrom() != null) {
                // 期間開始
                durationText = DateTimeUtil.formatToDate(ticketPresent.getDuration().getFrom()) + " ";
            }
            // 期間 〜
            durationText += "~ ";
            if (ticketPresent.getDuration().getTo() != null) {
                // 期間 終了
                durationText += DateTimeUtil.formatToDate(ticketPresent.getDuration().getTo());
            }

        }
        updateDuration(durationText);

        // プレゼント画像
        if (ticketPresent.getImgPresent() != null) {
            // The loaded bitmap comes back through onFinishedLoadImage, which resizes the view to
            // match it.
            presentImageView.loadImage(ticketPresent.getImgPresent().getUrl());
        }
    }

    /**
     * キャンペーンのチケットプレゼント取得リクエスト
     *
     * @param campaignId キャンペーンID
     */
    private void requestLoadData(long campaignId) {
        // The ApiManager is created once and reused. The listener is set on every call so that
        // responses reach this fragment.
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }

        apiManager.setListener(this);
        campaignsTicketPresentsGetRequest = new CampaignsTicketPresentsGetRequest(campaignId);
        // When request returns false, the field is cleared so that no callback matches it, and a
        // generic error is shown in place of the indicator.
        if (apiManager.request(campaignsTicketPresentsGetRequest)) {
            showIndicator();
        } else {
            campaignsTicketPresentsGetRequest = null;
            // 何らかのエラー
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        if (request == campaignsTicketPresentsGetRequest) {
            if (response instanceof CampaignsTicketPresentsGetResponse) {
                // Each part of the response replaces the stored value only when it is present, so
                // a missing part keeps the earlier value and its label.
                CampaignsTicketPresentsGetResponse ticketPresentsResponse = (CampaignsTicketPresentsGetResponse) response;

                // 持っているプレゼント枚数
                if (ticketPresentsResponse.getUserPresentTicketCount() != null) {
                    userPresentTicketCount = ticketPresentsResponse.getUserPresentTicketCount();
                    updatePossessionTicketCount(userPresentTicketCount.getPresentTicketCount());
                }

                // チケットプレゼント
                if (ticketPresentsResponse.getTicketPresent() != null) {
                    // The visibility check below reads the field. After an earlier successful
                    // load, the present therefore stays visible even if this response has none.
                    ticketPresent = ticketPresentsResponse.getTicketPresent();
                    setUpScreen(ticketPresent);
                }

                // チケットデータがない場合
                updatePresentInfoVisibility(ticketPresent == null);
            }
            // For the current request the indicator is dismissed and the field cleared on both
            // branches, so a repeated callback is ignored.
            dismissIndicator();
            campaignsTicketPresentsGetRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError error) {
        if (request == campaignsTicketPresentsGetRequest) {
            dismissIndicator();
            showErrorDialog(error);
            campaignsTicketPresentsGetRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int statusCode) {
        if (request == campaignsTicketPresentsGetRequest) {
            dismissIndicator();
            // toLogout is given the status code, and the error dialog is shown only when it
            // returns false.
            if (!toLogout(statusCode)) {
                showErrorDialog(statusCode);
            }
            campaignsTicketPresentsGetRequest = null;
        }
    }

    /**
     * チケットタブ選択時に処理
     */
    protected void onSelectedCampaignTicketTab() {
        // チケットプレゼントと所持枚数の両方が未取得の場合のみ
        if (ticketPresent == null && userPresentTicketCount == null) {
            // Once either value has loaded, choosing the tab again does not reload; a refresh
            // after an entry goes through isRefresh instead.
            requestLoadData(campaignId);
        }
    }

    @Override
    public void fragmentResultData(IDTBaseFragment fragment, Map<String, ?> data) {
        // Any non-null map counts as a result, including the empty one that
        // CampaignTicketConfirmFragment builds. The reload itself waits for the next onCreateView.
        if (data != null) {
            isRefresh = true;
        }
    }

    @Override
    public void onFinishedLoadImage(CacheImageView view, Bitmap bitmap) {
        if (bitmap != null) {
            // 画像の横サイズに対して縦サイズを調整。（画像とタイトル文字の空きを埋める）
            ViewGroup.LayoutParams layoutParams = presentImageView.getLayoutParams();
            // The display width minus twice (margin + padding).
            // The height keeps the bitmap's aspect ratio. For example, with a 1080 display and 40
            // per side the width is 1000, and a 600×300 bitmap gives a height of 1000 × 300 / 600
            // = 500, truncated by integer division.
            int availableWidth = (int) (DisplaySizeUtil.getDisplaySize(getContext()).x
                    - (getResources().getDimension(R.dimen.campaign_ticket_present_side_margin) + getResources().getDimension(R.dimen.campaign_ticket_present_side_padding)) * 2);
            // The multiplication runs before the division, so the integer truncation applies only
            // to the final quotient.
            layoutParams.height = availableWidth * bitmap.getHeight() / bitmap.getWidth();
            presentImageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 申し込みボタンを押した時の処理
     */
    private View.OnClickListener onClickConfirmButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sufficiency check below needs both values; without them the tap is ignored.
            if (ticketPresent == null || userPresentTicketCount == null) {
                return;
            }
            // チケットプレゼントのチケット枚数が足りてるかどうか
            if ((ticketPresent.getRequiredTicketCount() * presentCount) > userPresentTicketCount.getPresentTicketCount()) {
                // エラーダイアログ
                ErrorMessageManager.showErrorDialog(ErrorMessageManager.APP_ERROR_TICKET_NOT_ENOUGH, getChildFragmentManager(), null);
            } else {
                // Reached only when the total fits. For example, 3 required per present with 10
                // owned allows up to 3 presents (9 tickets), while 4 (12 tickets) goes to the
                // error dialog above. The confirm screen gets the same three values.
                pageChange(CampaignTicketConfirmFragment.makeFragment(userPresentTicketCount,
                        ticketPresent, presentCount), IDTViewInfo.SHOW_TYPE_VIEW, true);
            }
        }
    };

    private View.OnClickListener onClickPresentCountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPresentCountPicker();
        }
    };

    /**
     * CampaignDetailRootFragmentから貰いたいインスタンス
     *
     * @param tabInterface キャンペーン詳細のタブ連携のインターフェース
     */
    public void setCampaignDetailTabInterface(CampaignDetailRootFragment.CampaignDetailTabInterface tabInterface) {
        // onCreateView reads this to decide whether to load at once, so it needs to be set before
        // the view is first created. While it is null, no load starts there.
        this.campaignDetailTabInterface = tabInterface;
    }
}
