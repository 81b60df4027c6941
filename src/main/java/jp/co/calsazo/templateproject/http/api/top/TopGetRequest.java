/*
 * GET request for ApiUrl.TOP_URL. It has no body, headers or query parameters, and its reply is
 * matched to TopGetResponse, which builds a Top from it.
 */
package jp.co.calsazo.templateproject.http.api.top;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class TopGetRequest extends ApiRequest {

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.TOP_URL;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        // Pairs this request with TopGetResponse, whose parseData hands the whole reply object to
        // the Top constructor.
        return TopGetResponse.class;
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

    @Override
    public Map<String, String> getQueryParams() {
        // Returns null rather than an empty map, so this class adds no query string.
        return null;
    }
}
