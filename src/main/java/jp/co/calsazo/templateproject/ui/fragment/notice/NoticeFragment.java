/*
 * Lists notices page by page, with pull-to-refresh and loading of more items at the scroll end,
 * and opens a notice's target when it is tapped. requestLoadData(-1) loads the first page, and
 * onScroll requests the next page from the last notice's id until a page shorter than the
 * configured limit sets reachedEnd. The notices list is shared by the adapter, the click listener
 * and the success callback, which clears it on a fresh load and otherwise appends before notifying
 * the adapter. Tapping a notice that has a URL schema posts a read mark for an unread cell and
 * navigates at once; without a schema, it opens the detail screen for that id.
 */
package jp.co.calsazo.templateproject.ui.fragment.notice;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.notice.NoticesGetRequest;
import jp.co.calsazo.templateproject.http.api.notice.NoticesGetResponse;
import jp.co.calsazo.templateproject.http.api.read.ReadNoticesPostRequest;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Notice;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.adapter.NoticeAdapter;
import jp.co.calsazo.templateproject.ui.view.cell.NoticeCell;

public class NoticeFragment extends ScrollBaseFragment implements ApiManagerListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept across onCreateView calls, so the layout is inflated and bound only once, although the
     * first page is requested again each time.
     */
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noDataTextView;
    private ListView listView;
    private NoticeAdapter noticeAdapter;

    /**
     * The cell tapped last, kept so that the read-post success can switch its badge.
     */
    private NoticeCell clickedNoticeCell;

    /**
     * Final and handed to the adapter, so it is always changed in place and followed by
     * notifyDataSetChanged.
     */
    private final List<Notice> notices = new ArrayList<>();

    private ApiManager apiManager;
    private NoticesGetRequest noticesGetRequest;
    private ReadNoticesPostRequest readNoticesPostRequest;

    /**
     * Set once a short page arrives and blocks further scroll loads until a fresh load resets it.
     */
    private boolean reachedEnd;

    public static NoticeFragment makeFragment() {
        return new NoticeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notice, container, false);
            initView(rootView);
        }
        requestLoadData(-1);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("お知らせ");
    }

    private void initView(View root) {
        IDTTitleBar titleBar = root.findViewById(R.id.title_bar);
        setTitleBar(titleBar);
        getTitleBar().setTitle(getString(R.string.title_notice));

        noDataTextView = root.findViewById(R.id.no_data_text_view);

        listView = root.findViewById(R.id.list_view);
        if (getContext() != null) {
            noticeAdapter = new NoticeAdapter(getContext(), notices);
            listView.setAdapter(noticeAdapter);
        }
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnScrollListener(this);
        listView.setOnTouchListener(this);

        swipeRefreshLayout = root.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnTouchListener(this);

        // The bottom padding is replaced by the menu button height, not added to it.
        if(getMenuButton()!=null){
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(),listView.getPaddingRight(), getMenuButton().getHeight());
        }
    }

    /**
     * リストまたは「お知らせがない」メッセージの表示を切り替える。
     */
    private void updateListViewVisibility(){
        // Shows the empty-state text when there are no notices and the list otherwise.
        if(notices.size() <=0 ){
            noDataTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            noDataTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 次に読み込む対象のIDを取得する。
     * @param notices お知らせのリスト
     * @return 次に読み込む対象のID
     */
    private long getFromId(List<Notice> notices){
        // Returns the last loaded id, so if the last id is 120, the next page is requested from
        // 120. An empty or null list, or a null last element, gives -1, which means start from the
        // top.
        if(notices != null && notices.size() > 0 && notices.get(notices.size()-1)!= null){
            return notices.get(notices.size()-1).getId();
        }
        return -1;
    }

    /* ------------------------------------------------------------------------------------------ */
    /* Request methods */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * お知らせデータ取得Requestの作成と実行。
     */
    private void requestLoadData(long fromId) {
        // Allows only one list request at a time, so a refresh or scroll during a load is ignored
        // and no page is appended twice.
        if (noticesGetRequest != null) {
            return;
        }

        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        noticesGetRequest = new NoticesGetRequest();
        // The same resource limit is used in the success callback to detect the last page.
        noticesGetRequest.setLimit(getResources().getInteger(R.integer.notices_get_request_limit));
        noticesGetRequest.setFromId(fromId);

        if (apiManager.request(noticesGetRequest)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            noticesGetRequest = null;
        }
    }

    /**
     * お知らせの既読にするAPIを実行。
     */
    private void requestPostReadNotice(long noticeId) {
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        readNoticesPostRequest = new ReadNoticesPostRequest(new long[]{noticeId});
        // Unlike the list load, this post shows its own indicator, which its callbacks dismiss.
        if (apiManager.request(readNoticesPostRequest)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            readNoticesPostRequest = null;
        }
    }

    /* ------------------------------------------------------------------------------------------ */
    /* EventListener */
    /* ------------------------------------------------------------------------------------------ */

    /** アイテムがクリックされた時の処理。 */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position i indexes notices directly because the adapter shows the list in the same
            // order.
            if (notices != null && notices.get(i) != null) {
                String urlSchema = notices.get(i).getUrlSchema();
                if (urlSchema != null && !urlSchema.isEmpty()) {

                    clickedNoticeCell = (NoticeCell) view;

                    if (!clickedNoticeCell.isRead()) {
                        // 既読ではない場合、既読にするリクエストを行う。
                        requestPostReadNotice(notices.get(i).getId());
                    }

                    // Navigation happens right after the read post is sent, without waiting for
                    // its result.
                    pageChange(urlSchema);
                }else{
                    // urlがない、または空文字の場合
                    pageChange(IDTPageUrlManager.makeUrl("notice_detail", NoticeDetailFragment.makeQuery(notices.get(i).getId())));
                }
            }
        }
    };

    /* ------------------------------------------------------------------------------------------ */
    /* SwipeRefreshLayout.OnRefreshListener Methods */
    /* ------------------------------------------------------------------------------------------ */

    @Override
    public void onRefresh() {
        // 引っ張って更新されたときは先頭から読み込み直す
        swipeRefreshLayout.setRefreshing(false);
        // The swipe spinner is stopped at once, and the fragment's own indicator shows progress;
        // -1 makes the success callback clear the list.
        requestLoadData(-1);
    }


    /* ------------------------------------------------------------------------------------------ */
    /* ApiManagerListener Methods */
    /* ------------------------------------------------------------------------------------------ */

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // A null request matches no field, so the callback only hides the indicator.
        if(request == null){
            dismissIndicator();
            return;
        }
        if (request == noticesGetRequest) {
            if (response instanceof NoticesGetResponse) {
                NoticesGetResponse noticesResponse = (NoticesGetResponse) response;
                // A fromId of -1 or lower marks a fresh load, which clears the list and reachedEnd
                // before appending. For example, with a limit of 20, a page of 20 keeps scroll
                // loading on, while a page of 7 sets reachedEnd.
                if(noticesGetRequest.getFromId() <= -1){
                    // 新しくデータを取得してきたデータなので、古いデータをクリアする
                    notices.clear();
                    reachedEnd = false;
                }

                if(noticesResponse.getNotices() != null) {
                    notices.addAll(noticesResponse.getNotices());

                    // 取得してきたデータ数が定数よりも少ない場合、これ以上データがないと判断する。
                    if (noticesResponse.getNotices().size() < getResources().getInteger(R.integer.notices_get_request_limit)) {
                        reachedEnd = true;
                    }
                }
                updateListViewVisibility();
            }

            // The adapter is notified even when the response type is unexpected, and the indicator
            // is hidden and the request cleared in every case.
            noticeAdapter.notifyDataSetChanged();

            dismissIndicator();
            noticesGetRequest = null;
        } else if (request == readNoticesPostRequest) {
            dismissIndicator();

            readNoticesPostRequest = null;

            // Marks the tapped cell's badge as read once the server accepts the post.
            if(clickedNoticeCell != null){
                clickedNoticeCell.updateBadge(true);
            }
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError e) {
        if (request == noticesGetRequest) {
            dismissIndicator();
            showErrorDialog(e);
            noticesGetRequest = null;
        } else if (request == readNoticesPostRequest) {
            dismissIndicator();
            readNoticesPostRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        if (request == noticesGetRequest) {
            dismissIndicator();

            if (!toLogout(errorCode)) {
                // ログアウトしないならエラーダイアログを出す。
                showErrorDialog(errorCode);
            }

            noticesGetRequest = null;
        } else if (request == readNoticesPostRequest) {
            dismissIndicator();

            if (!toLogout(errorCode)) {
                // As on the detail screen, only the token-refresh error code gets a dialog for a
                // failed read post.
                if (errorCode == ErrorMessageManager.API_MANAGER_ERROR_TOKEN_REFRESH_ERROR) {
                    // ログアウトせずにエラーコードが1002なら、エラーダイアログを出す。
                    showErrorDialog(errorCode);
                }
            }

            readNoticesPostRequest = null;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);

        // 最後までスクロールされた時の処理
        if (!reachedEnd && totalItemCount != 0 && (totalItemCount == (firstVisibleItem + visibleItemCount))) {
            // The condition holds when the last item is visible. An empty list (total 0) never
            // triggers it, and repeated scroll events during a load are absorbed by
            // requestLoadData's in-flight check.
            requestLoadData(getFromId(notices));
        }
    }

}
