/*
 * Shows the point presents the user chose, the total points to spend and the balance left, then
 * posts the entries and leaves the screen. makeFragment puts the balance, the chosen entries and
 * the total into fields, and initView reads them when the view is created, so they must be set
 * before the fragment is shown. Tapping the footer button runs requestCampaignEntriesMobilePoints,
 * which keeps the request it sent. The three ApiManagerListener callbacks act only on a callback
 * for that kept request and then clear it. On success a message dialog appears, and both its
 * positive button and its cancel lead to finishedEntry, which returns to CampaignFragment or opens
 * the campaign history page.
 */
package jp.co.calsazo.templateproject.ui.fragment.campaign;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignEntriesPointsPostRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignEntriesPointsPostResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.UserPresentPoint;
import jp.co.calsazo.templateproject.model.request.CampaignEntryPoint;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.adapter.campaign.CampaignDetailMobilePointConfirmPresentAdapter;
import jp.co.calsazo.templateproject.util.StringUtil;

/**
 * 携帯ポイント確認フラグメント
 */
public class CampaignMobilePointConfirmFragment extends ScrollBaseFragment implements ApiManagerListener {

    // キャンペーンエントリポイントリクエスト
    private CampaignEntriesPointsPostRequest campaignEntriesPointsPostRequest;

    // コンポーネント
    private TextView totalUseMobilePointCountTextView;      // 合計使用携帯ポイント数
    /**
     * Both count views live in the list footer, so they are filled only after initView has run.
     */
    private TextView remainingMobilePointCountTextView;     // 残携帯ポイント数

    // データ
    private int totalUseMobilePointCount;   // 合計使用携帯ポイント数
    /**
     * Entries chosen on the selection screen; an entry whose present is null is shown by the
     * adapter but left out of the POST body.
     */
    private List<CampaignMobilePointFragment.PointPresentEntry> pointPresentEntries;      // POSTするキャンペーンエントリのデータ
    /**
     * Balance used to work out the remaining count; while null the remaining count shows 0.
     */
    private UserPresentPoint userPresentPoint;
    /**
     * Created on the first request and reused for later ones.
     */
    private ApiManager apiManager;

