/*
 * Describes a GET on the status URL with no body, headers or query parameters; the reply is read
 * as SegaIdStatusGetResponse.
 */
package jp.co.calsazo.templateproject.http.api.segaid;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class SegaIdStatusGetRequest extends ApiRequest {

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.STATUS_URL;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        // SegaIdStatusGetResponse expects a status object inside the reply data and leaves its
        // result null when there is none.
        return SegaIdStatusGetResponse.class;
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

    @Override
    public Map<String, String> getQueryParams() {
        return null; //query parameters
    }
}
