/*
 * Describes a GET of the fixed character category list URL, with no query parameters, body or
 * extra headers. The reply is to be built as CharacterCategoriesGetResponse, the class
 * getApiResponseClass returns.
 */
package jp.co.calsazo.templateproject.http.api.character;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

/**
 * キャラクターカテゴリーリスト取得を実行するAPIのリクエストクラスです。
 */

public class CharacterCategoriesGetRequest extends ApiRequest {
    public CharacterCategoriesGetRequest() {
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    @NonNull
    @Override
    public String getUrl() {
        // The URL is a constant and there are no parameters, so every instance issues the same
        // request.
        return ApiUrl.CHARACTER_CATEGORIES_URL;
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
        return CharacterCategoriesGetResponse.class;
    }

}
