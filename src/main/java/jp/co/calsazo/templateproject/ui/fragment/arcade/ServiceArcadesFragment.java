/*
 * Shows every available arcade grouped by prefecture in an always-expanded ExpandableListView,
 * loading more pages as the user scrolls. onCreateView inflates the layout once and starts the
 * first request. loadData allows one ArcadesGetRequest at a time by holding it in
 * arcadesGetRequest, and the ApiManagerListener callbacks act only on that same request object
 * before clearing it. Successful pages are merged into arcadeMap, which the adapter reads, and
 * then every group is expanded. The next page's offset is the number of arcades already shown,
 * taken from the adapter's child counts.
 */
package jp.co.calsazo.templateproject.ui.fragment.arcade;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.arcade.ArcadesGetRequest;
import jp.co.calsazo.templateproject.http.api.arcade.ArcadesGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Arcade;
import jp.co.calsazo.templateproject.model.data.Prefecture;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.MenuButton;
import jp.co.calsazo.templateproject.ui.view.adapter.arcade.service.ServiceArcadesAdapter;

/**
 * 利用可能店舗一覧
 *
 */
public class ServiceArcadesFragment extends ScrollBaseFragment implements ApiManagerListener {

    public static ServiceArcadesFragment makeFragment() {
        return new ServiceArcadesFragment();
    }

    private View rootView;
    private ExpandableListView listView;
    private ServiceArcadesAdapter serviceArcadesAdapter;
    /**
     * Maps each prefecture name to its arcades, in the order each prefecture first appeared. The
     * adapter reads this map, so changes here need notifyDataSetChanged.
     */
    private final Map<String, List<Arcade>> arcadeMap = new LinkedHashMap<>();

    private ApiManager apiManager;
    /**
     * The request in flight, or null when idle; it also acts as the lock that stops scroll events
     * from sending overlapping requests.
     */
    private ArcadesGetRequest arcadesGetRequest;
    private static final int LIMIT = PlatoApplication.getContext().getResources().getInteger(R.integer.arcade_get_request_limit);
    /**
     * Set when a page comes back without a list or shorter than its limit, which ends scroll
     * paging.
     */
    private boolean reachedEnd;


    /**
     * Create a view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeping rootView means a recreated view reuses the inflated layout and the loaded rows
        // instead of loading again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_service_arcades, container, false);
            initView(rootView);

            // The first page uses offset -1; later pages pass the loaded arcade count.
            loadData(-1);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("利用可能店舗一覧");
    }

    /**
     * Initialize views.
     * @param rootView Base view
     */
    private void initView(View rootView) {
        setTitleBar((IDTTitleBar) rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_service_arcades));

        serviceArcadesAdapter = new ServiceArcadesAdapter(rootView.getContext(), arcadeMap);
        listView = (ExpandableListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(serviceArcadesAdapter);

        listView.setOnScrollListener(this);
        // Consuming group clicks keeps every group open once openAllGroup has expanded it.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;    // グループ行をタップしても開閉しない
            }
        });

        MenuButton menuButton = getMenuButton();
        if (menuButton != null) {
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), listView.getPaddingBottom() + menuButton.getHeight());
        }
    }

    /**
     * 店舗一覧取得.
     * @param offset オフセット
     */
    private void loadData(int offset) {
        if (arcadesGetRequest != null) {        // すでに取得リクエスト中
            return;
        }
        arcadesGetRequest = new ArcadesGetRequest(LIMIT, offset, null);
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        // The listener is set before each request, so that request's callbacks reach this
        // fragment.
        apiManager.setListener(this);
        // If the manager refuses the request, the lock is released at once and an app error dialog
        // is shown, so a later scroll can retry.
        if (apiManager.request(arcadesGetRequest)) {
            showIndicator();    // 成功時
        } else {
            arcadesGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * 全グループを開く.
     */
    private void openAllGroup() {
        int groupCount = serviceArcadesAdapter.getGroupCount();
        // 動いて見えないように初期表示する
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i, false);
        }
    }

    /**
     * 取得した店舗を都道府県ごとに追加する.
     * @param arcadeList 取得した店舗リスト
     */
    private void appendArcades(List<Arcade> arcadeList) {
        // Example: arcades A (Tokyo), B (Osaka) and C (Tokyo) become {Tokyo: [A, C], Osaka: [B]},
        // adding to groups from earlier pages. Arcades with no prefecture are skipped.
        Iterator<Arcade> iterator = arcadeList.iterator();
        while (iterator.hasNext()) {
            Arcade arcade = iterator.next();
            Prefecture prefecture = arcade.getPrefecture();
            if (prefecture != null) {
                String key = prefecture.getName();
                List<Arcade> childList = arcadeMap.get(key);
                // A missing or empty group gets a fresh list; replacing the value of an existing
                // key keeps its position in the LinkedHashMap.
                if (childList == null || childList.isEmpty()) {
                    childList = new ArrayList<>();
                    arcadeMap.put(key, childList);
                }
                childList.add(arcade);
            }
        }
    }

    /**
     * 取得済み店舗数
     * @return count
     */
    private int getTotalArcadesCount() {
        // Sums child counts across groups as the adapter reports them; this total becomes the next
        // page offset.
        int groupCount = serviceArcadesAdapter.getGroupCount();
        int total = 0;
        for (int idx = 0; idx < groupCount; idx++) {
            total += serviceArcadesAdapter.getChildrenCount(idx);
        }
        return total;
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse result) {     // 正常時
        // The identity check ignores responses to any other request on the shared listener.
        if (arcadesGetRequest != null && arcadesGetRequest == request) {
            if (result instanceof ArcadesGetResponse) {
                List<Arcade> arcadeList = ((ArcadesGetResponse) result).getArcades();
                if (arcadeList != null) {
                    appendArcades(arcadeList);
                }
                // Example: with a limit of 20, a page of 20 arcades keeps paging on, while 12
                // arcades or a null list end it.
                reachedEnd = arcadeList == null || arcadeList.size() < ((ArcadesGetRequest) request).getLimit();
                // data & view update.
                serviceArcadesAdapter.notifyDataSetChanged();
                // すべてのグループを開く
                openAllGroup();
            }
            // The indicator and the lock are cleared even when the result is not an
            // ArcadesGetResponse.
            dismissIndicator();
            arcadesGetRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError apiError) {       // APIエラー時
        // Clearing the lock first lets a later scroll send the same page again.
        if (arcadesGetRequest != null && arcadesGetRequest == request) {
            arcadesGetRequest = null;
            dismissIndicator();
            showErrorDialog(apiError);
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {       // エラー時
        if (arcadesGetRequest != null && arcadesGetRequest == request) {
            arcadesGetRequest = null;
            dismissIndicator();
            // When toLogout handles the error code, no error dialog is shown.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Needs at least one group, no known end and the last row visible. Repeated scroll events
        // while a page loads are dropped by loadData.
        if (arcadeMap.size() > 0 && totalItemCount <= (firstVisibleItem + visibleItemCount) && !reachedEnd) {     // 画面の一番下にスクロールした場合
            loadData(getTotalArcadesCount());        // arcade size.
        }
    }
}
