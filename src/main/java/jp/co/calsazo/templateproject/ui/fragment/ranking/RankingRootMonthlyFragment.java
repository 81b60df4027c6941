/*
 * Lazily builds three monthly ranking pages (national, prefecture, arcade) that share the year and
 * month from the query-params interface. When a segment is selected, it sends the chosen page's
 * screen event and then asks that page to load its data.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

import java.util.ArrayList;
import java.util.List;

public class RankingRootMonthlyFragment extends RankingRootFragment {

    private List<RankingDataFragment> rankingDataFragments = new ArrayList<>();

    @Override
    public List<RankingDataFragment> getRankingDataFragments() {
        // The list is filled only on the first call and reused afterwards, so year and month are
        // read once here. If the interface is null at that moment, the pages are added without
        // request params.
        if (rankingDataFragments.size() <= 0) {
            RankingDataMonthlyNationalFragment nationalFragment = new RankingDataMonthlyNationalFragment();
            RankingDataMonthlyPrefectureFragment prefectureFragment = new RankingDataMonthlyPrefectureFragment();
            RankingDataMonthlyArcadeFragment arcadeFragment = new RankingDataMonthlyArcadeFragment();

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

    /**
     * getTabType() is used as an index into the list in insertion order (0 national, 1 prefecture,
     * 2 arcade), so it must be 0 to 2; both calls get the same cached page.
     */
    protected void onSelectedSegment() {
        // スクリーンイベントを送る
        getRankingDataFragments().get(getTabType()).sendScreenEvent();
        // データのロードをかける
        getRankingDataFragments().get(getTabType()).requestLoadData();
    }
}
