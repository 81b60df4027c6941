/*
 * Fixes ranking category 1 on both monthly requests and supplies the screen-event name logged on
 * load.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

public class RankingDataMonthlyArcadeFragment extends RankingDataMonthlyFragment
{

    @Override
    public int getRankingCategory()
    {
        return 1;
    }

    @Override
    public String getScreen()
    {
        return "ランキング_月間_マイゲーセン";
    }
}
