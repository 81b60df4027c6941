/*
 * Shows one notice fetched by id, marks it read if it is unread, and offers a button that opens
 * the notice's detail link. makeFragment reads the id from the URI query, onCreateView binds the
 * views and starts the detail request, and the success callback fills the screen and, for an
 * unread notice, chains a read-marking post while the indicator stays up. The three request fields
 * are shared with the callbacks, which find the call that answered by reference equality and clear
 * its field afterward. When the notice sets isRequiredSegaId, a tap first fetches the link status
 * and opens the URL only if it is linked; otherwise a dialog offers the management page.
 */
package jp.co.calsazo.templateproject.ui.fragment.notice;

import android.content.DialogInterface;
import android.content.Intent;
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
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.notice.NoticesDetailGetRequest;
import jp.co.calsazo.templateproject.http.api.notice.NoticesDetailGetResponse;
import jp.co.calsazo.templateproject.http.api.read.ReadNoticesPostRequest;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdStatusGetRequest;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdStatusGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Notice;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

public class NoticeDetailFragment extends ScrollBaseFragment implements ApiManagerListener {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Shared by makeQuery, which builds the link, and setQueryParam, which reads it, so both sides
     * use the same key.
     */
    private static final String QUERY_TAG_NOTICE_ID = "id";

    private ApiManager apiManager;

    /**
     * Stays 0 when there is no URI or no id parameter, and requestLoadData is then called with 0.
     */
    private long noticeId;


    /**
     * Each field holds the call in flight or null, and the callbacks route responses by comparing
     * the incoming request to these by reference.
     */
    private NoticesDetailGetRequest noticesDetailGetRequest;
    private ReadNoticesPostRequest readNoticesPostRequest;
    private SegaIdStatusGetRequest segaIdStatusGetRequest;


    private CacheImageView icon;
    private TextView date;
    private TextView title;
    private TextView mainText;
    private Button detailLinkButton;

    /**
     * Copied from the loaded notice; it decides whether a button tap checks link status before
     * opening the URL.
     */
    private boolean isRequiredSegaId;

    /**
     * Null until setUpScreen finds a non-empty link; setUpScreen makes the button visible only in
     * that case.
     */
    private String detailLinkUrl;

    /**
     * For example, noticeId 42 gives {"id" -> "42"}, which setQueryParam later parses back into
     * 42.
     */
    public static Map<String, String> makeQuery(long noticeId) {
        Map<String, String> query = new HashMap<>();
        query.put(QUERY_TAG_NOTICE_ID, String.valueOf(noticeId));
        return query;
    }

