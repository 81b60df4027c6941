/*
 * GET request for ApiUrl.ACCOUNTS_URL. It has no body, headers or query parameters, and its reply
 * is matched to AccountsGetResponse.
 */
package jp.co.calsazo.templateproject.http.api.user;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class AccountsGetRequest extends ApiRequest {

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.ACCOUNTS_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        // Returns null, not an empty map, because unlike the history and list requests this one
        // takes no paging values.
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return AccountsGetResponse.class;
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
