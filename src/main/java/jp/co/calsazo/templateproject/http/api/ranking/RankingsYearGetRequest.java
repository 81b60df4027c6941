/*
 * Builds the GET request for a yearly ranking, with RankingsYearGetResponse parsing the reply. The
 * year is required and fills the URL path. Limit, offset and ranking category are optional query
 * parameters, unset at UNSPECIFIED until the long constructor or a setter gives them a value.
 */
package jp.co.calsazo.templateproject.http.api.ranking;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class RankingsYearGetRequest extends ApiRequest {
    /**
     * These are the same category values as the monthly request, defined separately here, and
     * RankingCategory marks the ints meant to hold one of them.
     */
    public static final int RANKING_CATEGORY_PREFECTURE = 0;
    public static final int RANKING_CATEGORY_ARCADE     = 1;

    public static @interface RankingCategory {
    }

    /**
     * Sentinel for "not set": a field holding it is left out of the query, and setting a field
     * back to -1 removes it again.
     */
    private static final int UNSPECIFIED = -1;

    private int year;
    private int limit = UNSPECIFIED;
    private int offset = UNSPECIFIED;
    @RankingCategory
    private int rankingCategory = UNSPECIFIED;

    public RankingsYearGetRequest(int year) {
        this.year = year;
    }

    public RankingsYearGetRequest(int limit, int offset, int year, @RankingCategory int rankingCategory) {
        this.limit = limit;
        this.offset = offset;
        this.year = year;
        this.rankingCategory = rankingCategory;
    }

    @NonNull
    @Override
    public String getUrl() {
        // Only the year is formatted into ApiUrl.RANKINGS_YEAR_URL, using Locale.US rather than
        // the device default.
        return String.format(Locale.US, ApiUrl.RANKINGS_YEAR_URL, year);
    }

    @Override
    public Map<String, String> getQueryParams() {
        // Zero counts as set for limit and offset, which only need to be above -1. The category is
        // checked only against -1, so a value such as -2 is still sent, and with every field unset
        // the map is empty.
        Map<String, String> params = new HashMap<>();
        if (limit > -1) {
            params.put("limit", String.valueOf(limit));
        }
        if (offset > -1) {
            params.put("offset", String.valueOf(offset));
        }
        if (rankingCategory != UNSPECIFIED) {
            params.put("ranking_category", String.valueOf(rankingCategory));
        }
        return params;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return RankingsYearGetResponse.class;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public String getBodyData() {
        return null;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getYear() {
        return year;
    }

    public int getRankingCategory() {
        return rankingCategory;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRankingCategory(@RankingCategory int rankingCategory) {
        this.rankingCategory = rankingCategory;
    }
}
