/*
 * Parses a monthly ranking reply into a Duration, built from the "duration" object, and a ranking
 * list from the "rankings" array. Both are exposed through getters.
 */
package jp.co.calsazo.templateproject.http.api.ranking;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Duration;
import jp.co.calsazo.templateproject.model.data.Ranking;

import org.json.JSONObject;

public class RankingsMonthGetResponse extends ApiResponse {
    private Duration duration;
    private List<Ranking> rankings;

    public RankingsMonthGetResponse(HttpResponse response) throws Exception {
        super(response);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            throw new Exception();
        }

        try {
            duration = new Duration(jsonObject.optJSONObject("duration"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        rankings = Ranking.parseRankings(jsonObject.optJSONArray("rankings"));
    }

    public Duration getDuration() {
        return duration;
    }

    public List<Ranking> getRankings() {
        return rankings;
    }
}
