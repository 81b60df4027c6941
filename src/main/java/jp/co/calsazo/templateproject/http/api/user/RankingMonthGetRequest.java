/*
 * Builds a GET for one month's personal ranking, with year and month placed in the URL path and an
 * optional ranking category in the query. Year and month are fixed at construction. The category
 * defaults to UNSPECIFIED and may be given to the three-argument constructor or set later.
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
 * 個人月間ランキング取得.
 * <p>
 * リクエストURLとボディを含む HTTP リクエストを担当します.
 */
public class RankingMonthGetRequest extends ApiRequest {

    @IntDef({RANKING_CATEGORY_PREFECTURE, RANKING_CATEGORY_ARCADE})
    public @interface RankingCategory {
    }

    public static final int RANKING_CATEGORY_PREFECTURE = 0;
    public static final int RANKING_CATEGORY_ARCADE = 1;

    /**
     * -1 lies outside the two category constants, so it can mark "no category" without clashing
     * with prefecture (0) or arcade (1).
     */
    private static final int UNSPECIFIED = -1;

    private int year;
    private int month;
    @RankingCategory
    private int rankingCategory = UNSPECIFIED;

    public RankingMonthGetRequest(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public RankingMonthGetRequest(int year, int month, @RankingCategory int rankingCategory) {
        this.year = year;
        this.month = month;
        this.rankingCategory = rankingCategory;
    }

    @NonNull
    public String getUrl() {
        // Fills the ME_RANKINGS_MONTH_URL format with year, then month. Locale.US keeps the
        // numbers in ASCII digits whatever the device locale is.
        return String.format(Locale.US, ApiUrl.ME_RANKINGS_MONTH_URL, year, month);
    }

    /**
     * The category is sent only when set, as "0" or "1". With the two-argument constructor the map
     * stays empty.
     */
    public Map<String, String> getQueryParams() {
        Map<String, String> map = new HashMap<>();
        if (rankingCategory != UNSPECIFIED) {
            map.put("ranking_category", String.valueOf(rankingCategory));
        }
        return map;
    }

    public String getBodyData() {
        return null;
    }

    public Class<? extends ApiResponse> getApiResponseClass() {
        return RankingMonthGetResponse.class;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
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
