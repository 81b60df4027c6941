/*
 * Turns the base fragment's two requests into month-scoped ones and reads month-specific replies
 * back. Every request carries the year and month last given to setRequestParam, plus the category
 * from the concrete subclass. These values are read as each request is built, so they must be set
 * before startLoadData; unset fields stay 0. Each extractor returns null for any other reply type.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ranking.RankingsMonthGetRequest;
import jp.co.calsazo.templateproject.http.api.ranking.RankingsMonthGetResponse;
import jp.co.calsazo.templateproject.http.api.user.RankingMonthGetRequest;
import jp.co.calsazo.templateproject.http.api.user.RankingMonthGetResponse;
import jp.co.calsazo.templateproject.model.data.Duration;
import jp.co.calsazo.templateproject.model.data.Ranking;
import jp.co.calsazo.templateproject.model.data.UserRankingRow;

public abstract class RankingDataMonthlyFragment extends RankingDataFragment
{
    //---------------------------------------------------------------------------------------------
    // 動作パラメーター
    //---------------------------------------------------------------------------------------------

    private int year;
    private int month;

    //---------------------------------------------------------------------------------------------
    // Getter/Setter 動作パラメーター
    //---------------------------------------------------------------------------------------------

    public void setRequestParam(int year, int month)
    {
        this.year = year;
        this.month = month;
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
        // The user-ranking request takes no limit or offset; the base fragment sends it once per
        // load.
        RankingMonthGetRequest rankingMonthGetRequest = new RankingMonthGetRequest(year, month);
        rankingMonthGetRequest.setRankingCategory(getRankingCategory());
        return rankingMonthGetRequest;
    }

    @Override
    public ApiRequest createRankingsGetRequest(int offset)
    {
        RankingsMonthGetRequest rankingsMonthGetRequest = new RankingsMonthGetRequest(year, month);
        rankingsMonthGetRequest.setRankingCategory(getRankingCategory());
        // Uses the same limit resource that the success handler compares page size against, so a
        // short page ends paging.
        rankingsMonthGetRequest.setLimit(getResources().getInteger(R.integer.rankings_get_request_limit));
        // The -1 sent by requestLoadData marks a first page that clears the list; later pages pass
        // the current row count.
        rankingsMonthGetRequest.setOffset(offset);
        return rankingsMonthGetRequest;
    }

    @Override
    public List<UserRankingRow> getUserRankings(ApiResponse response) {
        // Matches the reply type the base class checks before calling here; other types give null
        // and leave the header alone.
        if (response instanceof RankingMonthGetResponse)
            return ((RankingMonthGetResponse) response).getUserRankings();
        return null;
    }

    @Override
    public List<Ranking> getRankings(ApiResponse response)
    {
        if (response instanceof RankingsMonthGetResponse)
            return ((RankingsMonthGetResponse) response).getRankings();
        return null;
    }

    @Override
    public Duration getDuration(ApiResponse response)
    {
        // The period comes from the page reply, not from the user-ranking reply.
        if (response instanceof RankingsMonthGetResponse)
            return ((RankingsMonthGetResponse) response).getDuration();
        return null;
    }
}
