/*
 * Builds a GET on RANKING_HISTORIES_URL that narrows the result by an optional year range, sent as
 * query parameters. Both bounds start at -1 and are set through the two-argument constructor or
 * the setters. getQueryParams reads them when it builds its map. The reply type is
 * RankingHistoriesGetResponse.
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
 * ランキング履歴取得.
 * <p>
 * リクエストURLとボディを含む HTTP リクエストを担当します.
 */
public class RankingHistoriesGetRequest extends ApiRequest {

    /**
     * -1 marks a bound as unset, and any value of 0 or more is sent. Either bound may therefore be
     * given alone.
     */
    private int fromYear = -1;
    private int toYear = -1;

    public RankingHistoriesGetRequest() {
    }

    public RankingHistoriesGetRequest(int fromYear, int toYear) {
        this.fromYear = fromYear;
        this.toYear = toYear;
    }

    @NonNull
    public String getUrl() {
        return ApiUrl.RANKING_HISTORIES_URL;
    }

    /**
     * Builds a new map on each call, empty when both bounds are -1. For example, fromYear 0 with
     * toYear -1 gives {"from_year": "0"}.
     */
    public Map<String, String> getQueryParams() {
        Map<String, String> map = new HashMap<>();
        if (fromYear > -1) {
            map.put("from_year", String.valueOf(fromYear));
        }
        if (toYear > -1) {
            map.put("to_year", String.valueOf(toYear));
        }
        return map;
    }

    public String getBodyData() {
        return null;
    }

    public Class<? extends ApiResponse> getApiResponseClass() {
        return RankingHistoriesGetResponse.class;
    }

    public int getFromYear() {
        return fromYear;
    }

    public int getToYear() {
        return toYear;
    }

    public void setFromYear(int fromYear) {
        this.fromYear = fromYear;
    }

    public void setToYear(int toYear) {
        this.toYear = toYear;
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
