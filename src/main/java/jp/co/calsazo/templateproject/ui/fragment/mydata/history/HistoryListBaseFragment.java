/*
 * Paged, sortable history list with pull-to-refresh. onCreateView runs init() then init(view)
 * once. Loads start from startLoadData, a swipe, a sort choice or scrolling to the bottom, and all
 * of them funnel into request. request allows one call at a time: it asks the subclass for an
 * ApiRequest anchored on a list index and sends it through ApiManager. The ApiManagerListener
 * callbacks accept only the request currently stored. On success they replace the list for a
 * first-page load or append for a later page, update reachedEnd, and clear the in-flight marker.
 * Subclasses supply adapter, sort labels, order strings, request building and response parsing.
 */
package jp.co.calsazo.templateproject.ui.fragment.mydata.history;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.ui.dialog.ItemPickerDialog;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;

/**
 * 以下の子クラスを実装すれば、
 * 一覧＋並び替え式の履歴一覧画面に拡張できる
 *
 * {@link HistoryAngyaListBaseFragment}
 * {@link HistoryAngyaAllFragment}
 */
public abstract class HistoryListBaseFragment<T> extends ScrollBaseFragment
        implements ApiManagerListener {

    /**
     * Message id that processMessage maps to a first-page request.
     */
    private static final int WHAT_START_LOAD_DATA = 4201;

    private RelativeLayout sortLayout;
    private TextView sortTextView;
    private ListView listView;
    private TextView noDataTextView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shared with subclasses, whose adapters wrap this same list; it is mutated only here and then
     * refreshed via the adapter.
     */
    final List<T> histories = new ArrayList<>();
    /**
     * True once a page came back null or shorter than the request limit. It stops both scroll
     * paging and startLoadData until clearData resets it.
     */
    private boolean reachedEnd;
    private String[] sortTexts;
    private Map<String, String> orderApiStringMap;
    /**
     * Index into sortTexts; 0, the first label, until the user picks another sort.
     */
    private int selectedSortIndex;
    private View rootView;
    private ApiManager apiManager;
    /**
     * Non-null while a request is in flight. A new sort replaces it, and callbacks for any other
     * request are ignored.
     */
    private ApiRequest apiRequest;
    /**
     * Set only for first-page loads and reused for later pages, so every page of one listing
     * shares the same lower date bound even if time passes between scrolls.
     */
    private Date fromDate;

    /**
     * Must run before init(view), which reads sortTexts[selectedSortIndex] to label the sort bar.
     */
    private void init() {
        sortTexts = getSortTexts();
        orderApiStringMap = getOrderMap();
    }

    private void init(View view) {
        sortLayout = (RelativeLayout) view.findViewById(R.id.sort_layout);
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
        sortTextView = (TextView) view.findViewById(R.id.sort_text_view);

        listView = (ListView) view.findViewById(R.id.list_view);
        // The adapter is set before any footer is added; addFooterView later wraps it, which is
        // why getArrayAdapter unwraps HeaderViewListAdapter.
        listView.setAdapter(getAdapter(view.getContext()));
        listView.setOnScrollListener(this);
        noDataTextView = (TextView) view.findViewById(R.id.no_data_text_view);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, and the request's own indicator shows
                // progress instead. If a request is already in flight, request returns early and
                // the swipe does nothing.
                swipeRefreshLayout.setRefreshing(false);
                request(-1, getOrderString());
            }
        });
        swipeRefreshLayout.setOnTouchListener(this);

        sortTextView.setText(sortTexts[selectedSortIndex]);

        // The footer is added only when a menu button exists. It is non-selectable and as tall as
        // that button at this moment.
        if (getMenuButton() != null) {
            View footerView = new View(getContext());
            footerView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.backBlue));
            footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getMenuButton().getHeight()));
            listView.addFooterView(footerView, null, false);
            updateListView(false);
        }
    }

    private void showSortDialog() {
        ItemPickerDialog itemPickerDialog = new ItemPickerDialog();
        itemPickerDialog.setItems(sortTexts, selectedSortIndex);
        itemPickerDialog.setItemPickerDialogListener(new ItemPickerDialog.ItemPickerDialogListener() {
            @Override
            public void onSelectedItemIndex(int index) {
                // Out-of-range indexes from the picker are ignored, so the current sort and list
                // stay as they were.
                if (index >= 0 && index < sortTexts.length) {
                    selectedSortIndex = index;
                    sortTextView.setText(sortTexts[index]);
                    // Dropping the stored request makes its later callback fail the identity check
                    // in the listener methods, so a stale page cannot land in the re-sorted list.
                    if (apiRequest != null) {
                        dismissIndicator();
                        apiRequest = null;
                    }
                    clearData();
                    request(-1, getOrderString());
                }
            }

            @Override
            public void onCanceled() {
            }
        });
        itemPickerDialog.show(getChildFragmentManager(), null);
    }

    /**
     * Resetting reachedEnd lets paging run again for the new listing; updateListView(true)
     * refreshes the now-empty list and scrolls to the top.
     */
    private void clearData() {
        histories.clear();
        reachedEnd = false;
        updateListView(true);
    }

    /**
     * index is -1 for a first page; otherwise it is the position of the last loaded item, whose id
     * the subclass uses as the paging anchor.
     */
    private void request(int index, String order) {
        // Only one request at a time: calls made while one is stored, such as repeated scroll
        // events, are dropped rather than queued.
        if (apiRequest != null) {
            return;
        }

        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }

        if (index < 0) {
            fromDate = getRequestFromDate();
        }

        // The listener is set again on every call, so the shared ApiManager always reports to this
        // fragment.
        apiManager.setListener(this);

        apiRequest = makeHistoryGetRequest(index, order, fromDate);
        if (apiManager.request(apiRequest)) {
            // リクエスト送信開始
            showIndicator();
        } else {
            // リクエスト送信失敗
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            // Clearing the marker after a failed send lets the next swipe, scroll or sort try
            // again.
            apiRequest = null;
        }
    }

    /**
     * Translates the selected display label into the API order string through the subclass map;
     * the result is null when the label has no entry.
     */
    private String getOrderString() {
        return orderApiStringMap.get(sortTexts[selectedSortIndex]);
    }

    private void updateListView(boolean toTop) {
        ArrayAdapter adapter = getArrayAdapter();
        if (adapter != null) {
            if (toTop) {
                // 表示してるリストをtop位置にスクロールさせる
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(0);
                    }
                });
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the subclass adapter whether or not a footer wrapped it, and null for any other
     * adapter type; updateListView then does nothing.
     */
    private ArrayAdapter getArrayAdapter() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        }
        if (adapter instanceof ArrayAdapter) {
            return (ArrayAdapter) adapter;
        } else {
            return null;
        }
    }

    /**
     * Current time minus one calendar year; Calendar.add keeps the time of day and clamps a leap
     * day to the 28th.
     */
    Date getOneYearAgoDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        return calendar.getTime();
    }

    //=======================================
    // Load Data
    //=======================================
    void startLoadData() {
        // Skips loading when rows are already present, so switching back to a loaded tab keeps its
        // data. It also skips loading when an empty listing already ended. The request goes
        // through a message and processMessage because getOrderString needs orderApiStringMap,
        // which exists only after onCreateView.
        if (histories.size() <= 0 && !reachedEnd) {
            sendMessage(WHAT_START_LOAD_DATA, null);
        }
    }

    //=======================================
    // ScrollBaseFragment
    //=======================================
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        final int size = histories.size();
        // Paging starts only when the last loaded row is on screen. For example, with 20 rows,
        // first visible 15 and 6 visible, 20 <= 21, so request(19) asks for the page after the
        // 20th row.
        if (size > 0) {
            if (size <= firstVisibleItem + visibleItemCount && !reachedEnd) {
                // 末端までスクロールしたのでロード開始
                request(size - 1, getOrderString());
            }
        }
    }

    //=======================================
    // View
    //=======================================
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init runs once per fragment instance, so sort choice, loaded rows and listeners survive
        // a view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history_list, container, false);
            init();
            init(rootView);
        }
        return rootView;
    }

    @NonNull
    abstract ApiRequest makeHistoryGetRequest(int index, String order, Date fromDate);

    @NonNull
    abstract ArrayAdapter getAdapter(Context context);

    @NonNull
    abstract String[] getSortTexts();

    @NonNull
    abstract Map<String, String> getOrderMap();

    /**
     * APIからの受け取ったレスポンスからリストを取得
     */
    abstract List<T> getReceivedData(ApiRequest request, ApiResponse response);

    /**
     * APIへリクエストする際のFromDateパラメータの取得
     */
    abstract Date getRequestFromDate();

    /**
     * リクエスト取得上限の取得
     */
    abstract int getRequestLimit();

    /**
     * リクエストに指定していたFromIdの取得
     */
    abstract long getRequestFromId(ApiRequest request);

    //=======================================
    // ApiManagerListener
    //=======================================
    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest apiRequest, @NonNull ApiResponse apiResponse) {
        // Ignores callbacks for anything other than the stored request, including requests dropped
        // by a sort change.
        if (this.apiRequest == null || this.apiRequest != apiRequest) {
            return;
        }

        final List<T> list = getReceivedData(apiRequest, apiResponse);

        final long fromId = getRequestFromId(apiRequest);
        // A negative fromId marks a first-page load. Its rows replace the old list only now that
        // new data arrived, so a failed refresh keeps what was shown.
        if (fromId < 0) {
            // 先頭からの取得だったためdataをクリアした上で追加
            histories.clear();
        }

        if (list != null) {
            histories.addAll(list);
        }
        // A short page means no more data. With a limit of 20, a page of 20 keeps paging open,
        // while a page of 7 or a null list sets reachedEnd.
        reachedEnd = list == null || list.size() < getRequestLimit();

        // Scrolls to the top only for a first page; appended pages leave the scroll position
        // alone.
        updateListView(fromId < 0 ? true : false);
        noDataTextView.setVisibility(histories.size() <= 0 ? View.VISIBLE : View.GONE);
        setListViewVisible(histories.size() > 0);

        // The indicator is dismissed and the marker cleared last, after the list state is
        // consistent, and that lets the next request through.
        dismissIndicator();
        this.apiRequest = null;
    }

    /**
     * INVISIBLE rather than GONE keeps the list's space in the layout while it is empty.
     */
    private void setListViewVisible(boolean visible) {
        if (listView != null) {
            listView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest apiRequest, @NonNull ApiError apiError) {
        if (this.apiRequest == null || this.apiRequest != apiRequest) {
            return;
        }

        // On failure the loaded rows and reachedEnd stay unchanged, so scrolling to the bottom can
        // retry the same page.
        dismissIndicator();

        showErrorDialog(apiError);

        setListViewVisible(histories.size() > 0);

        this.apiRequest = null;
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest apiRequest, int code) {
        if (this.apiRequest == null || this.apiRequest != apiRequest) {
            return;
        }

        dismissIndicator();

        // The error dialog is shown only when toLogout(code) returns false.
        if (!toLogout(code)) {
            showErrorDialog(code);
        }

        setListViewVisible(histories.size() > 0);

        this.apiRequest = null;
    }

    //=======================================
    // Message
    //=======================================
    @Override
    public void processMessage(Message message) {
        super.processMessage(message);
        if (message == null) {
            return;
        }
        // Only WHAT_START_LOAD_DATA is handled here; other message ids are left to
        // super.processMessage.
        switch (message.what) {
            case WHAT_START_LOAD_DATA:
                request(-1, getOrderString());
                break;
        }
    }
}
