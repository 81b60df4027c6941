/*
 * Describes a plain GET of the fixed card list URL, with no query parameters, body or extra
 * headers. Its only link to the reply is getApiResponseClass, which names CardsGetResponse as the
 * type to build.
 */
package jp.co.calsazo.templateproject.http.api.card;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

/**
 * カードリスト取得APIのリクエストクラスです。
 */

public class CardsGetRequest extends ApiRequest {
    public CardsGetRequest() {
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    @NonNull
    @Override
    public String getUrl() {
        // The URL is a constant and nothing varies per instance, so every instance issues the same
        // request.
        return ApiUrl.CARDS_URL;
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
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return CardsGetResponse.class;
    }

}
