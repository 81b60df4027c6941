/*
 * Lists the regions fetched from the regions API and passes the tapped region to a subclass. init
 * builds a RegionSelectAdapter over the shared data list and wires the list's tap listener.
 * startLoadData sends a RegionsGetRequest, and receivedResponse refills data and refreshes the
 * adapter. makeQuery builds the from_view_id query that other screens use to open this one.
 */
package jp.co.calsazo.templateproject.ui.fragment.arcade;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.arcade.RegionsGetRequest;
import jp.co.calsazo.templateproject.http.api.arcade.RegionsGetResponse;
import jp.co.calsazo.templateproject.model.data.Region;
import jp.co.calsazo.templateproject.ui.view.adapter.HeaderListView;
import jp.co.calsazo.templateproject.ui.view.adapter.arcade.RegionSelectAdapter;

/**
 * マイゲーセンの地方選択Fragment（SelectArcadePrefectureFragmentへの中継Fragment）
 *
 */
public abstract class SelectArcadeRegionBaseFragment extends SelectArcadeBaseFragment<Region> {

    private final String TAG = getClass().getSimpleName();


    /**
     * クエリー生成
     * @param fromViewId 遷移元viewID
     * @return query
     */
    public static Map<String, String> makeQuery(String fromViewId) {
        // A null source view id yields a null map rather than an empty one, so the caller gets no
        // query at all.
        if (fromViewId == null) {
            return null;
        }
        Map<String, String> query = new HashMap<>();
        query.put("from_view_id", fromViewId);
        return query;
    }

    /**
     * Only the source view id is read from the deep link; the region list needs no other
     * parameter.
     */
    void setQueryParam(Uri uri) {
        setFromViewId(uri);
    }

    /**
     * 初期化処理
     */
    @Override
    void init() {
        getTitleBar().setTitle(getTitle());
        // The adapter wraps the same data list that receivedResponse refills, so
        // notifyDataSetChanged is enough to show new rows.
        arrayAdapter = new RegionSelectAdapter(getContext(), data);
        listView.setAdapter(arrayAdapter);
        listView.setHeaderListViewListener(new HeaderListView.HeaderListViewListener() {
            @Override
            public void onSelectItem(View view, int position) {
                IDTDebugLog.d(TAG, "selected: " + position);
                // Positions outside the loaded list, including negative ones, are ignored and
                // never reach selectedItem.
                if (position >= 0 && position < data.size()) {
                    selectedItem(data.get(position));
                }
            }
        });
    }

    /**
     * データ読み込み開始
     */
    @Override
    void startLoadData() {
        apiRequest(new RegionsGetRequest());     // 地方取得API
    }

    /**
     * RegionsGetResponseを受け取った後の処理
     * @param request API Request param
     * @param result API結果
     */
    @Override
    void receivedResponse(@NonNull ApiRequest request, @NonNull ApiResponse result) {
        // Data is cleared before adding, so each regions response replaces the previous regions; a
        // null region list leaves the list empty.
        if (result instanceof RegionsGetResponse) {
            RegionsGetResponse response = (RegionsGetResponse) result;
            // data.
            data.clear();
            if (response.getRegions() != null) {
                data.addAll(response.getRegions());
            }
        }
        // view update.
        arrayAdapter.notifyDataSetChanged();
    }

    abstract void selectedItem(Region item);

    /**
     * Cancelling a search has no effect on the region list.
     */
    @Override
    void onCancelSearch() {
    }
}
