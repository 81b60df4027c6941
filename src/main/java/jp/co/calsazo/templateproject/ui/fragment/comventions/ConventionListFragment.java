/*
 * Shows a paged, searchable list of conventions that can be filtered by prefecture, and opens a
 * detail page when a row is tapped. Each load goes through requestLoadData, which builds a
 * ConventionsGetRequest from the page limit, the last loaded id, the prefecture and the search
 * word. The ApiManager callbacks then fill the shared conventions list. A fromId of -1 starts over
 * from the first page. Scrolling to the bottom asks for the next page after the last loaded id,
 * until a short page sets reachedEnd. The conventionsGetRequest field holds the request in flight,
 * and it doubles as the guard against duplicate paging and against stale responses.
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
import jp.co.calsazo.templateproject.http.api.convention.ConventionsGetRequest;
import jp.co.calsazo.templateproject.http.api.convention.ConventionsGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Convention;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.SearchView;
import jp.co.calsazo.templateproject.ui.view.adapter.convention.ConventionListAdapter;

public class ConventionListFragment extends ScrollBaseFragment
        implements ApiManagerListener, SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout swipeRefreshLayout;
    private ConventionListAdapter conventionListAdapter;
    private ApiManager apiManager;
    private SearchView searchView;

    private ListView listView;
    private TextView noDataTextView;

    private View rootView;

    /**
     * The adapter is given this same list, so it is only ever changed in place and then announced
     * with notifyDataSetChanged.
     */
    private final List<Convention> conventions = new ArrayList<>();
    //一番下まで読み込んだか
    private boolean reachedEnd = false;
    /**
     * When its tab type is 0, the first load happens in onCreateView; otherwise loading waits for
     * onSelectedConventionListTab. It must be set before the view is created.
     */
    private ConventionFragment.ConventionTabInterface conventionTabInterface;
    //イベント一覧リクエスト
    private ConventionsGetRequest conventionsGetRequest;
    //都道府県IDによるイベント指定
    private long selectedPrefectureId = -1;

    //検索ワードを指定してリクエストする
    private SearchView.SearchViewListener searchViewListener = new SearchView.SearchViewListener() {
        @Override
        public void setSearchWord(String word) {
            // The word is not passed on: requestLoadData reads it back from searchView, and -1
            // restarts from the first page.
            requestLoadData(-1);
            searchView.clearFocus();
        }
        @Override
        public void searchCanceled() {
            requestLoadData(-1);
        }
    };
    //イベント詳細画面へ遷移
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //イベント詳細画面へ遷移する
            if (conventions.get(position) != null) {
                // The row position indexes conventions directly, because the adapter shows that
                // same list in order.
                String conventionDetailUrl = IDTPageUrlManager.makeUrl("convention_detail", ConventionDetailFragment.makeQuery( conventions.get( position ).getId() ));
                pageChange(conventionDetailUrl);
            }
        }
    };
    void setSelectedPrefectureId(long selectedPrefectureId) {
        this.selectedPrefectureId = selectedPrefectureId;
    }
    public SearchView getSearchView() {
        return this.searchView;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and the first request is sent only once; later calls return the
        // cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_convention_list, container, false);
            initView(rootView);
            //初回リクエスト
            if(conventionTabInterface != null && conventionTabInterface.getTabType() == 0){
                requestLoadData(-1);
            }
        }
        return rootView;
    }

    private void initView(View view){
        noDataTextView = (TextView) view.findViewById(R.id.no_data_text_view);
        listView = (ListView) view.findViewById(R.id.list_view);
        if(getContext() != null) {
            conventionListAdapter = new ConventionListAdapter(getContext(), conventions);
            listView.setAdapter(conventionListAdapter);
        }
        listView.setOnItemClickListener(onItemClickListener);
        //スクロール時に読み込むようにする
        listView.setOnScrollListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById( R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnTouchListener(this);

        //検索ビュー
        searchView = (SearchView) view.findViewById(R.id.search_view);
        searchView.setSearchViewListener(searchViewListener);

        //リストビューにメニューボタンの高さの余白を付与する
        if(getMenuButton() != null){
            // Bottom padding equal to the menu button's height lets the last rows scroll clear of
            // that button.
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), getMenuButton().getHeight());
        }
    }
    //データの有無によって画面を出し分ける
    private void updateListViewVisibility() {
        if (conventions.size() <= 0) {
            noDataTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
    private long getFromId( List<Convention> list ){
        // Yields the id of the last item, or -1 when the list is null or empty or its last entry
        // is null. For example, a list ending in id 57 gives 57, so the next page starts after 57.
        return list != null && list.size() > 0 && list.get( list.size()-1 ) != null ?
                list.get( list.size()-1 ).getId() : -1;
    }

    //指定したIDから取得する
    private void requestLoadData(long fromId){
        //先頭からの読み込みでなく、リクエスト中なら何もしない
        boolean pending = conventionsGetRequest != null;
        // A paging request is dropped while another is pending, but a reload from -1 goes ahead
        // and replaces the pending one. The callbacks then ignore the old request, because they
        // compare by identity.
        if ( pending && fromId != -1) {
            return;
        }
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        // The field is overwritten by the new request, so only the newest request's response is
        // ever applied.
        conventionsGetRequest = new ConventionsGetRequest();
        conventionsGetRequest.setLimit(getResources().getInteger(R.integer.conventions_get_request_limit));
        conventionsGetRequest.setFromId(fromId);
        if(selectedPrefectureId != -1){
            conventionsGetRequest.setPrefectureId(selectedPrefectureId);
        }
        if(!searchView.getWord().isEmpty()){
            conventionsGetRequest.setKeyword(searchView.getWord());
        }
        // The indicator is shown only when nothing was pending, because a replaced request already
        // showed it. On refusal, it is dismissed only in that replaced case, since otherwise none
        // was shown.
        if (apiManager.request(conventionsGetRequest)) {
            if (!pending) {
                showIndicator();
            }
        } else {
            if (pending) {
                dismissIndicator();
            }
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            conventionsGetRequest = null;
        }
    }

    @Override
    public void onRefresh() {
        // swipeRefreshLayoutのインジケータを消す
        swipeRefreshLayout.setRefreshing(false);
        // Only the swipe spinner is cleared here; the fragment's own indicator covers the reload.
        refresh();
    }
    void refresh(){
        //初回リクエスト同様、位置を -1 として新しく読み込みなおす
        requestLoadData(-1);
    }


    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // Responses to superseded requests fall through and change nothing.
        if (request == conventionsGetRequest) {
            if( response instanceof ConventionsGetResponse){
                ConventionsGetResponse resp = (ConventionsGetResponse)response;
                // A first-page load clears the old rows and reachedEnd, so the new results replace
                // the list instead of being appended to it.
                if (conventionsGetRequest.getFromId() <= -1) {
                    conventions.clear();
                    reachedEnd = false;
                }
                if(resp.getConventions() != null) {
                    conventions.addAll(resp.getConventions());
                    //用意していた個数よりも少ない場合は終端までたどり着いた
                    if(resp.getConventions().size() < getResources().getInteger(R.integer.conventions_get_request_limit)){
                        reachedEnd = true;
                    }
                }
                updateListViewVisibility();
            }
            conventionListAdapter.notifyDataSetChanged();
            dismissIndicator();
            // Clearing the field lets the next scroll-triggered page request through.
            conventionsGetRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError error) {
        if (request == conventionsGetRequest) {
            dismissIndicator();
            showErrorDialog(error);
            conventionsGetRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        if (request == conventionsGetRequest) {
            dismissIndicator();
            // When toLogout handles the code, no error dialog is shown.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            conventionsGetRequest = null;
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        //一番下まで読み込んでおらず、アイテムを表示していて、一番下までたどり着いたとき
        if (!reachedEnd && totalItemCount != 0 && totalItemCount == firstVisibleItem + visibleItemCount) {
            requestLoadData(getFromId(conventions));
        }
    }

    /**
     * イベント一覧タブが選択されたかどうかのイベント
     *
     */
    void onSelectedConventionListTab(long prefectureId){
        // Reloading is skipped when the same prefecture already has rows, or has already been read
        // to the end with none.
        if((conventions.size() > 0 || reachedEnd) && selectedPrefectureId == prefectureId){
            return;
        }

        setSelectedPrefectureId(prefectureId);
        requestLoadData(-1);
    }
    public void setConventionTabInterface(ConventionFragment.ConventionTabInterface i){
        this.conventionTabInterface = i;
    }
}