    /**
     * リスナー
     */
    private View.OnClickListener onClickUseMobilePointButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds and sends the entry POST; the outcome arrives through the ApiManagerListener
            // callbacks below, not here.
            requestCampaignEntriesMobilePoints();
        }
    };

    /**
     * Runs when the user taps the button on the completion message; stores the result data and
     * then leaves the screen.
     */
    private DialogInterface.OnClickListener onClickPositiveButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResultData(makeFragmentData());
            finishedEntry();
        }
    };

    /**
     * Dismissing the completion message without the button also leaves the screen, so the entry is
     * treated as finished either way.
     */
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            finishedEntry();
        }
    };

    /**
     * ユーザ携帯ポイントセッター
     * @param userPresentPoint  ユーザ携帯ポイント
     */
    public void setUserPresentPoint(UserPresentPoint userPresentPoint) {
        this.userPresentPoint = userPresentPoint;
    }

    /**
     * ポイントプレゼントリストセッター
     * @param pointPresentEntries   ポイントプレゼントリスト
     */
    public void setPointPresentEntries(List<CampaignMobilePointFragment.PointPresentEntry> pointPresentEntries) {
        this.pointPresentEntries = pointPresentEntries;
    }

    /**
     * 合計使用携帯ポイント数セッター
     * @param totalUseMobilePointCount  合計使用携帯ポイント数
     */
    public void setTotalUseMobilePointCount(int totalUseMobilePointCount) {
        this.totalUseMobilePointCount = totalUseMobilePointCount;
    }

    /**
     * 携帯ポイント確認画面作成
     * @param userPresentPoint              ユーザ携帯ポイント
     * @param pointPresentEntries           キャンペーンエントリリスト
     * @param totalUseMobilePointCount      合計使用携帯ポイント数
     * @return 携帯ポイント確認画面
     */
    public static CampaignMobilePointConfirmFragment makeFragment(UserPresentPoint userPresentPoint, List<CampaignMobilePointFragment.PointPresentEntry> pointPresentEntries, int totalUseMobilePointCount) {
        // Values go only into fields, not into fragment arguments; initView reads them later, in
        // onCreateView.
        CampaignMobilePointConfirmFragment fragment = new CampaignMobilePointConfirmFragment();
        fragment.setUserPresentPoint(userPresentPoint);
        fragment.setPointPresentEntries(pointPresentEntries);
        fragment.setTotalUseMobilePointCount(totalUseMobilePointCount);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_campaign_point_confirm, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's name each time the fragment resumes, not only on first display.
        sendScreenEvent("キャンペーン_携帯ポイント_プレゼント確認");
    }

    /**
     * ビュー初期化
     * @param rootView  ルートビュー
     */
    private void initView(View rootView) {
        setTitleBar((IDTTitleBar)rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_campaign_point_confirm));

        // リストビュー
        ListView listView = (ListView)rootView.findViewById(R.id.list_view);
        // フッタービュー
        View footerView = View.inflate(getContext(), R.layout.view_campaign_detail_mobile_point_confirm_footer, null);
        // The counts and the use button sit in the footer, so they appear after the last present
        // row and scroll with the list.
        totalUseMobilePointCountTextView = (TextView)footerView.findViewById(R.id.total_use_mobile_point_count);
        remainingMobilePointCountTextView = (TextView)footerView.findViewById(R.id.remaining_mobile_point_count);
        Button useMobilePointButton = (Button)footerView.findViewById(R.id.use_mobile_point_button);
        // The footer is added before setAdapter, which ListView requires on older Android
        // versions.
        listView.addFooterView(footerView);

        // Gives the adapter a non-null list; from here on the null check in
        // requestCampaignEntriesMobilePoints no longer stops a request, and an empty list posts no
        // entries.
        if(pointPresentEntries == null) {
            pointPresentEntries = new ArrayList<>();
        }

        if(getContext() != null) {
            listView.setAdapter(new CampaignDetailMobilePointConfirmPresentAdapter(getContext(), pointPresentEntries));
        }

        // The fragment itself, through ScrollBaseFragment, receives the list's scroll events.
        listView.setOnScrollListener(this);

        useMobilePointButton.setOnClickListener(onClickUseMobilePointButtonListener);

        // メニューボタンがある場合、位置調節する
        if(getMenuButton() != null) {
            // Sets the description's bottom margin to the menu button's height, leaving room for
            // the button below the footer text.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)footerView.findViewById(R.id.description).getLayoutParams();
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, getMenuButton().getHeight());
            footerView.findViewById(R.id.description).setLayoutParams(marginLayoutParams);
        }

        // 合計使用携帯ポイント数
        updateTotalUseTicketCount(totalUseMobilePointCount);

        // 残携帯ポイント数
        updateRemainingMobilePointCount(0);
        // Remaining is balance minus total, e.g. 500 − 120 = 380; nothing here stops a negative
        // value, and the selection screen's check blocks totals above the balance.
        if(userPresentPoint != null) {
            updateRemainingMobilePointCount(userPresentPoint.getPresentPoint() - totalUseMobilePointCount);
        }
    }

    /**
     * 合計使用携帯ポイント数を更新
     * @param totalUseMobilePointCount  合計使用携帯ポイント数
     */
    private void updateTotalUseTicketCount(int totalUseMobilePointCount) {
        if(getContext() != null) {
            // Puts the count into the localized resource text; the remaining-count method below
            // works the same way with its own string.
            String totalUseMobilePointString = StringUtil.stringJapanFormat(getContext().getResources().getString(R.string.campaign_detail_mobile_point_confirm_total_use_mobile_point_count),
                    totalUseMobilePointCount);
            totalUseMobilePointCountTextView.setText(totalUseMobilePointString);
        }
    }

    /**
     * 残携帯ポイント数を更新
     * @param remainingMobilePointCount 残携帯ポイント数
     */
    private void updateRemainingMobilePointCount(int remainingMobilePointCount) {
        if(getContext() != null) {
            String remainingMobilePointString = StringUtil.stringJapanFormat(getContext().getResources().getString(R.string.campaign_detail_mobile_point_confirm_remaining_mobile_point_count),
                    remainingMobilePointCount);
            remainingMobilePointCountTextView.setText(remainingMobilePointString);
        }
    }

    /**
     * フラグメントで使う結果データ作成
     * @return フラグメントで使う結果データ
     */
    private Map<String, ?> makeFragmentData() {
        // The map is empty, so the result set on completion carries no keys.
        Map<String, ?> map = new HashMap<>();
        return map;
    }

    /**
     * エントリー要求
     */
    private void requestCampaignEntriesMobilePoints() {
        // With no entries set, nothing is sent and no indicator is shown.
        if(pointPresentEntries == null) {
            return;
        }

        if(apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        // The listener is set on every call so that callbacks for this request reach this
        // fragment.
        apiManager.setListener(this);

        List<CampaignEntryPoint> campaignEntryPoints = new ArrayList<>();
        for(CampaignMobilePointFragment.PointPresentEntry pointPresentEntry : pointPresentEntries) {
            // Each entry with a present becomes its present id plus the chosen count.
            if(pointPresentEntry.getPointPresent() != null) {
                campaignEntryPoints.add(new CampaignEntryPoint(pointPresentEntry.getPointPresent().getId(), pointPresentEntry.getCount()));
            }
        }
        campaignEntriesPointsPostRequest = new CampaignEntriesPointsPostRequest(campaignEntryPoints);
        // 要求結果を判定してインジゲータを制御
        if(apiManager.request(campaignEntriesPointsPostRequest)) {
            showIndicator();
        } else {
            campaignEntriesPointsPostRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * エントリ完了
     */
    private void finishedEntry() {
        // 結果データセット
        setResultData(makeFragmentData());

        // キャンペーンフラグメントまでのバックスタックを戻る
        boolean result = goBackFragment(CampaignFragment.class);
        // goBackFragment gives false when it could not return to a CampaignFragment; the campaign
        // history page is then opened as a new root view.
        if(!result) {
            // キャンペーン履歴タブへ遷移
            String url = IDTPageUrlManager.makeUrl("campaign_history");
            pageChange(url, IDTViewInfo.SHOW_TYPE_ROOT_VIEW, false);
        }
    }

    /* ###############################################################################################
     * ApiManagerListener
     * ############################################################################################### */

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest apiRequest, @NonNull ApiResponse apiResponse) {
        // The identity check handles only the request this fragment last sent; callbacks for other
        // requests are ignored.
        if(apiRequest == campaignEntriesPointsPostRequest) {
            // The completion message shows only for the expected response type, but the indicator
            // is dismissed and the request cleared in both cases.
            if(apiResponse instanceof CampaignEntriesPointsPostResponse) {
                // 携帯ポイント使用完了
                showMessageDialog(null, getString(R.string.message_used_mobile_point), getString(R.string.idt_dialog_default_positive_button), onClickPositiveButtonListener, null, null, onCancelListener);
            }
            dismissIndicator();
            // Clearing the reference makes a repeated callback for the same request do nothing.
            campaignEntriesPointsPostRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest apiRequest, @NonNull ApiError apiError) {
        // Same identity check as the success path; the indicator goes before the error dialog
        // opens.
        if(apiRequest == campaignEntriesPointsPostRequest) {
            // エラーダイアログ
            dismissIndicator();
            showErrorDialog(apiError);
            campaignEntriesPointsPostRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest apiRequest, int errorCode) {
        if(apiRequest == campaignEntriesPointsPostRequest) {
            // エラーダイアログ
            dismissIndicator();
            // toLogout handles codes that end the session; the error dialog appears only when it
            // returns false.
            if(!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            campaignEntriesPointsPostRequest = null;
        }
    }
}
