/*
 * Lazily builds and caches the three past-yearly ranking pages (national, prefecture, arcade),
 * passing each only the year from the query-params interface, since their setRequestParam takes
 * just the year.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

import java.util.ArrayList;
import java.util.List;

public class RankingRootPastYearlyFragment extends RankingRootFragment {

    private List<RankingDataFragment> rankingDataFragments = new ArrayList<>();

    @Override
    public List<RankingDataFragment> getRankingDataFragments() {
        // Filled once on the first call, so the year is copied at that moment. If the interface is
        // null then, the pages are added with no year set. Index order is national, prefecture,
        // arcade.
        if (rankingDataFragments.size() <= 0) {
            RankingDataPastYearlyNationalFragment nationalFragment = new RankingDataPastYearlyNationalFragment();
            RankingDataPastYearlyPrefectureFragment prefectureFragment = new RankingDataPastYearlyPrefectureFragment();
            RankingDataPastYearlyArcadeFragment arcadeFragment = new RankingDataPastYearlyArcadeFragment();

            if (getRankingQueryParamsInterface() != null) {
                int year = getRankingQueryParamsInterface().getYear();
                nationalFragment.setRequestParam(year);
                prefectureFragment.setRequestParam(year);
                arcadeFragment.setRequestParam(year);
            }

            this.rankingDataFragments.add(nationalFragment);
            this.rankingDataFragments.add(prefectureFragment);
            this.rankingDataFragments.add(arcadeFragment);
        }
        return rankingDataFragments;
    }
}
