/*
 * Yearly fragment with category 1 on both requests, reporting its own screen-event name when
 * loading starts.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

public class RankingDataPastYearlyArcadeFragment extends RankingDataYearlyFragment
{
    @Override
    public int getRankingCategory()
    {
        return 1;
    }

    @Override
    public String getScreen()
    {
        return "ランキング_履歴_年間_マイゲーセン";
    }
}
