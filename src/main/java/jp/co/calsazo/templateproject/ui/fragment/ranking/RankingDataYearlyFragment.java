/*
 * Turns the base fragment's two requests into year-scoped ones and reads yearly replies back. Both
 * requests carry the year from setRequestParam and the subclass's category. The year is read as
 * each request is built, so it must be set before startLoadData and stays 0 otherwise. Each
 * extractor yields null for a reply of any other type.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ranking.RankingsYearGetRequest;
import jp.co.calsazo.templateproject.http.api.ranking.RankingsYearGetResponse;
import jp.co.calsazo.templateproject.http.api.user.RankingYearGetRequest;
import jp.co.calsazo.templateproject.http.api.user.RankingYearGetResponse;
import jp.co.calsazo.templateproject.model.data.Duration;
import jp.co.calsazo.templateproject.model.data.Ranking;
import jp.co.calsazo.templateproject.model.data.UserRankingRow;

public abstract class RankingDataYearlyFragment extends RankingDataFragment
{
    //---------------------------------------------------------------------------------------------
    // 動作パラメーター
    //---------------------------------------------------------------------------------------------

    private int year;

    //---------------------------------------------------------------------------------------------
    // Getter/Setter 動作パラメーター
    //---------------------------------------------------------------------------------------------

    public void setRequestParam(int year)
    {
        this.year = year;
    }

    //---------------------------------------------------------------------------------------------
    // 抽象メソッド
    //---------------------------------------------------------------------------------------------

    public abstract int getRankingCategory();

    //---------------------------------------------------------------------------------------------
    // 基底クラス RankingDataFragment オーバーライド メソッド
    //---------------------------------------------------------------------------------------------

    @Override
    public ApiRequest createRankingGetRequest()
    {
        // The user-ranking request carries only the year and the category.
        RankingYearGetRequest rankingYearGetRequest = new RankingYearGetRequest(year);
        rankingYearGetRequest.setRankingCategory(getRankingCategory());
        return rankingYearGetRequest;
    }

    @Override
    public ApiRequest createRankingsGetRequest(int offset)
    {
        RankingsYearGetRequest rankingsYearGetRequest = new RankingsYearGetRequest(year);
        rankingsYearGetRequest.setRankingCategory(getRankingCategory());
        // Same limit resource the success handler measures each page against; a page with fewer
        // rows sets reachedEnd.
        rankingsYearGetRequest.setLimit(getResources().getInteger(R.integer.rankings_get_request_limit));
        // -1 on the first load makes the success handler clear existing rows; scroll paging passes
        // rankings.size().
        rankingsYearGetRequest.setOffset(offset);
        return rankingsYearGetRequest;
    }

    public List<UserRankingRow> getUserRankings(ApiResponse response) {
        // A null result for other types means the header is left as it was.
        if ( response instanceof RankingYearGetResponse)
            return ((RankingYearGetResponse) response).getUserRankings();
        return null;
    }

    public List<Ranking> getRankings(ApiResponse response)
    {
        // A null result adds no rows, though the adapter is still refreshed.
        if (response instanceof RankingsYearGetResponse)
            return ((RankingsYearGetResponse) response).getRankings();
        return null;
    }

    @Override
    public Duration getDuration(ApiResponse response)
    {
        // Read from the page reply; a null here still overwrites the base class's stored period.
        if (response instanceof RankingsYearGetResponse)
            return ((RankingsYearGetResponse) response).getDuration();
        return null;
    }
}
