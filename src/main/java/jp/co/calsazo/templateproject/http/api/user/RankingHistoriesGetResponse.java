/*
 * Wraps the reply to the ranking history GET, turning the "ranking_histories" array into a list of
 * YearlyRankingHistory.
 */
package jp.co.calsazo.templateproject.http.api.user;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.YearlyRankingHistory;

import org.json.JSONObject;

/**
 * ランキング履歴取得.
 * <p>
 * バックグラウンドで処理したレスポンス情報を格納するためのクラスです.
 */
public class RankingHistoriesGetResponse extends ApiResponse {
    private List<YearlyRankingHistory> rankingHistories;

    public RankingHistoriesGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        // A null object throws before rankingHistories is set. A missing or non-array key gives
        // null from optJSONArray, which is handed to
        // YearlyRankingHistory.parseYearlyRankingHistories as is.
        if (jsonObject == null) {
            throw new Exception();
        }
        rankingHistories = YearlyRankingHistory.parseYearlyRankingHistories(jsonObject.optJSONArray("ranking_histories"));
    }

    public List<YearlyRankingHistory> getRankingHistories() {
        return rankingHistories;
    }
}
