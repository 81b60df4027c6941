/*
 * Fixes ranking category 1 on both yearly requests and supplies the screen-event name logged on
 * load.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

public class RankingDataYearlyArcadeFragment extends RankingDataYearlyFragment
{
    @Override
    public int getRankingCategory()
    {
        return 1;
    }

    @Override
    public String getScreen()
    {
        return "ランキング_年間_マイゲーセン";
    }
}
