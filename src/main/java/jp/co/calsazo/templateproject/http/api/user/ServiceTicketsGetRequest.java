/*
 * Describes a GET for service tickets whose URL, method, response class and query string come from
 * its overrides; there is no body and no extra header. Paging is optional: limit and fromId start
 * at -1, and any negative value keeps its query key out.
 */
package jp.co.calsazo.templateproject.http.api.user;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class ServiceTicketsGetRequest extends ApiRequest{
    /**
     * -1 is the "not set" sentinel that getQueryParams checks; 0 is a real value and is sent.
     */
    private int limit = -1;
    private long fromId = -1;

    public ServiceTicketsGetRequest() {
        super();
    }

    public ServiceTicketsGetRequest(int limit, long fromId) {
        super();
        this.limit = limit;
        this.fromId = fromId;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.SERVICE_TICKETS_URL;
    }

    @Override
    public String getBodyData() {
        return null;
    }

    @Override
    public HashMap<String, String> getHeader() { return null; }

    @Override
    public Map<String, String> getQueryParams(){
        Map<String, String> queryParams = new HashMap<>();
        // When both are negative an empty map, not null, is returned; e.g. limit 20 with fromId -1
        // gives only limit=20.
        if(limit > -1) queryParams.put("limit", String.valueOf(limit));
        if(fromId > -1) queryParams.put("from_id", String.valueOf(fromId));
        return queryParams;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return ServiceTicketsGetResponse.class;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    public int getLimit() {return limit;}

    public long getFromId() {return fromId;}

    public void setLimit(int limit) {this.limit = limit;}

    public void setFromId(long fromId) {this.fromId = fromId;}
}
