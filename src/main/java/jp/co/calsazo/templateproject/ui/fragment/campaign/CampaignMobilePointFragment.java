/*
 * Tab content that lists a campaign's point presents, lets the user pick a count for each, and
 * passes the selection on to the confirmation screen. Data loads through
 * CampaignsPointPresentsGetRequest, either when the view is first created while the point tab is
 * selected or later through onSelectedCampaignMobilePointTab. Picker choices are written into the
 * adapter, which supplies the totals used for the footer and the confirm button. Confirming checks
 * the total against the held balance and then sends SegaIdStatusGetRequest: a linked status opens
 * CampaignMobilePointConfirmFragment, otherwise a message opens a link dialog. Both requests share
 * one ApiManager, and each callback picks its branch by comparing the request against the kept
 * request fields, clearing that field afterwards.
 */
package jp.co.calsazo.templateproject.ui.fragment.campaign;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsPointPresentsGetRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsPointPresentsGetResponse;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdStatusGetRequest;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdStatusGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.PointPresent;
import jp.co.calsazo.templateproject.model.data.UserPresentPoint;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.ui.dialog.NumberPickerDialog;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.adapter.campaign.CampaignDetailMobilePointPresentAdapter;
import jp.co.calsazo.templateproject.ui.view.cell.campaign.CampaignDetailMobilePointPresentCell;
import jp.co.calsazo.templateproject.util.StringUtil;

/**
 * キャンペーン詳細タブコンテンツ - 携帯ポイントフラグメント
 */
public class CampaignMobilePointFragment extends ScrollBaseFragment implements ApiManagerListener {

    // WHAT
    private final int WHAT_SEGA_ID_STATUS_DIALOG = 3601;

    // Picker Tag
    private final String MOBILE_POINT_PRESENT_COUNT_PICKER_DIALOG = "mobile_point_present_count_picker_dialog";

    // ポイントプレゼントリクエスト
    private CampaignsPointPresentsGetRequest campaignsPointPresentsGetRequest;

    // segaIdステータスリクエスト
    private SegaIdStatusGetRequest segaIdStatusGetRequest;

    // タブリスナー
    private CampaignDetailRootFragment.CampaignDetailTabInterface campaignDetailTabInterface;

    // ビュー
    private View rootView;

    // コンポーネント
    private TextView noDataTextView;                                // データが無い場合のテキストビュー
    /**
     * Sits in the list header and shows the balance from the last load.
     */
    private TextView possessionMobilePointTextView;                 // 所有携帯ポイント
    /**
     * Sits in the footer and shows the adapter's total of points to use.
     */
    private TextView totalUseMobilePointTextView;                   // 合計使用携帯ポイント
    /**
     * Enabled only while the adapter's total present count is above zero.
     */
    private Button confirmButton;                                   // 確認ボタン
    /**
     * Hidden along with the confirm button when the list has no entries.
     */
    private RelativeLayout totalUseMobilePointLayout;               // 合計使用携帯ポイント表示レイアウト

    // リスナー
    private CampaignDetailMobilePointPresentAdapter.CampaignDetailMobilePointPresentAdapterListener campaignDetailMobilePointPresentAdapterListener;
    /**
     * The listeners are built in the constructor, so each time the view is initialised it gets the
     * same instances.
     */
    private View.OnClickListener onClickConfirmButtonListener;
    /**
     * Handles the positive button of the link dialog opened from processMessage.
     */
    private DialogInterface.OnClickListener onClickConfirmSegaIdStatusButtonListener;

    // データ
    private final List<PointPresentEntry> pointPresentEntries = new ArrayList<>();
    /**
     * Stays null until a load returns a balance; while null, confirming does nothing and the tab
     * may load again.
     */
    private UserPresentPoint userPresentPoint;
    /**
     * Holds the per-row counts; the totals and the active entries sent to the confirmation screen
     * come from here.
     */
    private CampaignDetailMobilePointPresentAdapter campaignDetailMobilePointPresentAdapter;
    /**
     * Must be set before the view is created, because onCreateView may load data with it at once.
     */
    private long campaignId;
    private ApiManager apiManager;

    /**
     * プレゼントポイントエントリ
     */
    public class PointPresentEntry {

        /** プレゼント */
        private PointPresent pointPresent;

        /** 指定数 */
        private int count;

        /**
         * コンストラクタ
         * @param pointPresent  プレゼント
         */
        public PointPresentEntry(PointPresent pointPresent) {
            this.pointPresent = pointPresent;
            // The count starts at -1 until the user picks one.
            count = -1;
        }

        /**
         * コンストラクタ
         * @param pointPresent  プレゼント
         * @param count         指定数
         */
        public PointPresentEntry(PointPresent pointPresent, int count) {
            this.pointPresent = pointPresent;
            this.count = count;
        }

