/*
 * Lazily builds and caches the three yearly ranking pages (national, prefecture, arcade), each
 * given the year from the query-params interface. When a segment is selected, it sends that page's
 * screen event before asking it to load.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

import java.util.ArrayList;
import java.util.List;

public class RankingRootYearlyFragment extends RankingRootFragment {

    private List<RankingDataFragment> rankingDataFragments = new ArrayList<>();

    @Override
    public List<RankingDataFragment> getRankingDataFragments() {
        // Runs only while the list is empty, so the year is read once and the same page instances
        // are returned on every later call.
        if (rankingDataFragments.size() <= 0) {
            RankingDataYearlyNationalFragment nationalFragment = new RankingDataYearlyNationalFragment();
            RankingDataYearlyPrefectureFragment prefectureFragment = new RankingDataYearlyPrefectureFragment();
            RankingDataYearlyArcadeFragment arcadeFragment = new RankingDataYearlyArcadeFragment();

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

    /**
     * getTabType() must be 0, 1 or 2, matching national, prefecture and arcade in insertion order.
     */
    protected void onSelectedSegment() {
        // スクリーンイベントを送る
        getRankingDataFragments().get(getTabType()).sendScreenEvent();
        // データのロードをかける
        getRankingDataFragments().get(getTabType()).requestLoadData();
    }
}
