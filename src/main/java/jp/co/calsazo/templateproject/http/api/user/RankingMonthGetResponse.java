/*
 * Wraps the reply to the monthly ranking GET, turning the "user_ranking" array into a list of
 * UserRankingRow.
 */
package jp.co.calsazo.templateproject.http.api.user;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.UserRankingRow;

import org.json.JSONObject;

/**
 * 個人月間ランキング取得.
 * <p>
 * バックグラウンドで処理したレスポンス情報を格納するためのクラスです.
 */
public class RankingMonthGetResponse extends ApiResponse {

    private List<UserRankingRow> userRankings;

    public RankingMonthGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        // A null object throws before userRankings is set. A missing or non-array "user_ranking"
        // reaches UserRankingRow.parseUserRankings as null.
        if (jsonObject == null) {
            throw new Exception();
        }
        userRankings = UserRankingRow.parseUserRankings(jsonObject.optJSONArray("user_ranking"));
    }

    public List<UserRankingRow> getUserRankings() {
        return userRankings;
    }
}
