/*
 * Describes a GET on the temporary card URL, with no query parameters, body or extra headers.
 * TempCardsPostRequest targets the same URL with POST, so only the HTTP method tells the two
 * apart. TempCardsGetResponse is the declared reply type.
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
 * 仮のカード取得を実行するAPIのリクエストクラスです。
 */

public class TempCardsGetRequest extends ApiRequest {
    public TempCardsGetRequest() {
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.TEMP_CARDS_URL;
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
        return TempCardsGetResponse.class;
    }

}
