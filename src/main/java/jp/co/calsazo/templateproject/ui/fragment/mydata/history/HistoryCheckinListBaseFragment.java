/*
 * Check-in-specific half of the paged history list. It builds CheckinHistoriesGetRequest objects
 * from the shared histories list and a page limit taken from a resource. It maps the displayed
 * sort labels to API order strings. It extracts CheckinHistory lists from matching responses. The
 * base class calls makeHistoryGetRequest to page, getRequestFromId to decide whether to clear or
 * append, and getRequestLimit to detect the final page.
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
import jp.co.calsazo.templateproject.http.api.user.CheckinHistoriesGetRequest;
import jp.co.calsazo.templateproject.http.api.user.CheckinHistoriesGetResponse;
import jp.co.calsazo.templateproject.model.data.CheckinHistory;
import jp.co.calsazo.templateproject.ui.view.adapter.mydata.history.CheckinHistoryAdapter;

public abstract class HistoryCheckinListBaseFragment
        extends HistoryListBaseFragment<CheckinHistory> {

    /**
     * Built once over the shared histories list, so the base class only has to mutate that list
     * and call notifyDataSetChanged.
     */
    private CheckinHistoryAdapter adapter;
    /**
     * Resolved in a field initializer through the application context, which must exist at
     * construction. It serves both as the page size in every request and as the short-page
     * threshold that sets reachedEnd.
     */
    private final int limit = PlatoApplication.getContext().getResources()
            .getInteger(R.integer.mydata_history_angya_get_request_limit);

    @Override
    @NonNull
    ArrayAdapter getAdapter(Context context) {
        // Returning the cached instance keeps the adapter attached to the ListView identical to
        // the one being refreshed.
        if (adapter == null) {
            adapter = new CheckinHistoryAdapter(context, histories);
        }
        return adapter;
    }

    @Override
    @NonNull
    String[] getSortTexts() {
        return getResources().getStringArray(R.array.mydata_history_check_in_sorts);
    }

    @Override
    @NonNull
    ApiRequest makeHistoryGetRequest(int index, String order, Date fromDate) {
        // Index -1, or any index outside the list, yields fromId -1 and so a first-page request.
        // For example, with 40 items and index 39, the request continues after the id of the 40th
        // item.
        final long fromId = (index < 0 || index >= histories.size()) ? -1 : histories.get(index).getId();
        return new CheckinHistoriesGetRequest(limit, fromId, fromDate, order);
    }

    @Override
    @NonNull
    Map<String, String> getOrderMap() {
        // Keys are display labels that must match the getSortTexts entries exactly; an unmatched
        // label makes getOrderString return null.
        Map<String, String> map = new HashMap<>();
        map.put(getString(R.string.mydata_history_sort_date_desc), "date_desc");
        map.put(getString(R.string.mydata_history_sort_date_asc), "date_asc");
        map.put(getString(R.string.mydata_history_sort_arcade_desc), "arcade_name_desc");
        map.put(getString(R.string.mydata_history_sort_arcade_asc), "arcade_name_asc");
        return map;
    }

    @Override
    List<CheckinHistory> getReceivedData(ApiRequest request, ApiResponse response) {
        // Stays null when the request or response has another type, and the base class counts a
        // null page as the end of data.
        List<CheckinHistory> checkinHistories = null;
        if (request instanceof CheckinHistoriesGetRequest
                && response instanceof CheckinHistoriesGetResponse) {
            checkinHistories = ((CheckinHistoriesGetResponse) response).getCheckinHistories();
        }
        return checkinHistories;
    }

    @Override
    int getRequestLimit() {
        return limit;
    }

    @Override
    long getRequestFromId(ApiRequest request) {
        // -1 for foreign request types; the base class then clears existing rows before adding the
        // result.
        long fromId = -1;
        if (request instanceof CheckinHistoriesGetRequest) {
            fromId = ((CheckinHistoriesGetRequest) request).getFromId();
        }
        return fromId;
    }
}
