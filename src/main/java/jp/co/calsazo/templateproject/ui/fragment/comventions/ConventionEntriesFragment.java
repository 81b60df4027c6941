/*
 * Shows a paged list of conventions from EntryConventionsGetRequest that can be filtered by
 * prefecture and keyword, and single rows can be removed from it. requestLoadData builds a request
 * from the entries page limit, a starting ID, the prefecture and the search word. Only one request
 * is held in entryConventionsGetRequest, and the callbacks act only on that request. A successful
 * load from -1 replaces the shared conventions list and later pages are appended. Scrolling to the
 * bottom, swipe, search, tab selection, setRefresh and removeCell all go through these same steps.
 */
package jp.co.calsazo.templateproject.ui.fragment.comventions;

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
import jp.co.calsazo.templateproject.http.api.convention.EntryConventionsGetRequest;
import jp.co.calsazo.templateproject.http.api.convention.EntryConventionsGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Convention;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.SearchView;
import jp.co.calsazo.templateproject.ui.view.adapter.convention.ConventionEntriesAdapter;

public class ConventionEntriesFragment extends ScrollBaseFragment implements ApiManagerListener, SwipeRefreshLayout.OnRefreshListener {

    // メンバフィールド
    private View rootView;
    /**
     * Backing list handed to the adapter, which reads it directly; the success callback and
     * removeCell change it, and after each change the view is refreshed.
     */
    private final List<Convention> conventions = new ArrayList<>();
    private ListView listView;
    private TextView noDataTextView;
    private ConventionEntriesAdapter conventionEntriesAdapter;

    /**
     * Becomes true once a page returns fewer rows than the limit, which disables scroll paging
     * until a load from -1 succeeds.
     */
    private boolean reachedEnd = false;
    /**
     * Read by onCreateView on reuse of the cached view to reload once.
     */
    private boolean isRefresh = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * -1 means all prefectures; no prefecture is put on the request then.
     */
    private long selectedPrefectureId = -1;             // 選択している都道府県ID

    // Api
    private ApiManager apiManager;
    /**
     * Non-null only while a load is pending; its identity is how the callbacks pick out their own
     * response.
     */
    private EntryConventionsGetRequest entryConventionsGetRequest;     // APIリクエスト

    // タブ
    private ConventionFragment.ConventionTabInterface conventionTabInterface;

    // サーチバー
    private SearchView searchView;
    private SearchView.SearchViewListener searchViewListener = new SearchView.SearchViewListener() {
        @Override
        public void setSearchWord(String s) {
            // A new search word restarts paging from the first page, with the word read from
            // searchView inside requestLoadData.
            requestLoadData(-1);
            searchView.clearFocus();
        }
        @Override
        public void searchCanceled() {
            // Cancelling reloads from the first page with the view's current word.
            requestLoadData(-1);
        }
    };

    /**
     * @param prefectureId 都道府県ID
     */
    void setSelectedPrefectureId(long prefectureId) {
        selectedPrefectureId = prefectureId;
    }

