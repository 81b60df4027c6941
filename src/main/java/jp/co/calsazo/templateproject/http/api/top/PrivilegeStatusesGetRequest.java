/*
 * GET request for the list of privilege statuses. It uses a fixed URL and has no body, headers or
 * query parameters, and its reply is matched to PrivilegeStatusesGetResponse.
 */
package jp.co.calsazo.templateproject.http.api.top;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class PrivilegeStatusesGetRequest extends ApiRequest {

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.PRIVILEGE_STATUSES_URL;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        // Pairs this request with PrivilegeStatusesGetResponse, whose parseData reads the
        // privilege_statuses array.
        return PrivilegeStatusesGetResponse.class;
    }

    @Override
    public String getBodyData() {
        // A GET carries no body here, so null is returned rather than an empty string.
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
        return null;
    }
}
