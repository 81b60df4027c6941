/*
 * Builds the GET request for the notice list at ApiUrl.NOTICES_URL. Limit and fromId are optional
 * paging values that become query parameters, and NoticesGetResponse parses the reply.
 */
package jp.co.calsazo.templateproject.http.api.notice;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class NoticesGetRequest extends ApiRequest {
    /**
     * -1 marks a value as unset, which is the state the no-argument constructor leaves. Setting
     * either field back to -1 drops it from the query.
     */
    private int limit = -1;
    private long fromId = -1L;

    public NoticesGetRequest() {
    }

    public NoticesGetRequest(int limit, long fromId) {
        this.limit = limit;
        this.fromId = fromId;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.NOTICES_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        // Only values of zero or more are sent, so zero is included. With limit 20 and fromId -1
        // the map holds just limit=20, and with nothing set it is empty rather than null.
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
        return NoticesGetResponse.class;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public String getBodyData() {
        return null;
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
