/*
 * Fetches the medal bank list with a GET to MEDAL_BANKS_URL, carrying no body and null headers and
 * query parameters. MedalBanksPostRequest uses the same URL with POST to add a bank, so only the
 * HTTP method tells the two apart.
 */
package jp.co.calsazo.templateproject.http.api.medalbank;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

/**
 * メダルバンク一覧
 */
public class MedalBanksGetRequest extends ApiRequest {

    /**
     * The request needs no input, so the constructor stores nothing.
     */
    public MedalBanksGetRequest() {
    }

    @Override
    @NonNull
    public String getUrl() {
        return ApiUrl.MEDAL_BANKS_URL;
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

    @Override
    public String getBodyData() {
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return MedalBanksGetResponse.class;
    }
}