        public PointPresent getPointPresent() {
            return pointPresent;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * The listeners are made here rather than in onCreateView, so they exist before any view does.
     */
    public CampaignMobilePointFragment() {
        super();

        // リスナー
        campaignDetailMobilePointPresentAdapterListener = new CampaignDetailMobilePointPresentAdapter.CampaignDetailMobilePointPresentAdapterListener() {
            @Override
            public void onClickedPresentCountTextView(final int position, final CampaignDetailMobilePointPresentCell campaignDetailMobilePointPresentCell) {
                // Opens the count picker for the tapped row and hands it that row's cell.
                showPresentCountPicker(position, campaignDetailMobilePointPresentCell);
            }
        };

        onClickConfirmButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 所有携帯ポイント数を超える合計使用携帯ポイントを入力した場合、エラーダイアログ
                checkTotalUseMobilePoint();
            }
        };

        onClickConfirmSegaIdStatusButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed first, then the segaid_management page is opened.
                dialog.dismiss();
                String url = IDTPageUrlManager.makeUrl("segaid_management");
                pageChange(url);
            }
        };
    }

    /**
     * キャンペーンIDセッター
     * @param campaignId    キャンペーンID
     */
    protected void setCampaignId(long campaignId) {
        this.campaignId = campaignId;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation; inflating and the first load happen only
        // once, and later calls return the same view.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_campaign_point, container, false);
            initView(rootView);
            // 選択タブ = 携帯ポイントタブの場合は、データをロード
            if(campaignDetailTabInterface != null && campaignDetailTabInterface.getCurrentTabType() == CampaignDetailRootFragment.TAB_TYPE_POINT) {
                requestLoadData(campaignId);
            }
        }
        return rootView;
    }

    /**
     * ビュー初期化
     * @param rootView  ルートビュー
     */
    private void initView(View rootView) {
        // リストビュー
        ListView listView = (ListView)rootView.findViewById(R.id.list_view);
        // ヘッダービュー
        View headerView = View.inflate(getContext(), R.layout.view_campaign_detail_mobile_point_header, null);
        // フッタービュー
        View footerView = View.inflate(getContext(), R.layout.view_campaign_detail_mobile_point_footer, null);
        footerView.setEnabled(false);
        possessionMobilePointTextView = (TextView)headerView.findViewById(R.id.mobile_point_count);
        totalUseMobilePointTextView = (TextView)footerView.findViewById(R.id.use_mobile_point_count);
        confirmButton = (Button)footerView.findViewById(R.id.confirm_button);
        totalUseMobilePointLayout = (RelativeLayout)footerView.findViewById(R.id.use_mobile_point_count_layout);
        noDataTextView = (TextView)footerView.findViewById(R.id.no_data_text_view);
        // Header and footer are added before setAdapter, which ListView requires on older Android
        // versions.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        if(getContext() != null) {
            campaignDetailMobilePointPresentAdapter = new CampaignDetailMobilePointPresentAdapter(getContext(), pointPresentEntries);
        }
        // The adapter reports count taps back through this listener, which opens the picker.
        campaignDetailMobilePointPresentAdapter.setCampaignDetailMobilePointPresentAdapterListener(campaignDetailMobilePointPresentAdapterListener);
        listView.setAdapter(campaignDetailMobilePointPresentAdapter);
        confirmButton.setOnClickListener(onClickConfirmButtonListener);
        listView.setOnScrollListener(this);

        // メニューボタンがある場合、位置調節する
        if(getMenuButton() != null) {
            // Gives the confirm button a bottom margin equal to the menu button's height, leaving
            // room for it below.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)confirmButton.getLayoutParams();
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, getMenuButton().getHeight());
            confirmButton.setLayoutParams(marginLayoutParams);
        }

        // 合計使用携帯ポイント
        updateTotalUseMobilePoint(0);
        // 所有携帯ポイント
        updatePossessionMobilePoint(0);
    }

    /**
     * プレゼント数Picker表示
     * @param position      リスト位置
     * @param cell          セル
     */
    private void showPresentCountPicker(final int position, final CampaignDetailMobilePointPresentCell cell) {

        // A picker already showing under this tag makes further taps do nothing, so two pickers
        // never stack.
        if(getChildFragmentManager().findFragmentByTag(MOBILE_POINT_PRESENT_COUNT_PICKER_DIALOG) != null) {
            return;
        }

        // プレゼント数Pickerダイアログ
        NumberPickerDialog numberPickerDialog = new NumberPickerDialog();
        // An empty cell text starts the picker at 0; otherwise it starts from the count already
        // shown.
        int currentPresentCount = 0;
        if(!cell.getPresentCount().isEmpty()) {
            currentPresentCount = Integer.parseInt(cell.getPresentCount());
        }
        // The lowest and highest counts come from integer resources.
        numberPickerDialog.setValue(getResources().getInteger(R.integer.campaign_point_picker_min_value), getResources().getInteger(R.integer.campaign_point_picker_max_value), currentPresentCount);
        numberPickerDialog.setNumberPickerDialogListener(new NumberPickerDialog.NumberPickerDialogListener() {
            @Override
            public void onSelectedValue(int value) {
                // プレゼント数を表示
                cell.setPresentCount(String.valueOf(value));
                // アダプターへ反映
                campaignDetailMobilePointPresentAdapter.setPresentCountInput(position, value);
                // The adapter is updated first, so the new total and the confirm button state
                // include this row's value.
                updateTotalUseMobilePoint(campaignDetailMobilePointPresentAdapter.getTotalUseMobilePoint());
                // 確定ボタン更新
                updateConfirmButton();
            }

            @Override
            public void onCanceled() { }
        });
        // Uses the same tag that the guard above looks for.
        numberPickerDialog.show(getChildFragmentManager(), MOBILE_POINT_PRESENT_COUNT_PICKER_DIALOG);
    }

    /**
     * 合計使用携帯ポイントを更新
     * @param totalUseMobilePoint   合計使用携帯ポイント
     */
    private void updateTotalUseMobilePoint(int totalUseMobilePoint) {
        if(getContext() != null) {
            // Total and balance share one format string, so both read as point amounts.
            String totalUseMobilePointString = StringUtil.stringJapanFormat(getContext().getResources().getString(R.string.campaign_detail_mobile_point), totalUseMobilePoint);
            totalUseMobilePointTextView.setText(totalUseMobilePointString);
        }
    }

    /**
     * 所有携帯ポイントを更新
     * @param possessionMobilePoint 所有携帯ポイント
     */
    private void updatePossessionMobilePoint(int possessionMobilePoint) {
        if(getContext() != null) {
            String possessionMobilePointString = StringUtil.stringJapanFormat(getContext().getResources().getString(R.string.campaign_detail_mobile_point), possessionMobilePoint);
            possessionMobilePointTextView.setText(possessionMobilePointString);
        }
    }

    /**
     * 決定ボタンを更新
     */
    private void updateConfirmButton() {
        // 合計プレゼント数
        confirmButton.setEnabled(campaignDetailMobilePointPresentAdapter.getTotalPresentCount() > 0);
    }

    /**
     * リストビュー表示を更新
     */
    private void updateListViewVisibility() {
        // データがない場合、リストビューの表示を変更
        if(pointPresentEntries.size() <= 0) {
            noDataTextView.setVisibility(View.VISIBLE);
            totalUseMobilePointLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        } else {
            noDataTextView.setVisibility(View.GONE);
            totalUseMobilePointLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 合計使用携帯ポイントを超えていないかチェック
     */
    private void checkTotalUseMobilePoint() {
        // With no balance loaded, tapping confirm does nothing.
        if(userPresentPoint == null) {
            return;
        }

        // For example, a total of 600 against a balance of 500 shows the not-enough-points error
        // and stops; a total equal to the balance goes through.
        if(campaignDetailMobilePointPresentAdapter.getTotalUseMobilePoint() > userPresentPoint.getPresentPoint()) {
            // エラーダイアログ表示
            ErrorMessageManager.showErrorDialog(ErrorMessageManager.APP_ERROR_POINT_NOT_ENOUGH, getChildFragmentManager(), null);
            return;
        }

        // segaid認証
        requestSegaIdStatus();
    }

    /**
     * APIを実行
     * @param campaignId    キャンペーンID
     */
    private void requestLoadData(long campaignId) {
        // リクエスト生成
        if(apiManager == null) {
            // One ApiManager, created on first use, serves both requests.
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
        // The request is kept so that the callbacks can match it by identity.
        campaignsPointPresentsGetRequest = new CampaignsPointPresentsGetRequest(campaignId);
        // リクエスト
        if(apiManager.request(campaignsPointPresentsGetRequest)) {
            showIndicator();
        } else {
            // The request was not sent, so the reference is cleared and a generic error is shown.
            campaignsPointPresentsGetRequest = null;
            // エラーダイアログ
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * segaIdステータスをリクエスト
     */
    private void requestSegaIdStatus() {

        // リクエスト生成
        if(apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
        segaIdStatusGetRequest = new SegaIdStatusGetRequest();
        // リクエスト
        if(apiManager.request(segaIdStatusGetRequest)) {
            showIndicator();
        } else {
            segaIdStatusGetRequest = null;
            // エラーダイアログ
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /* ###################################################################################################
     * ApiManagerListener
     ################################################################################################### */

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest apiRequest, @NonNull ApiResponse apiResponse) {
        // Each branch handles only its own kept request; any other request is ignored.
        if(apiRequest == campaignsPointPresentsGetRequest) {
            if(apiResponse instanceof CampaignsPointPresentsGetResponse) {
                CampaignsPointPresentsGetResponse campaignsPointPresentsGetResponse = (CampaignsPointPresentsGetResponse)apiResponse;
                // 所有携帯ポイント取得
                if(campaignsPointPresentsGetResponse.getUserPresentPoint() != null) {
                    // The held balance is replaced only when the response includes one.
                    userPresentPoint = campaignsPointPresentsGetResponse.getUserPresentPoint();
                    updatePossessionMobilePoint(userPresentPoint.getPresentPoint());
                }
                // プレゼント取得
                if(campaignsPointPresentsGetResponse.getPointPresents() != null) {
                    // Presents are appended to the list without clearing it first;
                    // onSelectedCampaignMobilePointTab reloads only while the list is empty and no
                    // balance is held.
                    for(PointPresent pointPresent : campaignsPointPresentsGetResponse.getPointPresents()) {
                        PointPresentEntry pointPresentEntry = new PointPresentEntry(pointPresent);
                        pointPresentEntries.add(pointPresentEntry);
                    }
                }
            }
            // Visibility and the adapter refresh run even if the response type did not match,
            // showing the no-data state when nothing was added.
            updateListViewVisibility();
            campaignDetailMobilePointPresentAdapter.notifyDataSetChanged();

            dismissIndicator();
            campaignsPointPresentsGetRequest = null;
        } else if (apiRequest == segaIdStatusGetRequest) {
            if (apiResponse instanceof SegaIdStatusGetResponse) {
                SegaIdStatusGetResponse segaIdStatusGetResponse = (SegaIdStatusGetResponse) apiResponse;
                if (segaIdStatusGetResponse.getSegaIdStatus() != null) {

                    // SEGA ID連携済みか
                    if (segaIdStatusGetResponse.getSegaIdStatus().isLinked()) {
                        // 確認画面へ遷移
                        pageChange(CampaignMobilePointConfirmFragment.makeFragment(userPresentPoint, campaignDetailMobilePointPresentAdapter.getActivePointPresentEntries(), campaignDetailMobilePointPresentAdapter.getTotalUseMobilePoint()), IDTViewInfo.SHOW_TYPE_VIEW, true);
                    } else {
                        // SEGA ID連携ダイアログ表示
                        sendMessage(WHAT_SEGA_ID_STATUS_DIALOG, null);
                    }
                }
            }
            // Runs whatever the status was; a null status just ends the request with no further
            // step.
            dismissIndicator();
            segaIdStatusGetRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest apiRequest, @NonNull ApiError apiError) {
        // Each failure branch dismisses the indicator, shows the API error and clears only its own
        // request.
        if(apiRequest == campaignsPointPresentsGetRequest) {
            // エラーダイアログ
            dismissIndicator();
            showErrorDialog(apiError);
            campaignsPointPresentsGetRequest = null;
        } else if (apiRequest == segaIdStatusGetRequest) {
            // エラーダイアログ
            dismissIndicator();
            showErrorDialog(apiError);
            segaIdStatusGetRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest apiRequest, int errorCode) {
        if(apiRequest == campaignsPointPresentsGetRequest) {
            // エラーダイアログ
            dismissIndicator();
            // The error dialog appears only when toLogout did not handle the code.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            campaignsPointPresentsGetRequest = null;
        } else if (apiRequest == segaIdStatusGetRequest) {
            // エラーダイアログ
            dismissIndicator();
            // Same handling as the load request, applied to the status request.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            segaIdStatusGetRequest = null;
        }
    }

    /**
     * タブが選択された場合の処理
     */
    protected void onSelectedCampaignMobilePointTab() {
        // データを取得していない場合、取得処理
        if(pointPresentEntries.size() <= 0 && userPresentPoint == null) {
            requestLoadData(campaignId);
        }
    }

    /**
     * キャンペーンリスナーセッター
     * @param tabInterface  キャンペーンリスナー
     */
    public void setCampaignDetailTabInterface(CampaignDetailRootFragment.CampaignDetailTabInterface tabInterface) {
        // Must be set before onCreateView; without it the view's creation never triggers a load.
        campaignDetailTabInterface = tabInterface;
    }

    @Override
    public void processMessage(Message message) {
        // The base class handles the message first; this fragment then reacts to its own message
        // code.
        super.processMessage(message);

        if(message != null) {
            switch (message.what) {
                case WHAT_SEGA_ID_STATUS_DIALOG:
                    // Shows the link dialog; its positive button opens the segaid_management page
                    // through onClickConfirmSegaIdStatusButtonListener.
                    MessageManager.showSegaIdConnectDialog(R.string.message_sega_id_connect_for_campaign, onClickConfirmSegaIdStatusButtonListener, null, null, getChildFragmentManager(), null);
                    break;
            }
        }
    }
}
