/*
 * Shows the paged list of coupons on sale and runs their purchase. Pages are fetched by loadData,
 * keyed by the id of the last coupon shown, and added to the shared coupons list that the adapter
 * draws; a first page (fromId -1) replaces the list and refreshes the tab badge. When a page holds
 * unread coupons, a mark-all-read request is sent and readIndex records how far the list now
 * counts as read. A buy tap runs in order: link status request, then purchase URL request for
 * buyIndex, then navigation to the buy page, or a link dialog when not linked. Each request field
 * is non-null only while its call is pending and is matched by identity in the callbacks.
 */
package jp.co.calsazo.templateproject.ui.fragment.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.purchase.PurchaseUrlsGetRequest;
import jp.co.calsazo.templateproject.http.api.purchase.PurchaseUrlsGetResponse;
import jp.co.calsazo.templateproject.http.api.read.ReadAllCouponsPostRequest;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdStatusGetRequest;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdStatusGetResponse;
import jp.co.calsazo.templateproject.http.api.ticket.TicketsCouponsGetRequest;
import jp.co.calsazo.templateproject.http.api.ticket.TicketsCouponsGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Coupon;
import jp.co.calsazo.templateproject.model.data.PurchaseUrl;
import jp.co.calsazo.templateproject.model.data.SegaIdStatus;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.webview.BuyFragment;
import jp.co.calsazo.templateproject.ui.view.adapter.coupon.SellingCouponAdapter;

/**
 * 販売中回数券一覧Fragment
 */
public class CouponListFragment extends TicketsBaseFragment implements SellingCouponAdapter.CouponAdapterListener, IDTBaseFragmentDataListener {

    /**
     * Non-null only while a page load is pending; loadData refuses to start another until a
     * callback clears it.
     */
    private TicketsCouponsGetRequest couponsGetRequest;

    /**
     * Backing list handed to SellingCouponAdapter, so adding to or clearing it changes what the
     * list shows once reloadList runs.
     */
    private final List<Coupon> coupons = new ArrayList<>();

    /**
     * Count of leading coupons covered by the last mark-read request; updateData marks items 0 to
     * readIndex-1 as read locally.
     */
    private int readIndex;
    private ReadAllCouponsPostRequest readAllCouponsPostRequest;

    /**
     * Position in coupons of the item whose buy button was tapped; reset to -1 once the buy flow
     * has used or dropped it.
     */
    private int buyIndex;

    private PurchaseUrlsGetRequest purchaseUrlsGetRequest;

    private SegaIdStatusGetRequest segaIdStatusGetRequest;
    /**
     * Message code handled in processMessage to show the link dialog.
     */
    private final int WHAT_SHOW_SEGA_ID_CONNECT_DIALOG = 1401;

    private CouponListFragmentListener couponListFragmentListener;

    /**
     * Implemented by the parent to learn that BuyFragment reported a finished purchase.
     */
    interface CouponListFragmentListener {
        void buySuccess();
    }

    @Override
    int getLayoutResourceId() {
        return R.layout.fragment_coupon_list;
    }

    /**
     * コンストラクタ
     */
    public CouponListFragment() {
        super();
    }

    public void setCouponListFragmentListener(CouponListFragmentListener listener) {
        couponListFragmentListener = listener;
    }

    @Override
    void startLoadData() {
        // Fetches the first page only when nothing is loaded and the end was not reached;
        // otherwise it reapplies local read flags and redraws the cached list without a network
        // call.
        if (coupons.size() <= 0 && !reachedEnd) {
            loadData(-1);
        } else {
            updateData();
            reloadList();
        }
    }

