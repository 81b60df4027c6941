/*
 * Shared base for store lists that load arcades page by page, either for one prefecture or for a
 * name keyword. A deep link sets prefectureId, name and keyword through setQueryParam, and init
 * titles the screen and wires the adapter. startLoadData sends the first request with offset -1;
 * receivedResponse clears data for that first page and appends later pages. Scrolling to the
 * bottom requests the next page at offset data.size() until a short page sets reachedEnd. A search
 * reloads in place when no prefecture name is set, and otherwise hands the keyword to a subclass
 * to open a new page.
 */
package jp.co.calsazo.templateproject.ui.fragment.arcade;

import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.arcade.ArcadesGetRequest;
import jp.co.calsazo.templateproject.http.api.arcade.ArcadesGetResponse;
import jp.co.calsazo.templateproject.model.data.Arcade;
import jp.co.calsazo.templateproject.model.data.Prefecture;
import jp.co.calsazo.templateproject.ui.view.adapter.HeaderListView;
import jp.co.calsazo.templateproject.ui.view.adapter.arcade.ArcadeAdapter;

/**
 * Arcade選択のBaseFragment（マイゲーセン選択画面、店舗選択画面）
 *
 */
public abstract class SelectArcadesBaseFragment extends SelectArcadeBaseFragment<Arcade> {

    /**
     * Key under which subclasses put the chosen Arcade in the result data map.
     */
    public static final String SELECTED_ARCADE_DATA = "SELECTED_ARCADE_DATA";

    private final String TAG = getClass().getSimpleName();

    /**
     * Page size for every ArcadesGetRequest, read from an integer resource when the class is
     * loaded.
     */
    private static final int LIMIT = PlatoApplication.getContext().getResources().getInteger(R.integer.arcade_get_request_limit);

    /**
     * Stays -1 until a deep link supplies an id, and is used only for requests made without a
     * keyword.
     */
    private long prefectureId = -1;

    private String name;        // 都道府県名/空の場合は店舗名検索
    private String keyword;     // 店舗名文字列/都道府県名の場合is null.
    /**
     * Set when the last response returned fewer rows than its request limit, which stops scroll
     * paging.
     */
    private boolean reachedEnd;

    /**
     * クエリー生成
     * @param prefecture 都道府県
     * @param fromViewId 遷移元viewID
     * @return query
     */
    public static Map<String, String> makeQueryParam(Prefecture prefecture, String fromViewId) {
        Map<String, String> query = new HashMap<>();
        if (prefecture != null) {
            // The id and name go in together: the opened screen loads by id and uses the name as
            // its title.
            query.put("id", String.valueOf(prefecture.getId()));
            query.put("name", prefecture.getName());
        }
        if (fromViewId != null) {
            query.put("from_view_id", fromViewId);
        }
        // Returns null instead of an empty map when neither argument is given.
        if (query.size() > 0) {
            return query;
        }
        return null;
    }

    /**
     * クエリー生成
     * @param name 検索キーワード
     * @param fromViewId 遷移元viewID
     * @return query
     */
    public static Map<String, String> makeQueryParam(String name, String fromViewId) {
        Map<String, String> query = new HashMap<>();
        if (name != null) {
            // Only keyword is set, so the opened screen has no name and can redo searches in
            // place.
            query.put("keyword", name);
        }
        if (fromViewId != null) {
            query.put("from_view_id", fromViewId);
        }
        if (query.size() > 0) {
            return query;
        }
        return null;
    }

    /**
     * setQueryParam. Deep Link.
     * @param uri URI
     */
    void setQueryParam(Uri uri) {
        if (uri == null) {
            return;
        }
        String prefectureIdParam = uri.getQueryParameter("id");
        // A missing id leaves prefectureId at its current value, -1 for a new fragment.
        if (prefectureIdParam != null) {
            prefectureId = Long.parseLong(prefectureIdParam);
        }
        name = uri.getQueryParameter("name");
        keyword = uri.getQueryParameter("keyword");

        setFromViewId(uri);
    }

