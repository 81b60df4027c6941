/*
 * Fixes ranking category 0 on both yearly requests and supplies the screen-event name logged on
 * load.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

public class RankingDataYearlyPrefectureFragment extends RankingDataYearlyFragment
{
    @Override
    public int getRankingCategory()
    {
        return 0;
    }

    @Override
    public String getScreen()
    {
        return "ランキング_年間_セイソクチ";
    }
}
