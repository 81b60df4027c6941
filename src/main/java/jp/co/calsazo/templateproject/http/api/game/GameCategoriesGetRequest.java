/*
 * Builds a GET request for the list of game categories at ApiUrl.GAME_CATEGORIES_URL. It supplies
 * no query parameters, body or header values of its own. getApiResponseClass names
 * GameCategoriesGetResponse as the type the reply is parsed into.
 */
package jp.co.calsazo.templateproject.http.api.game;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

/**
 * ゲームカテゴリ一覧取得(GET) APIリクエスト
 */
public class GameCategoriesGetRequest extends ApiRequest {


    /**
     * コンストラクタ
     */
    public GameCategoriesGetRequest() {
        super();
    }

    /**
     * GameCategoriesGetRequestのエンドポイントを返す
     *
     * @return GameCategoriesGetRequestのエンドポイントを示すURL文字列
     */
    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.GAME_CATEGORIES_URL;
    }

    /**
     * GameCategoriesGetRequestはQueryParamsを持たない
     *
     * @return null
     */
    @Override
    public Map<String, String> getQueryParams() {
        // Returns null rather than an empty map, so anything reading getQueryParams for this
        // request receives null, whereas the element list requests give an empty map when no field
        // is set.
        return null;
    }

    /**
     * GameCategoriesGetRequestのレスポンスクラスを返す
     *
     * @return GameCategoriesGetRequestのレスポンスクラス
     */
    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return GameCategoriesGetResponse.class;
    }

    ///= auto generated method =/////////////////////////////////////////////////////////////////////////////////////////////

    /* 1: GET */
    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    @Override
    public String getBodyData() {
        // A GET carries no body here, so null is returned.
        return null;
    }

    @Override
    public HashMap<String, String> getHeader() {
        // No header values are supplied by this request.
        return null;
    }

}
