/*
 * Describes a GET of the character list URL whose query is built from four optional filters: a
 * page size, a starting id, a category id and a keyword. The filters come from the four-argument
 * constructor or the setters. getQueryParams reads them on every call, so a setter used before the
 * request is sent changes what is asked for. No body or extra headers are sent, and
 * CharactersGetResponse is the declared reply type.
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
 * キャラクターリスト取得を実行するAPIのリクエストクラスです。
 */

public class CharactersGetRequest extends ApiRequest {
    /**
     * A value of -1 for the numbers, and null for keyword, means that filter is left out of the
     * query. The no-argument constructor leaves all four unset.
     */
    private int limit = -1;
    private long fromId = -1;
    private long characterCategoryId = -1;
    private String keyword = null;

    public CharactersGetRequest() {
    }

    /**
     * コンストラクタ。
     *
     * @param limit               取得する件数
     * @param fromId              開始ID
     * @param characterCategoryId キャラクターカテゴリーのID
     * @param keyword             キーワード
     */
    public CharactersGetRequest(int limit, long fromId, long characterCategoryId, String keyword) {
        this.limit = limit;
        this.fromId = fromId;
        this.characterCategoryId = characterCategoryId;
        this.keyword = keyword;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.CHARACTERS_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        Map<String, String> params = new HashMap<>();

        // Only values above -1 are sent, so 0 is a real filter. For example, limit 20, fromId -1,
        // category 3 and keyword null give {limit=20, character_category_id=3}.
        if (limit > -1) {
            params.put("limit", String.valueOf(limit));
        }

        if (fromId > -1) {
            params.put("from_id", String.valueOf(fromId));
        }

        if (characterCategoryId > -1) {
            params.put("character_category_id", String.valueOf(characterCategoryId));
        }

        // Only null skips the keyword, so an empty string is still put into the map.
        if (keyword != null) {
            params.put("keyword", keyword);
        }

        // When every filter is unset, this returns an empty map rather than null.
        return params;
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
        return CharactersGetResponse.class;
    }

    public int getLimit() {
        return limit;
    }

    public long getFromId() {
        return fromId;
    }

    public long getCharacterCategoryId() {
        return characterCategoryId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setCharacterCategoryId(long characterCategoryId) {
        this.characterCategoryId = characterCategoryId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
