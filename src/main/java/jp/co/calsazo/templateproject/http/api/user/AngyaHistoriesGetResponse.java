/*
 * Holds the angya histories from the GET reply. parseData throws a plain Exception for a null
 * object. Otherwise it passes the angya_histories array to AngyaHistory.parseAngyaHistories.
 */
package jp.co.calsazo.templateproject.http.api.user;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.AngyaHistory;

import org.json.JSONObject;

public class AngyaHistoriesGetResponse extends ApiResponse {
    private List<AngyaHistory> angyaHistories;

    public AngyaHistoriesGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null)
            throw new Exception();

        // optJSONArray gives null when the key is missing or not an array, and that null is passed
        // on unchanged.
        angyaHistories = AngyaHistory.parseAngyaHistories(jsonObject.optJSONArray("angya_histories"));
    }

    public List<AngyaHistory> getAngyaHistories() {
        return angyaHistories;
    }
}