    /**
     * @param isRefresh リフレッシュ
     */
    void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    // ------------------------------------------------------------------------
    //
    //  ライフサイクル
    //
    // ------------------------------------------------------------------------

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is created and loaded only once; later calls hand back the same view and
        // reload only when setRefresh(true) was called.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_convention_list, container, false);
            initView(rootView);
            if (conventionTabInterface != null) {
                // エントリータブ表示中なら読み込み
                if (conventionTabInterface.getTabType() == 1) {
                    requestLoadData(-1);
                }
            }
        } else {
            if (isRefresh) {
                // The flag is reset before refreshing, so one setRefresh(true) gives at most one
                // reload attempt.
                isRefresh = false;
                refresh();
            }
        }
        return rootView;
    }

    // ------------------------------------------------------------------------
    //
    //  画面構成
    //
    // ------------------------------------------------------------------------

    private void initView(View view) {
        noDataTextView = (TextView) view.findViewById(R.id.no_data_text_view);
        listView = (ListView) view.findViewById(R.id.list_view);
        if (getContext() != null) {
            // The adapter and the fragment share the same conventions list, so list changes plus
            // notifyDataSetChanged update the rows.
            conventionEntriesAdapter = new ConventionEntriesAdapter(getContext(), conventions);
            listView.setAdapter(conventionEntriesAdapter);
        }
        listView.setOnItemClickListener(onItemClickListener);
        // The fragment acts as the scroll listener, which makes onScroll drive the paging.
        listView.setOnScrollListener(this);

        // スワイプ更新
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnTouchListener(this);

        // 検索
        searchView = (SearchView) view.findViewById(R.id.search_view);

        // リストの大きさ
        if (getMenuButton() != null)
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), getMenuButton().getHeight());

        // リスナーセット
        searchView.setSearchViewListener(searchViewListener);
    }

    /**
     * 画面から指定したイベントを消す。
     * @param id イベントID
     */
    void removeCell(long id) {
        // Nothing happens if no adapter was created or no item has the given ID; only the first
        // item with that ID is removed, and the method returns right after it.
        if (conventionEntriesAdapter != null) {
            for (Convention convention : conventions) {
                if (convention.getId() == id) {
                    // The item is removed through the adapter, and the no-data text is then
                    // recomputed from the size of conventions.
                    conventionEntriesAdapter.remove(convention);
                    updateListViewVisibility();
                    return;
                }
            }
        }
    }

    /**
     * ListViewの状態を更新
     */
    private void updateListViewVisibility() {
        // An empty list shows the no-data text in place of the list.
        if (conventions.size() <= 0) {
            noDataTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    // ------------------------------------------------------------------------
    //
    //  API
    //
    // ------------------------------------------------------------------------

    /**
     * @param conventions イベント一覧
     * @return 最後尾のイベントID
     */
    private long getFromId(List<Convention> conventions) {
        // 最後尾のイベントID
        if (conventions != null) {
            if (conventions.size() > 0) {
                if (conventions.get(conventions.size() - 1) != null) {
                    // Returns the last item's ID as the next-page cursor, e.g. [30, 21, 14] gives
                    // 14; an empty or null list, or a null last item, gives -1 and so a fresh
                    // first page.
                    return conventions.get(conventions.size() - 1).getId();
                }
            }
        }
        return -1;
    }

    /**
     * APIリクエスト
     * @param fromId 取得開始位置のイベントID（-1で先頭から）
     */
    private void requestLoadData(long fromId) {
        // Only one load runs at a time. While a request is pending, every further call is dropped,
        // not queued; this includes a search or a refresh. A switch to another prefecture clears
        // the pending request first.
        if (entryConventionsGetRequest != null) {
            return;
        }

        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        // Set on every call so the shared manager reports back to this fragment.
        apiManager.setListener(this);

        entryConventionsGetRequest = new EntryConventionsGetRequest();
        // The entries limit resource; the success callback uses the same value to spot the final
        // page.
        entryConventionsGetRequest.setLimit(getResources().getInteger(R.integer.convention_entries_get_request_limit));
        entryConventionsGetRequest.setFromId(fromId);
        if (selectedPrefectureId != -1)
            entryConventionsGetRequest.setPrefectureId(selectedPrefectureId);
        // searchView exists only after initView; a blank word leaves the keyword off.
        if (!searchView.getWord().isEmpty()) {
            entryConventionsGetRequest.setKeyword(searchView.getWord());
        }
        // A refused request shows a generic error and frees the pending slot at once.
        if (apiManager.request(entryConventionsGetRequest)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            entryConventionsGetRequest = null;
        }
    }

    // ------------------------------------------------------------------------
    //
    //  Viewイベント
    //
    // ------------------------------------------------------------------------

    // スワイプ更新
    @Override
    public void onRefresh() {
        // The spinner stops immediately; showIndicator covers the load itself.
        swipeRefreshLayout.setRefreshing(false);
        refresh();
    }

    /**
     * 更新
     */
    void refresh() {
        requestLoadData(-1L);
    }

    // ------------------------------------------------------------------------
    //
    //  APIコールバック
    //
    // ------------------------------------------------------------------------

    /**
     * イベント取得
     * @param apiRequest API
     * @param apiResponse 応答
     */
    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest apiRequest, @NonNull ApiResponse apiResponse) {
        // Responses to a request that was dropped on a prefecture change fail this identity check
        // and are ignored.
        if (apiRequest == entryConventionsGetRequest) {
            if (apiResponse instanceof EntryConventionsGetResponse) {

                EntryConventionsGetResponse getResponse = (EntryConventionsGetResponse) apiResponse;

                // 更新
                if (entryConventionsGetRequest.getFromId() <= -1L) {
                    conventions.clear();
                    reachedEnd = false;
                }

                // 取得データから表示データに加える
                if (getResponse.getConventions() != null) {
                    conventions.addAll(getResponse.getConventions());
                    // E.g. with a limit of 20, a page of 7 ends paging, but a page of exactly 20
                    // needs one more, empty fetch before paging stops.
                    if (getResponse.getConventions().size() < getResources().getInteger(R.integer.convention_entries_get_request_limit)) {
                        reachedEnd = true;
                    }
                }
                updateListViewVisibility();
            }
            conventionEntriesAdapter.notifyDataSetChanged();
            dismissIndicator();
            // Freed only after the list and the indicator are updated.
            entryConventionsGetRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest apiRequest, @NonNull ApiError error) {
        if (apiRequest == entryConventionsGetRequest) {
            dismissIndicator();
            showErrorDialog(error);
            entryConventionsGetRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest apiRequest, int resultCode) {
        if (apiRequest == entryConventionsGetRequest) {
            dismissIndicator();
            // No dialog when toLogout takes over the result code.
            if (!toLogout(resultCode))
                showErrorDialog(resultCode);
            entryConventionsGetRequest = null;
        }
    }

    // ------------------------------------------------------------------------
    //
    //  AbsListViewOnScrollListener
    //
    // ------------------------------------------------------------------------

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // リストスクロールが一番終わりまで行ったら追加データ読み込み
        if (!reachedEnd && totalItemCount != 0 && totalItemCount == (firstVisibleItem + visibleItemCount)) {
            requestLoadData(getFromId(conventions));
        }
    }

    // ------------------------------------------------------------------------
    //
    //  AdapterView.OnItemClickListener
    //
    // ------------------------------------------------------------------------

    /**
     * Convention Entriesタブを選択したとき
     * @param prefectureId 都道府県ID
     */
    void onSelectedConventionEntriesTab(long prefectureId) {
        // Reloads when nothing has been fetched and the end was not reached, or when the
        // prefecture differs; otherwise the current rows are kept.
        if (((conventions.size() <= 0) && (!reachedEnd)) || (selectedPrefectureId != prefectureId)) {
            // A load still pending for another prefecture is superseded; its callbacks no longer match.
            if ((selectedPrefectureId != prefectureId) && (entryConventionsGetRequest != null)) {
                dismissIndicator();
                entryConventionsGetRequest = null;
            }
            // Stored first because requestLoadData reads the field.
            setSelectedPrefectureId(prefectureId);
            requestLoadData(-1);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position maps straight to an index in conventions.
            if (conventions.get(position) != null) {
                pageChange(IDTPageUrlManager.makeUrl("convention_detail", ConventionDetailFragment.makeQuery(conventions.get(position).getId())));
            }
        }
    };

    // ------------------------------------------------------------------------
    //
    //  セッター
    //
    // ------------------------------------------------------------------------

    /**
     * @param conventionTabInterface タブをフラグメント内で使うためのコールバック
     */
    public void setConventionTabInterface(ConventionFragment.ConventionTabInterface conventionTabInterface) {
        // Needed before onCreateView for the tab-type check to start the first load.
        this.conventionTabInterface = conventionTabInterface;
    }
}