    /**
     * リストデータをロードするメソッド
     *
     * @param fromId ロード起点ID
     */
    private void loadData(long fromId) {

        // One page request at a time: a scroll or refresh during a load is dropped.
        if (couponsGetRequest != null) {
            return;
        }

        // Page size comes from a resource; fromId -1 asks for the newest page, any other value for
        // the page after that id.
        couponsGetRequest = new TicketsCouponsGetRequest(getResources().getInteger(R.integer.coupons_get_request_limit), fromId);

        // APIを呼び出す
        if (apiRequest(couponsGetRequest)) {
            showIndicator();
        } else {
            // Clearing the field when the call cannot start lets the next scroll or refresh try
            // again.
            couponsGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    @Override
    ArrayAdapter makeAdapter() {
        // Returns null when the fragment has no context.
        Context context = getContext();
        if (context != null) {
            SellingCouponAdapter adapter = new SellingCouponAdapter(context, coupons);
            adapter.setCouponAdapterListener(this);
            return adapter;
        } else {
            return null;
        }
    }

    private void requestReadTickets() {

        // No indicator is shown and a failed start is silent; this request only syncs read state
        // to the server.
        readAllCouponsPostRequest = new ReadAllCouponsPostRequest();

        // APIを呼び出す
        if (!apiRequest(readAllCouponsPostRequest)) {
            readAllCouponsPostRequest = null;
        }
    }

    /**
     * 選択中の回数券の購入ページURLを取得するメソッド
     */
    private void requestBuy() {
        // buyIndex is checked again because coupons may have been cleared or reloaded while the
        // link status request was pending.
        if (buyIndex >= 0 && buyIndex < coupons.size()) {
            requestGetPurchaseUrl(coupons.get(buyIndex).getId());
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
        // Reset in both branches so a later callback cannot reuse the index.
        buyIndex = -1;
    }

    /**
     * 購入画面を開くメソッド
     *
     * @param purchaseUrl 購入ページURL
     */
    private void showBuyPage(PurchaseUrl purchaseUrl) {
        if (purchaseUrl != null && purchaseUrl.getUrl() != null) {
            // Builds an in-app page URL for the buy screen with the purchase URL in its query,
            // then navigates to it.
            pageChange(IDTPageUrlManager.makeUrl("buy", BuyFragment.makeQuery(purchaseUrl.getUrl())));
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * 購入ページURL取得リクエストを行うメソッド
     *
     * @param couponId 購入対象クーポンID
     */
    private void requestGetPurchaseUrl(long couponId) {
        purchaseUrlsGetRequest = new PurchaseUrlsGetRequest(0, couponId);

        // APIを呼び出す
        if (apiRequest(purchaseUrlsGetRequest)) {
            showIndicator();
        } else {
            purchaseUrlsGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * SEGA ID連携状況を取得するリクエスト
     */
    private void requestGetSegaIdStatus() {
        segaIdStatusGetRequest = new SegaIdStatusGetRequest();

        // APIを呼び出す
        if (apiRequest(segaIdStatusGetRequest)) {
            showIndicator();
        } else {
            segaIdStatusGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * 取得データに未読があるかどうかをチェックするメソッド
     *
     * @param coupons 取得データ
     * @return 未読有無
     */
    private boolean checkUnread(List<Coupon> coupons) {
        // A null list counts as having no unread items.
        if (coupons == null) {
            return false;
        }

        for (Coupon coupon : coupons) {
            if (!coupon.isRead()) {
                return true;
            }
        }
        return false;
    }

    /**
     * SEGA ID status処理メソッド
     *
     * @param segaIdStatus SegaIdStatusモデル
     */
    private void handleSegaIdStatus(SegaIdStatus segaIdStatus) {

        // A null status is handled the same as not linked and shows the dialog.
        if (segaIdStatus != null && segaIdStatus.isLinked()) {
            //連携済みの場合は購入処理を行う
            requestBuy();
        } else {
            //連携されていない場合ダイアログを表示する
            sendMessage(WHAT_SHOW_SEGA_ID_CONNECT_DIALOG, null);
        }
    }

    /**
     * 既読化リクエスト済みの範囲のデータを既読状態にするメソッド
     */
    private void updateData() {
        // Both bounds are needed because readIndex can exceed the list after a refresh shrinks it;
        // with readIndex 30 and 20 coupons, items 0 to 19 are marked.
        for (int i = 0; i < readIndex && i < coupons.size(); i++) {
            coupons.get(i).setRead(true);
        }
    }

    @Override
    public void onRefresh() {
        // Hides the pull-to-refresh spinner at once; loadData shows its own indicator.
        stopSwipeRefreshViewIndicator();
        // -1 reloads from the top, so the success handler clears the list first.
        loadData(-1);
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {

        // All requests share these callbacks, so each branch matches the request to its pending
        // field by identity.
        if (couponsGetRequest != null && couponsGetRequest == request) {

            if (response instanceof TicketsCouponsGetResponse) {

                // Only a first-page load replaces the list and updates the badge; later pages are
                // appended.
                if (couponsGetRequest.getFromId() < 0) {
                    coupons.clear();

                    // 新着データがある場合にTicketタブバッジを表示する
                    sendUpdateBadgeNotify(((TicketsCouponsGetResponse) response).getAllUnreadCount() > 0);

                }

                // This local holds just the new page, while this.coupons is the full list.
                List<Coupon> coupons = ((TicketsCouponsGetResponse) response).getCoupons();

                if (coupons != null) {
                    this.coupons.addAll(coupons);
                }

                // Only the new page is checked, but readIndex moves to the full list length, so
                // every coupon loaded so far counts as read afterwards.
                if (checkUnread(coupons)) {
                    // 既読リクエストを送る
                    requestReadTickets();

                    readIndex = this.coupons.size();
                }

                reloadList();
                // A short page ends paging: limit 20 with 12 coupons returned sets reachedEnd and
                // stops further onScroll loads; a null list also ends it. This reads
                // couponsGetRequest, so it must run before the field is cleared below.
                reachedEnd = coupons == null || coupons.size() < couponsGetRequest.getLimit();
                setNoDataTextViewVisible(this.coupons.size() <= 0);
            }

            // Cleared whether or not the response type matched, so loading can resume.
            couponsGetRequest = null;
            dismissIndicator();
            stopSwipeRefreshViewIndicator();

        } else if (segaIdStatusGetRequest != null && segaIdStatusGetRequest == request) {

            if (response instanceof SegaIdStatusGetResponse) {
                // Runs before buyIndex is reset below; when linked, requestBuy reads buyIndex
                // within this call.
                handleSegaIdStatus(((SegaIdStatusGetResponse) response).getSegaIdStatus());
            }

            buyIndex = -1;
            segaIdStatusGetRequest = null;

            dismissIndicator();

        } else if (purchaseUrlsGetRequest != null && purchaseUrlsGetRequest == request) {

            if (response instanceof PurchaseUrlsGetResponse) {
                // A missing URL in the response leads to a generic error in showBuyPage.
                showBuyPage(((PurchaseUrlsGetResponse) response).getPurchaseUrl());

            }

            purchaseUrlsGetRequest = null;
            dismissIndicator();

        }else if (readAllCouponsPostRequest != null && readAllCouponsPostRequest == request) {

            //今のところ処理はないのでクリアだけ
            readAllCouponsPostRequest = null;

        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError e) {

        // Failures of the three visible requests hide the indicator and show the error, then clear
        // whichever field matched so the action can be retried.
        if ((couponsGetRequest != null && couponsGetRequest == request)
                || (purchaseUrlsGetRequest != null && purchaseUrlsGetRequest == request)
                || (segaIdStatusGetRequest != null && segaIdStatusGetRequest == request)) {
            dismissIndicator();
            showErrorDialog(e);

            if(couponsGetRequest == request) {
                stopSwipeRefreshViewIndicator();
                couponsGetRequest = null;
            } else if (purchaseUrlsGetRequest == request) {
                purchaseUrlsGetRequest = null;
            } else if (segaIdStatusGetRequest == request) {
                // Drops the pending buy so no later callback acts on it.
                buyIndex = -1;
                segaIdStatusGetRequest = null;
            }

        } else if (readAllCouponsPostRequest != null && readAllCouponsPostRequest == request) {

            readAllCouponsPostRequest = null;

            //リクエスト失敗時のエラーハンドリングはなし

        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int code) {
        if ((couponsGetRequest != null && couponsGetRequest == request)
                || (purchaseUrlsGetRequest != null && purchaseUrlsGetRequest == request)
                || (segaIdStatusGetRequest != null && segaIdStatusGetRequest == request)) {
            dismissIndicator();
            // toLogout decides from the code whether to go to logout; the dialog is shown only
            // when it does not.
            if (!toLogout(code)) {
                showErrorDialog(code);
            }
            if(couponsGetRequest == request) {
                stopSwipeRefreshViewIndicator();
                couponsGetRequest = null;
            } else if (purchaseUrlsGetRequest == request) {
                purchaseUrlsGetRequest = null;
            } else if (segaIdStatusGetRequest == request) {
                buyIndex = -1;
                segaIdStatusGetRequest = null;
            }

        }else if (readAllCouponsPostRequest != null && readAllCouponsPostRequest == request) {

            readAllCouponsPostRequest = null;

            //エラーコードが1002の場合のみエラーダイアログを表示。そのほかは対応なし。
            if(code == ErrorMessageManager.API_MANAGER_ERROR_TOKEN_REFRESH_ERROR) {
                if (!toLogout(code)) {
                    showErrorDialog(code);
                }
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // リストの最後までスクロールしたらloadMoreする
        if (coupons.size() > 0 && (totalItemCount == firstVisibleItem + visibleItemCount) && !reachedEnd) {
            loadData(coupons.get(coupons.size() - 1).getId());
        }
    }

    @Override
    public void onClickBuyButton(int index) {

        // The index is validated before it is stored; the link status check runs first and the
        // purchase URL is requested only after it succeeds.
        if (index >= 0 && index < coupons.size()) {
            buyIndex = index;
            requestGetSegaIdStatus();
        } else {
            // Reports through ErrorMessageManager directly, using the error code as the dialog
            // tag.
            ErrorMessageManager.showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS, getChildFragmentManager(), String.valueOf(ErrorMessageManager.APP_ERROR_OTHERS));
        }
    }

    @Override
    public void fragmentResultData(IDTBaseFragment fragment, Map<String, ?> data) {
        if (fragment instanceof BuyFragment && data != null) {

            // BuyFragment reports success as a Boolean under this key; any other type, or false,
            // is ignored.
            Object checkObj = data.get("BuyFragment_data_result_buy");
            if (checkObj instanceof Boolean && (Boolean)checkObj) {
                if (couponListFragmentListener != null) {
                    couponListFragmentListener.buySuccess();
                }
            }

        }

        // Runs for any returning fragment, redrawing the list and hiding the tab badge.
        startLoadData();
        sendUpdateBadgeNotify(false);
    }

    @Override
    public void processMessage(Message message) {
        super.processMessage(message);

        if (message == null) {
            return;
        }

        switch (message.what) {
            case WHAT_SHOW_SEGA_ID_CONNECT_DIALOG:
                // The positive button closes the dialog and opens the account link management
                // page; the remaining options are passed as null.
                MessageManager.showSegaIdConnectDialog(R.string.message_sega_id_connect_for_coupon,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                pageChange(IDTPageUrlManager.makeUrl("segaid_management"));
                            }
                        }, null, null, getChildFragmentManager(), null);
                break;
        }
    }
}
