/*
 * Holds the check-in histories from the GET reply. parseData throws a plain Exception for a null
 * object. Otherwise it passes the checkin_histories array to CheckinHistory.parseCheckinHistories.
 */
package jp.co.calsazo.templateproject.http.api.user;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.CheckinHistory;

import org.json.JSONObject;

public class CheckinHistoriesGetResponse extends ApiResponse {
    private List<CheckinHistory> checkinHistories;

    public CheckinHistoriesGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null)
            throw new Exception();

        // A missing or non-array checkin_histories key makes optJSONArray return null, which
        // reaches parseCheckinHistories unchanged.
        checkinHistories = CheckinHistory.parseCheckinHistories(jsonObject.optJSONArray("checkin_histories"));
    }

    public List<CheckinHistory> getCheckinHistories() {
        return checkinHistories;
    }
}
