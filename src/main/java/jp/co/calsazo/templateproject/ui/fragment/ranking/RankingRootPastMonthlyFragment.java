/*
 * Lazily builds and caches the three past-monthly ranking pages (national, prefecture, arcade),
 * each given the year and month from the query-params interface when that interface is present.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

import java.util.ArrayList;
import java.util.List;

public class RankingRootPastMonthlyFragment extends RankingRootFragment {

    private List<RankingDataFragment> rankingDataFragments = new ArrayList<>();

    @Override
    public List<RankingDataFragment> getRankingDataFragments() {
        // Only the first call fills the list, so later changes to year or month are not passed on
        // to the pages. The order national, prefecture, arcade defines each page's index.
        if (rankingDataFragments.size() <= 0) {
            RankingDataPastMonthlyNationalFragment nationalFragment = new RankingDataPastMonthlyNationalFragment();
            RankingDataPastMonthlyPrefectureFragment prefectureFragment = new RankingDataPastMonthlyPrefectureFragment();
            RankingDataPastMonthlyArcadeFragment arcadeFragment = new RankingDataPastMonthlyArcadeFragment();

            if (getRankingQueryParamsInterface() != null) {
                int year = getRankingQueryParamsInterface().getYear();
                int month = getRankingQueryParamsInterface().getMonth();
                nationalFragment.setRequestParam(year, month);
                prefectureFragment.setRequestParam(year, month);
                arcadeFragment.setRequestParam(year, month);
            }

            this.rankingDataFragments.add(nationalFragment);
            this.rankingDataFragments.add(prefectureFragment);
            this.rankingDataFragments.add(arcadeFragment);
        }
        return rankingDataFragments;
    }
}
