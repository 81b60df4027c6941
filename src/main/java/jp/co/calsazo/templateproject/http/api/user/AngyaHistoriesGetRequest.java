/*
 * Builds the GET for angya histories with optional paging and sorting. Each field starts as an
 * unset marker (-1 or null) and can be changed through the setters before sending. getQueryParams
 * turns only the set fields into parameters, and the reply is matched to
 * AngyaHistoriesGetResponse.
 */
package jp.co.calsazo.templateproject.http.api.user;

import android.support.annotation.NonNull;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

public class AngyaHistoriesGetRequest extends ApiRequest {

    /**
     * Memberless marker put on the order field and parameters that are meant to hold one of the
     * four ORDER_ strings below. Those strings are sent as the order value unchanged.
     */
    public @interface Order {}
    public static final String ORDER_DATE_ASC = "date_asc";
    public static final String ORDER_DATE_DESC = "date_desc";
    public static final String ORDER_ARCADE_NAME_ASC = "arcade_name_asc";
    public static final String ORDER_ARCADE_NAME_DESC = "arcade_name_desc";

    /**
     * limit and fromId use -1 for unset, and any value of 0 or more is sent.
     */
    private int limit;
    private long fromId;
    private Date fromDate;
    @Order
    private String order;

    /**
     * Leaves all four filters unset, so getQueryParams returns an empty map.
     */
    public AngyaHistoriesGetRequest() {
        limit = -1;
        fromId = -1;
        fromDate = null;
        order = null;
    }

    public AngyaHistoriesGetRequest(int limit, long fromId, Date fromDate, @Order String order) {
        this.limit = limit;
        this.fromId = fromId;
        this.fromDate = fromDate;
        this.order = order;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.ANGYA_HISTORIES_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        // A new map is built on every call. Example: limit 20, fromId -1, fromDate null and
        // ORDER_DATE_DESC give {limit=20, order=date_desc}. A limit of 0 is still sent, while -1
        // or anything lower is left out.
        Map<String, String> params = new HashMap<>();
        if (limit > -1)
            params.put("limit", String.valueOf(limit));
        if (fromId > -1)
            params.put("from_id", String.valueOf(fromId));
        if (fromDate != null)
            params.put("from_date", DateTimeUtil.formatToQueryParamDate(fromDate));
        if (order != null)
            params.put("order", order);

        return params;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return AngyaHistoriesGetResponse.class;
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
    public String getBodyData() {
        return null;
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
