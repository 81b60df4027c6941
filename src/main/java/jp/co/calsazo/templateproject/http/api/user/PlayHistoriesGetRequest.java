/*
 * Builds a GET on PLAY_HISTORIES_URL whose filters travel only as query parameters. Limit,
 * starting id, starting date and sort order start as sentinels (-1, -1, null, null). They can be
 * set through the four-argument constructor or the setters. getQueryParams reads them at call time
 * and adds only those that differ from their sentinel. The Order annotation marks order as one of
 * the six sort strings declared here.
 */
package jp.co.calsazo.templateproject.http.api.user;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

/**
 * プレー履歴取得.
 * <p>
 * リクエストURLとボディを含む HTTP リクエストを担当します.
 */
public class PlayHistoriesGetRequest extends ApiRequest{

    public static final String ORDER_ARCADE_NAME_ASC = "arcade_name_asc";
    public static final String ORDER_ARCADE_NAME_DESC = "arcade_name_desc";
    public static final String ORDER_GAME_NAME_ASC = "game_name_asc";
    public static final String ORDER_GAME_NAME_DESC = "game_name_desc";
    public static final String ORDER_DATE_ASC = "date_asc";
    public static final String ORDER_DATE_DESC = "date_desc";

    @StringDef({ORDER_ARCADE_NAME_ASC, ORDER_ARCADE_NAME_DESC, ORDER_GAME_NAME_ASC,
            ORDER_GAME_NAME_DESC, ORDER_DATE_ASC, ORDER_DATE_DESC})
    public @interface Order {}

    /**
     * -1 and null mean "not set". Any value from 0 upward is sent, so a limit of 0 still appears
     * as "limit": "0".
     */
    private int limit = -1;
    private long fromId = -1L;
    private Date fromDate = null;
    @Order
    private String order = null;

    public PlayHistoriesGetRequest() {
    }

    public PlayHistoriesGetRequest(int limit, long fromId, Date fromDate, @Order String order) {
        this.limit = limit;
        this.fromId = fromId;
        this.fromDate = fromDate;
        this.order = order;
    }

    @NonNull
    public String getUrl() {
        return ApiUrl.PLAY_HISTORIES_URL;
    }

    /**
     * Returns a new map on each call, empty rather than null when nothing is set. For example,
     * limit 20, fromId -1, fromDate null and ORDER_DATE_DESC give {"limit": "20", "order":
     * "date_desc"}.
     */
    public Map<String, String> getQueryParams() {
        Map<String, String> map = new HashMap<>();
        if (limit > -1) {
            map.put("limit", String.valueOf(limit));
        }
        if (fromId > -1L) {
            map.put("from_id", String.valueOf(fromId));
        }
        if (fromDate != null) {
            // The date is turned into text by DateTimeUtil.formatToQueryParamDate.
            map.put("from_date", DateTimeUtil.formatToQueryParamDate(fromDate));
        }
        if (order != null) {
            map.put("order", order);
        }
        return map;
    }

    public String getBodyData() {
        return null;
    }

    public Class<? extends ApiResponse> getApiResponseClass() {
        return PlayHistoriesGetResponse.class;
    }

    public int getLimit() {
        return limit;
    }

    public long getFromId() {
        return fromId;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public String getOrder() {
        return order;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setOrder(@Order String order) {
        this.order = order;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }
}
