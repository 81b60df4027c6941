/*
 * Supplies the play-history side of a paged, sortable history list: it builds play-history
 * requests, maps sort labels to API order codes, and pulls the received rows and the paging cursor
 * back out of requests and responses. The base class gets one adapter bound to the shared
 * histories list, so rows added to that list show through it. The page size is read once from
 * resources at construction and used both in every request and as the reported limit.
 */
package jp.co.calsazo.templateproject.ui.fragment.mydata.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.user.PlayHistoriesGetRequest;
import jp.co.calsazo.templateproject.http.api.user.PlayHistoriesGetResponse;
import jp.co.calsazo.templateproject.model.data.PlayHistory;
import jp.co.calsazo.templateproject.ui.view.adapter.mydata.history.PlayHistoryAdapter;

/**
 *<p>
 * プレイ履歴フラグメントの基底クラス
 *</p>
 */
public abstract class HistoryPlayListBaseFragment extends HistoryListBaseFragment<PlayHistory> {

    // プレイ履歴リクエストで取得する一度あたりの件数
    private final int limit;

    /**
     * Created on the first getAdapter call and reused afterwards, so repeated calls return the
     * same adapter over the same list.
     */
    private PlayHistoryAdapter adapter;

    /**
     * コンストラクタ
     */
    public HistoryPlayListBaseFragment() {

        // Read through the application context because a fragment's own resources are not
        // reachable from its constructor, before it is attached.
        limit = PlatoApplication.getContext().getResources().getInteger(R.integer.mydata_history_play_get_request_limit);
    }

    @Override
    @NonNull
    ArrayAdapter getAdapter(Context context) {

        if (adapter == null) {
            adapter = new PlayHistoryAdapter(context, histories);
        }
        return adapter;
    }

    @Override
    @NonNull
    String[] getSortTexts() {
        return getResources().getStringArray(R.array.mydata_history_play_sorts);
    }

    @Override
    @NonNull
    ApiRequest makeHistoryGetRequest(int historyNumber, String orderCode, Date date) {

        long fromId;
        // An out-of-range index, such as -1 or one past the end, gives fromId -1 (no cursor);
        // otherwise that row's id is sent, e.g. index 19 of 20 rows sends the id of the last row.
        if (historyNumber < 0 || historyNumber >= histories.size()) {
            fromId = -1;
        } else {
            fromId = histories.get(historyNumber).getId();
        }
        return new PlayHistoriesGetRequest(limit, fromId, date, orderCode);
    }

    @Override
    @NonNull
    Map<String, String> getOrderMap() {

        // Keys are the localized sort labels, so lookups must use exactly the strings shown as
        // sort texts; the values are the fixed codes sent as orderCode.
        Map<String, String> map = new HashMap<>();
        map.put(getString(R.string.mydata_history_sort_date_desc), "date_desc");
        map.put(getString(R.string.mydata_history_sort_date_asc), "date_asc");
        map.put(getString(R.string.mydata_history_sort_arcade_desc), "arcade_name_desc");
        map.put(getString(R.string.mydata_history_sort_arcade_asc), "arcade_name_asc");
        map.put(getString(R.string.mydata_history_sort_game_desc), "game_name_desc");
        map.put(getString(R.string.mydata_history_sort_game_asc), "game_name_asc");
        return map;
    }

    @Override
    List<PlayHistory> getReceivedData(ApiRequest request, ApiResponse response) {

        // Returns null when the pair is not a play-history request with a play-history response.
        if (request instanceof PlayHistoriesGetRequest && response instanceof PlayHistoriesGetResponse) {

            PlayHistoriesGetResponse playHistoriesGetResponse = (PlayHistoriesGetResponse) response;
            return playHistoriesGetResponse.getPlayHistories();
        }

        return null;
    }

    @Override
    int getRequestLimit() {
        return limit;
    }

    @Override
    long getRequestFromId(ApiRequest request) {

        // Reads back the cursor that makeHistoryGetRequest put into the request, or -1 for any
        // other request type, the same no-cursor value used there.
        if (request instanceof PlayHistoriesGetRequest) {
            return ((PlayHistoriesGetRequest) request).getFromId();
        }

        return -1;
    }
}