    /**
     * 初期化処理
     */
    @Override
    void init() {
        // A prefecture name, when present, replaces the default title.
        if (name != null) {
            getTitleBar().setTitle(name);
        } else {
            getTitleBar().setTitle(getTitle());
        }
        arrayAdapter = new ArcadeAdapter(getContext(), data);
        ((ArcadeAdapter) arrayAdapter).setAdapterListener(new ArcadeAdapter.ArcadeAdapterListener() {
            @Override
            public void onCLickedDetail(int position) {
                IDTDebugLog.d(TAG, "index: " + position);
                Arcade arcade = getArcade(position);
                if (arcade != null) {
                    pageChange(arcade.getDetailLinkUrl());
                }
            }
        });
        listView.setAdapter(arrayAdapter);
        listView.setHeaderListViewListener(new HeaderListView.HeaderListViewListener() {
            @Override
            public void onSelectItem(View view, int position) {
                // getArcade returns null for a position past the end of data, so selectedItem may
                // receive null.
                Arcade arcade = getArcade(position);
                selectedItem(arcade);   // 店舗選択
            }
        });
        if (keyword != null) {
            // Prefills the search box with the keyword that produced this list.
            searchView.setWord(keyword);    // 検索条件を検索窓にセット
        }
    }

    private Arcade getArcade(int index) {
        if (index < data.size()) {
            return data.get(index);
        }
        return null;
    }

    /**
     * 店舗名検索.
     * @param searchKeyword 検索キーワード
     */
    private void searchKeyword(String searchKeyword) {
        // With a prefecture name, a new search opens a separate result page. Otherwise this screen
        // stores the keyword, re-enables paging, empties the list and reloads from offset -1.
        if (name != null) {     // 県が指定されているため新規店舗名検索
            showSearchResultNewPage(searchKeyword);
        } else {
            keyword = searchKeyword;
            reachedEnd = false;
            data.clear();
            arrayAdapter.notifyDataSetChanged();
            resetListVisibility();
            loadArcades(-1);
        }
    }

    /**
     * APIによる店舗取得.
     * @param offset オフセット
     */
    private void loadArcades(int offset) {
        // A keyword takes priority over prefectureId when both are set.
        if (keyword != null) {      // 店舗名検索
            loadArcades(new ArcadesGetRequest(LIMIT, offset, keyword, 0));
        } else {       // 対象地域が指定されている場合
            loadArcades(new ArcadesGetRequest(prefectureId, LIMIT, offset, 0));
        }
    }

    /**
     * APIによる店舗取得.
     * @param request APIリクエスト
     */
    private void loadArcades(ArcadesGetRequest request) {
        apiRequest(request);
    }

    /**
     * データ読み込み開始
     */
    @Override
    void startLoadData() {
        loadArcades(-1);
    }

    /**
     * ArcadesGetResponseを受け取った後の処理
     * @param request API Request param
     * @param result API結果
     */
    @Override
    void receivedResponse(@NonNull ApiRequest request, @NonNull ApiResponse result) {

        // Both the request and the response must be arcade types. Any other response still
        // refreshes the adapter and clears search focus below.
        if (result instanceof ArcadesGetResponse && request instanceof ArcadesGetRequest) {
            ArcadesGetRequest arcadesGetRequest = (ArcadesGetRequest) request;
            ArcadesGetResponse response = (ArcadesGetResponse) result;
            int offset = arcadesGetRequest.getOffset();
            // Offset -1 marks the first page, so rows from a previous search are dropped only
            // then.
            if (offset < 0) {
                data.clear();
            }
            List<Arcade> arcadeList = response.getArcades();
            if (arcadeList != null) {
                data.addAll(arcadeList);
            }
            // Example: with a limit of 20, a page of 20 rows keeps paging on, while 7 rows or a
            // null list set reachedEnd.
            reachedEnd = arcadeList == null || arcadeList.size() < arcadesGetRequest.getLimit();
        }
        // view update.
        arrayAdapter.notifyDataSetChanged();
        // 検索窓のフォーカスを外す
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                searchView.clearFocus();
            }
        });
    }

    /**
     * 検索文字列の入力終了を受け取った場合の処理
     * 店舗名検索を行う
     * @param word 検索文字列
     */
    @Override
    void onRequestSearch(String word) {
        searchKeyword(word);
    }

    /**
     * 店舗選択
     * @param arcade 選択した店
     */
    abstract void selectedItem(Arcade arcade);

    /**
     * 新規店舗検索
     * @param word キーワード
     */
    abstract void showSearchResultNewPage(String word);

    @Override
    void onCancelSearch() {
        // In a prefecture list, cancelling only closes the search; in a keyword-only list it
        // leaves the screen.
        if (name == null) {       // 店舗名検索の場合はキャンセルで戻る
            goBack();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Fires when the last item is visible, data is non-empty and more pages may exist. With 40
        // rows loaded, the next request uses offset 40.
        if (data.size() > 0 && totalItemCount == (firstVisibleItem + visibleItemCount) && !reachedEnd) {
            loadArcades(data.size());        // offset based on data size.
        }
    }
}
