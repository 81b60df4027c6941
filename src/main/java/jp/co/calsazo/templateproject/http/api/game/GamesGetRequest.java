/*
 * Builds a GET request for the game list at ApiUrl.GAMES_URL. Optional paging, a category filter
 * and a keyword search are sent as query parameters, and getApiResponseClass points to
 * GamesGetResponse for parsing the reply. Each numeric field uses -1 and the keyword uses null to
 * mean "not set". getQueryParams adds only the fields that are set and rebuilds the map on every
 * call, so a setter takes effect on the next read.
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
 * ゲーム一覧取得(GET) APIリクエスト
 */
public class GamesGetRequest extends ApiRequest {


    /* 取得数 */
    private int limit = -1;

    /* 起点IDとなるゲームのID */
    private long fromId = -1;

    /* ゲームカテゴリID */
    private long gameCategoryId = -1;

    /* キーワード */
    private String keyword = null;

    /**
     * コンストラクタ
     */
    public GamesGetRequest() {
        super();
    }

    /**
     * コンストラクタ
     */
    public GamesGetRequest(int limit, long fromId, long gameCategoryId, String keyword) {
        // Use -1 for any numeric argument, or null for keyword, to leave that filter out.
        super();
        this.limit = limit;
        this.fromId = fromId;
        this.gameCategoryId = gameCategoryId;
        this.keyword = keyword;
    }

    /**
     * GamesGetRequestのエンドポイントを返す
     *
     * @return GamesGetRequestのエンドポイントを示すURL文字列
     */
    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.GAMES_URL;
    }

    /**
     * GamesGetRequestに必要なQueryParamsを含んだMapオブジェクトを返す
     *
     * @return MapオブジェクトにセットされたQueryParameterを返す
     */
    @Override
    public Map<String, String> getQueryParams() {
        Map<String, String> params = new HashMap<>();
        // Each numeric check keeps 0 and above; for example, limit 10, fromId 500, gameCategoryId
        // -1 and keyword null give limit=10 and from_id=500, in no fixed order since the map is a
        // HashMap.
        if (limit > -1) {
            params.put("limit", String.valueOf(limit));
        }
        if (fromId > -1) {
            params.put("from_id", String.valueOf(fromId));
        }
        if (gameCategoryId > -1) {
            params.put("game_category_id", String.valueOf(gameCategoryId));
        }
        // keyword is the only parameter tested against null instead of -1, and it is put in as
        // given, with no trimming or length check here.
        if (keyword != null) {
            // The key sent is "keyword", matching the field name, unlike the snake_case keys used
            // for the numeric fields.
            params.put("keyword", keyword);
        }
        return params;
    }

    /**
     * GamesGetRequestのレスポンスクラスを返す
     *
     * @return GamesGetRequestのレスポンスクラス
     */
    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return GamesGetResponse.class;
    }

    ///= getter,setter =/////////////////////////////////////////////////////////////////////////////////////////////


    public int getLimit() {
        return limit;
    }

    public long getFromId() {
        return fromId;
    }

    public long getGameCategoryId() {
        return gameCategoryId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setLimit(final int limit) {
        this.limit = limit;
    }

    public void setFromId(final long fromId) {
        this.fromId = fromId;
    }

    /**
     * Passing -1 clears the category filter for the next getQueryParams call.
     */
    public void setGameCategoryId(final long gameCategoryId) {
        this.gameCategoryId = gameCategoryId;
    }

    /**
     * Passing null clears the keyword search for the next getQueryParams call.
     */
    public void setKeyword(final String keyword) {
        this.keyword = keyword;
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
        return null;
    }

}