    public static NoticeDetailFragment makeFragment(Uri uri) {
        NoticeDetailFragment fragment = new NoticeDetailFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    /**
     * A null URI or a missing id leaves noticeId unchanged; a non-numeric value such as "abc"
     * makes Long.parseLong throw NumberFormatException.
     */
    private void setQueryParam(Uri uri) {
        if(uri == null){
            return;
        }

        String noticeIdStr = uri.getQueryParameter(QUERY_TAG_NOTICE_ID);

        if(noticeIdStr != null) {
            noticeId = Long.parseLong(noticeIdStr);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notice_detail, container, false);
        initView(rootView);
        // Views are bound before the request starts because the success callback writes into them.
        requestLoadData(noticeId);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reports a screen event again.
        sendScreenEvent("お知らせ詳細");
    }

    /**
     * Viewの初期化
     */
    private void initView(View rootView) {
        IDTTitleBar titleBar = rootView.findViewById(R.id.title_bar);
        setTitleBar(titleBar);
        getTitleBar().setTitle(getString(R.string.title_notice_detail));
        rootView.findViewById(R.id.scroll_view).setOnTouchListener(this);

        icon = rootView.findViewById(R.id.icon_image);
        date = rootView.findViewById(R.id.date);
        title = rootView.findViewById(R.id.title);
        mainText = rootView.findViewById(R.id.main_text);
        detailLinkButton = rootView.findViewById(R.id.detail_button);


        detailLinkButton.setOnClickListener(listener);

        // When a menu button exists, its height is added to the existing bottom padding; for
        // example, 16 plus 56 gives 72, which keeps the last content clear of the button.
        if(getMenuButton()!=null){
            RelativeLayout relativeLayout = rootView.findViewById(R.id.relative_layout);
            relativeLayout.setPadding(relativeLayout.getPaddingLeft(), relativeLayout.getPaddingTop(), relativeLayout.getPaddingRight(), relativeLayout.getPaddingBottom() + getMenuButton().getHeight());
        }
    }

    /**
     * A null notice leaves every view as it is; the date is written only when dispFrom is present,
     * so otherwise the layout's text remains.
     */
    private void setUpScreen(Notice notice){
        if(notice == null){
            return;
        }
        icon.loadImage(notice.getSIconUrl());
        if(notice.getDispFrom() != null) {
            date.setText(DateTimeUtil.formatToDateTime(notice.getDispFrom()));
        }
        title.setText(notice.getTitle());
        mainText.setText(notice.getMainText());

        String detailUrl = notice.getDetailLinkUrl();

        // Null and "" both count as no link, and in that case neither the button nor the stored
        // URL changes.
        if(detailUrl != null && !detailUrl.isEmpty()){
            detailLinkButton.setVisibility(View.VISIBLE);
            detailLinkUrl = detailUrl;
        }
    }

    /**
     * お知らせ詳細の読み込み
     */
    private void requestLoadData(long noticeId) {
        IDTDebugLog.d(TAG, "noticeId :" + noticeId);

        // The manager is created lazily and shared by all three requests; setListener is called
        // each time so their callbacks reach this fragment.
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        noticesDetailGetRequest = new NoticesDetailGetRequest(noticeId);
        // request returns false when the call could not start; the field is cleared so no later
        // callback can match it, and a generic app error is shown.
        if (apiManager.request(noticesDetailGetRequest)) {
            showIndicator();
        } else {
            noticesDetailGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * SEGA ID連携の状態を取得
     */
    private void requestGetSegaIdStatus(){
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        // Same start pattern as the detail request; the indicator stays up until the status
        // callback dismisses it.
        segaIdStatusGetRequest = new SegaIdStatusGetRequest();
        if (apiManager.request(segaIdStatusGetRequest)) {
            showIndicator();
        } else {
            segaIdStatusGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * お知らせの既読にする
     */
    private void requestPostReadNotice(long noticeId) {
        IDTDebugLog.d(TAG, "noticeId :" + noticeId);

        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        // The API takes an array of ids, so a one-element array is sent. No indicator is shown
        // here because the detail flow leaves it showing; if the call cannot start, it is
        // dismissed.
        readNoticesPostRequest = new ReadNoticesPostRequest(new long[]{noticeId});
        if (!apiManager.request(readNoticesPostRequest)) {
            dismissIndicator();
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    private void openDetailUrl(){
        // Links with the "plato" scheme are routed inside the app by pageChange. Any other scheme
        // becomes an ACTION_VIEW intent, and if starting it throws, for example because no app
        // handles the URI, a generic error dialog is shown instead.
        Uri detailUri = Uri.parse(detailLinkUrl);

        if ("plato".equals(detailUri.getScheme())) {
            pageChange(detailLinkUrl);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, detailUri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                ErrorMessageManager.showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS, getChildFragmentManager(), null);
            }
        }
    }

    /* ------------------------------------------------------------------------------------------ */
    /* EventListener */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * ボタンイベントのリスナ。
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // When the flag is set, opening is deferred to the status callback, which calls
            // openDetailUrl only for a linked status.
            if(isRequiredSegaId){
                requestGetSegaIdStatus();
            }else {
                openDetailUrl();
            }
        }
    };

    /* ------------------------------------------------------------------------------------------ */
    /* ApiManagerListener Methods */
    /* ------------------------------------------------------------------------------------------ */

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // A callback whose request no longer matches any field, for example after its field was
        // cleared, falls through every branch and does nothing.
        if (request == noticesDetailGetRequest) {
            if (response instanceof NoticesDetailGetResponse) {
                NoticesDetailGetResponse noticeResponse = (NoticesDetailGetResponse) response;

                Notice notice = noticeResponse.getNotice();
                // お知らせが存在する場合はセット
                if (notice != null) {

                    isRequiredSegaId = notice.isRequiredSegaId();
                    // UIを設定
                    setUpScreen(notice);

                    // For an unread notice, the indicator is left showing and the read-post
                    // callback dismisses it, so loading and marking appear as a single wait.
                    if (notice.isRead()) {
                        dismissIndicator();
                    } else {
                        requestPostReadNotice(notice.getId());
                    }
                } else {
                    // お知らせデータがない（なかった）のでなにもしない。
                    dismissIndicator();
                }

            } else {
                // お知らせデータがないので、なにもしない。
                dismissIndicator();
            }
            // Cleared on every path of this branch, including an unexpected response type or a
            // null notice.
            noticesDetailGetRequest = null;
        } else if (request == readNoticesPostRequest) {

            dismissIndicator();
            readNoticesPostRequest = null;

        }else if(request == segaIdStatusGetRequest){

            // The indicator is dismissed first because this flow ends here; a null status or an
            // unexpected response type ends silently.
            dismissIndicator();
            if (response instanceof SegaIdStatusGetResponse) {
                SegaIdStatusGetResponse statusResponse = (SegaIdStatusGetResponse)response;

                if(statusResponse.getSegaIdStatus() != null) {
                    if (statusResponse.getSegaIdStatus().isLinked()) {
                        // 連携済みなら遷移
                        openDetailUrl();
                    }else{
                        // 連携していないのでダイアログ
                        MessageManager.showSegaIdConnectDialog(R.string.notice_detail_required_sega_id_message, onClickConfirmSegaIdStatusButtonListener, null, null, getFragmentManager(), null);
                    }
                }
            }

            segaIdStatusGetRequest = null;
        }
    }

    /**
     * Positive action of the not-linked dialog; it goes to the "segaid_management" page.
     */
    private android.content.DialogInterface.OnClickListener onClickConfirmSegaIdStatusButtonListener
            = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            pageChange(IDTPageUrlManager.makeUrl("segaid_management"));
        }
    };

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError e) {
        // A failed read post only ends quietly, while detail and status failures show the returned
        // error.
        if (request == noticesDetailGetRequest) {
            dismissIndicator();
            showErrorDialog(e);
            noticesDetailGetRequest = null;
        } else if (request == readNoticesPostRequest) {
            dismissIndicator();
            readNoticesPostRequest = null;
        }else if(request == segaIdStatusGetRequest){
            dismissIndicator();
            showErrorDialog(e);
            segaIdStatusGetRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        if (request == noticesDetailGetRequest) {
            dismissIndicator();

            // toLogout decides from the code whether to log out, and a dialog is shown only when
            // it returns false.
            if (!toLogout(errorCode)) {
                // ログアウトしないならエラーダイアログを出す。
                showErrorDialog(errorCode);
            }

            noticesDetailGetRequest = null;
        } else if (request == readNoticesPostRequest) {
            dismissIndicator();

            if (!toLogout(errorCode)) {
                // For the read post, only the token-refresh error code produces a dialog; other
                // codes are dropped silently.
                if (errorCode == ErrorMessageManager.API_MANAGER_ERROR_TOKEN_REFRESH_ERROR) {
                    // ログアウトせずにエラーコードが1002なら、エラーダイアログを出す。
                    showErrorDialog(errorCode);
                }
            }

            readNoticesPostRequest = null;
        }else if(request == segaIdStatusGetRequest){
            dismissIndicator();
            if (!toLogout(errorCode)) {
                // ログアウトしないならエラーダイアログを出す。
                showErrorDialog(errorCode);
            }
            segaIdStatusGetRequest = null;
        }
    }

}
