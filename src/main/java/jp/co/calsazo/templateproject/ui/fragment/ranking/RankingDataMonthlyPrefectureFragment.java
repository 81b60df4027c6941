/*
 * Fixes ranking category 0 on both monthly requests and supplies the screen-event name logged on
 * load.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

public class RankingDataMonthlyPrefectureFragment extends RankingDataMonthlyFragment
{
    @Override
    public int getRankingCategory()
    {
        return 0;
    }

    @Override
    public String getScreen()
    {
        return "ランキング_月間_セイソクチ";
    }
}
