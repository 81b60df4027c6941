/*
 * Builds a paged GET request for campaign entries, where limit and fromId become optional query
 * parameters. Both start at -1, which means the parameter is left out. They can be set through the
 * second constructor or the setters any time before getQueryParams runs.
 */
package jp.co.calsazo.templateproject.http.api.campaign;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class CampaignsEntriesGetRequest extends ApiRequest {

    private int limit = -1;
    private long fromId = -1;

    public CampaignsEntriesGetRequest() {

    }

    public CampaignsEntriesGetRequest(int limit, long fromId) {
        this.limit = limit;
        this.fromId = fromId;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.CAMPAIGN_ENTRIES_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        // A new map is built on each call, so it reflects the current fields; with the defaults it
        // is empty but never null.
        Map<String, String> params = new HashMap<>();
        // Any negative value is dropped and zero is kept. For example, limit 20 with fromId -1
        // gives only limit=20.
        if (this.limit > -1)
            params.put("limit", String.valueOf(this.limit));
        if (this.fromId > -1)
            params.put("from_id", String.valueOf(this.fromId));
        return params;
    }

    @Override
    public String getBodyData() {
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return CampaignsEntriesGetResponse.class;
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
