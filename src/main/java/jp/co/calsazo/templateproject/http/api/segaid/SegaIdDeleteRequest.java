/*
 * Describes a DELETE on the SegaId URL with no body, headers or query parameters; the reply is
 * read as SegaIdDeleteResponse.
 */
package jp.co.calsazo.templateproject.http.api.segaid;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class SegaIdDeleteRequest extends ApiRequest {

    @NonNull
    @Override
    public String getUrl() {
        // Shares SEGA_ID_URL with SegaIdPostRequest, so only the HTTP method returned below tells
        // the two calls apart.
        return ApiUrl.SEGA_ID_URL;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return SegaIdDeleteResponse.class;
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
        return HttpRequest.HTTP_METHOD_DELETE;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null; //query parameters
    }
}
