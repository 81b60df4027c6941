/*
 * Past yearly ranking screen: makeFragment reads the year from the page URL, and makeQuery builds
 * the single-key map that the history list sends for a year row. The embedded root is one
 * RankingRootPastYearlyFragment per instance.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * ランキング：年間の過去ランキング
 */
public class RankingPastYearFragment extends RankingPastFragment {

    /**
     * フラグメント：過去の年間ランキング
     */
    private RankingRootPastYearlyFragment rankingRootPastYearlyFragment = new RankingRootPastYearlyFragment();

    /**
     * フラグメントを作成する。
     * @param uri URL
     * @return RankingPastYearFragment
     */
    public static RankingPastYearFragment makeFragment(Uri uri) {
        RankingPastYearFragment fragment = new RankingPastYearFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    /**
     * クエリー文字を作成する。
     * @param year 年
     * @return クエリー文字Map
     */
    public static Map<String, String> makeQuery(long year) {
        Map<String, String> query = new HashMap<>();
        // No "month" key is written, so setQueryParam leaves the inherited month at 0.
        query.put("year", String.valueOf(year));
        return query;
    }

    @NonNull
    @Override
    public RankingRootFragment getRankingRootFragment() {
        // The same instance is returned on every call, so sendScreen in onResume reaches the
        // fragment that initView attached.
        return rankingRootPastYearlyFragment;
    }
}
