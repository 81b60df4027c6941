/*
 * Describes a GET on the coupons URL with optional limit and from_id query parameters taken from
 * two fields, which are set by the constructor or by setters. Body and headers are null, and the
 * reply is read as TicketsCouponsGetResponse.
 */
package jp.co.calsazo.templateproject.http.api.ticket;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class TicketsCouponsGetRequest extends ApiRequest {

    /**
     * -1 marks a value as unset; getQueryParams leaves out any negative value.
     */
    private int limit = -1;
    private long fromId = -1;

    public TicketsCouponsGetRequest() {}

    public TicketsCouponsGetRequest(int limit, long fromId) {
        this.limit = limit;
        this.fromId = fromId;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.COUPONS_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        // A fresh map is built from the current fields on each call, so setter changes apply to
        // the next call; with both fields unset the map is empty rather than null. Example: limit
        // 20 with fromId -1 gives {limit=20}, and limit 0 still sends limit=0.
        Map<String, String> params = new HashMap<>();

        if (limit > -1) {
            params.put("limit", String.valueOf(limit));
        }

        if (fromId > -1) {
            params.put("from_id", String.valueOf(fromId));
        }

        return params;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return TicketsCouponsGetResponse.class;
    }

    @Override
    public String getBodyData() {
        return null; //post data
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    public int getLimit() {
        return limit;
    }

    public long getFromId() {
        return fromId;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }
}
