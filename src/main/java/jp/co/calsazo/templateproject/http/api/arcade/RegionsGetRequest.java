/*
 * Describes a parameterless GET for the region list, naming RegionsGetResponse as the class that
 * parses the reply.
 */
package jp.co.calsazo.templateproject.http.api.arcade;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class RegionsGetRequest extends ApiRequest {
    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.REGIONS_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        // Returns null here, whereas the arcade and prefecture requests return an empty map when
        // they have no parameters.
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

    @Override
    public String getBodyData() {
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return RegionsGetResponse.class;
    }
}
