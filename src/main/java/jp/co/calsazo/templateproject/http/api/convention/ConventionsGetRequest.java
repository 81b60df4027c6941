/*
 * Describes a GET request for the general convention list at ApiUrl.CONVENTIONS_URL, with the
 * reply parsed as ConventionsGetResponse. The optional filters limit, fromId, keyword and
 * prefectureId come from the constructor or the setters. They are read only when getQueryParams
 * runs, so a later setter call changes the next query built. No body or extra header is supplied.
 */
package jp.co.calsazo.templateproject.http.api.convention;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

/**
 * コンベンションリスト取得
 */

public class ConventionsGetRequest extends ApiRequest {

    /**
     * Defaults of -1 and null mean unset; a negative number is left out of the query, while 0 is
     * sent.
     */
    private int limit = -1;
    private long fromId = -1;
    private String keyword = null;
    private long prefectureId = -1;

    public ConventionsGetRequest() {
    }

    public ConventionsGetRequest(int limit, long fromId, String keyword, long prefectureId) {
        this.limit = limit;
        this.fromId = fromId;
        this.keyword = keyword;
        this.prefectureId = prefectureId;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.CONVENTIONS_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        // The map is rebuilt on each call and is empty, never null, when no filter is set.
        // Example: keyword "cup" with prefectureId 5 gives {keyword=cup, prefecture_id=5}.
        Map<String, String> params = new HashMap<>();
        if (limit > -1) {
            params.put("limit", String.valueOf(limit));
        }
        if (fromId > -1) {
            params.put("from_id", String.valueOf(fromId));
        }
        // An empty keyword is still sent, since only null is skipped.
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        if (prefectureId > -1) {
            params.put("prefecture_id", String.valueOf(prefectureId));
        }

        return params;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return ConventionsGetResponse.class;
    }

    public int getLimit() {
        return limit;
    }

    public long getFromId() {
        return fromId;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getPrefectureId() {
        return prefectureId;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPrefectureId(long prefectureId) {
        this.prefectureId = prefectureId;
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
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

}
