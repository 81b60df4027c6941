/*
 * Yearly fragment with category 0 on both requests, reporting its own screen-event name when
 * loading starts.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

public class RankingDataPastYearlyPrefectureFragment extends RankingDataYearlyFragment
{
    @Override
    public int getRankingCategory()
    {
        return 0;
    }

    @Override
    public String getScreen()
    {
        return "ランキング_履歴_年間_セイソクチ";
    }
}
