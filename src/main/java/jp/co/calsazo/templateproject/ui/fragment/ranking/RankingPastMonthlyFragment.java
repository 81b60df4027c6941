/*
 * Past monthly ranking screen: makeFragment parses year and month from the page URL, and makeQuery
 * builds the matching map that the history list sends when a month row is tapped. The embedded
 * root is one RankingRootPastMonthlyFragment per instance.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * ランキング：月間の過去ランキング
 */
public class RankingPastMonthlyFragment extends RankingPastFragment {

    /**
     * フラグメント：過去の月間ランキング
     */
    private RankingRootPastMonthlyFragment rankingRootPastMonthlyFragment = new RankingRootPastMonthlyFragment();

    /**
     * フラグメントを作成する。
     * @param uri URL
     * @return RankingPastMonthlyFragment
     */
    public static RankingPastMonthlyFragment makeFragment(Uri uri) {
        RankingPastMonthlyFragment fragment = new RankingPastMonthlyFragment();
        // The query is parsed before the fragment is returned, so the fields are set before
        // initView builds the query-parameter object.
        fragment.setQueryParam(uri);
        return fragment;
    }

    /**
     * クエリー文字を作成する。
     *
     * @param year  年
     * @param month 月
     * @return クエリー文字Map
     */
    public static Map<String, String> makeQuery(long year, long month) {
        Map<String, String> query = new HashMap<>();
        // String.valueOf writes plain decimal, so month 3 becomes "3", which setQueryParam reads
        // back with Integer.parseInt.
        query.put("year", String.valueOf(year));
        query.put("month", String.valueOf(month));
        return query;
    }

    @NonNull
    @Override
    public RankingRootFragment getRankingRootFragment() {
        // The same instance is returned on every call, so onResume and initView act on one
        // fragment.
        return rankingRootPastMonthlyFragment;
    }
}
