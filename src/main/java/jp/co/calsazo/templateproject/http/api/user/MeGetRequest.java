/*
 * Defines a GET on ME_URL with no body and null query parameters and header, and pairs it with
 * MeGetResponse as the reply type. The class holds no state, so every instance returns the same
 * values on every call.
 */
package jp.co.calsazo.templateproject.http.api.user;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

/**
 * マイプロフィール取得.
 * <p>
 * リクエストURLとボディを含む HTTP リクエストを担当します.
 */
public class MeGetRequest extends ApiRequest {
    @NonNull
    public String getUrl() {
        return ApiUrl.ME_URL;
    }

    public Map<String, String> getQueryParams() {
        return null;
    }

    public String getBodyData() {
        return null;
    }

    public Class<? extends ApiResponse> getApiResponseClass() {
        return MeGetResponse.class;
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
