/*
 * GET request for coupons at ApiUrl.ME_COUPONS_URL with optional limit and fromId paging. Either
 * value can be set by constructor or setter, and getQueryParams sends only those at 0 or above.
 * The reply is matched to CouponsGetResponse.
 */
package jp.co.calsazo.templateproject.http.api.user;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class CouponsGetRequest extends ApiRequest {
    /**
     * -1 means unset for both limit and fromId.
     */
    private int limit;
    private long fromId;

    public CouponsGetRequest() {
        limit = -1;
        fromId = -1;
    }

    public CouponsGetRequest(int limit, long fromId) {
        this.limit = limit;
        this.fromId = fromId;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.ME_COUPONS_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        // Example: new CouponsGetRequest(10, 0) gives {limit=10, from_id=0}, since 0 counts as
        // set. The no-argument constructor gives an empty map, not null.
        Map<String, String> params = new HashMap<>();
        if (limit > -1)
            params.put("limit", String.valueOf(limit));
        if (fromId > -1)
            params.put("from_id", String.valueOf(fromId));

        return params;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return CouponsGetResponse.class;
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
