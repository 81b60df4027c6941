/*
 * Builds a GET for one year's personal ranking, with the year placed in the URL path and an
 * optional ranking category in the query. It matches the monthly request except for the month. The
 * year is fixed at construction, and the category stays UNSPECIFIED until it is given to the
 * two-argument constructor or the setter.
 */
package jp.co.calsazo.templateproject.http.api.user;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

/**
 * 個人年間ランキング取得.
 * <p>
 * リクエストURLとボディを含む HTTP リクエストを担当します.
 */
public class RankingYearGetRequest extends ApiRequest {

    @IntDef({RANKING_CATEGORY_PREFECTURE, RANKING_CATEGORY_ARCADE})
    public @interface RankingCategory {
    }

    public static final int RANKING_CATEGORY_PREFECTURE = 0;
    public static final int RANKING_CATEGORY_ARCADE = 1;

    /**
     * -1 sits outside the category constants 0 and 1, so it marks the category as not chosen.
     */
    private static final int UNSPECIFIED = -1;

    private int year;
    @RankingCategory
    private int rankingCategory = UNSPECIFIED;

    public RankingYearGetRequest(int year) {
        this.year = year;
    }

    public RankingYearGetRequest(int year, @RankingCategory int rankingCategory) {
        this.year = year;
        this.rankingCategory = rankingCategory;
    }

    @NonNull
    @Override
    public String getUrl() {
        // Formats ME_RANKINGS_YEAR_URL with the year alone. Locale.US keeps the number in ASCII
        // digits on any device locale.
        return String.format(Locale.US, ApiUrl.ME_RANKINGS_YEAR_URL, this.year);
    }

    @Override
    public Map<String, String> getQueryParams() {
        Map<String, String> map = new HashMap<>();
        // Adds "ranking_category" as "0" or "1" only when it is set, so the one-argument
        // constructor yields an empty map.
        if (rankingCategory != UNSPECIFIED) {
            map.put("ranking_category", String.valueOf(rankingCategory));
        }
        return map;
    }

    @Override
    public String getBodyData() {
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return RankingYearGetResponse.class;
    }

    public int getYear() {
        return year;
    }

    @RankingCategory
    public int getRankingCategory() {
        return rankingCategory;
    }

    public void setRankingCategory(@RankingCategory int rankingCategory) {
        this.rankingCategory = rankingCategory;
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
