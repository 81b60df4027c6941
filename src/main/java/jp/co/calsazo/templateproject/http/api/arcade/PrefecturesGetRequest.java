/*
 * Builds a GET for prefectures, optionally narrowed to one region. The region id defaults to -1,
 * and getQueryParams adds region_id only when the id is zero or more.
 */
package jp.co.calsazo.templateproject.http.api.arcade;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class PrefecturesGetRequest extends ApiRequest {
    /**
     * -1 means no region filter; the value is set through the constructor or setRegionId.
     */
    private long regionId = -1;

    public PrefecturesGetRequest() {
    }

    public PrefecturesGetRequest(long regionId) {
        this.regionId = regionId;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.PREFECTURES_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        final Map<String, String> params = new HashMap<>();
        // Region 0 is sent as region_id=0; with no region the map comes back empty rather than
        // null.
        if (regionId > -1) {
            params.put("region_id", String.valueOf(regionId));
        }
        return params;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    @Override
    public String getBodyData() {
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return PrefecturesGetResponse.class;
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }
}
