/*
 * Parses the prefecture list reply: parseData, which the base constructor invokes, passes the
 * "prefectures" array to Prefecture.parsePrefectures.
 */
package jp.co.calsazo.templateproject.http.api.arcade;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Prefecture;

import org.json.JSONObject;

public class PrefecturesGetResponse extends ApiResponse {
    /**
     * Assigned during super(), so it carries no initializer that would reset it afterward; it
     * remains null when the status is 204 or the body is null.
     */
    private List<Prefecture> prefectures;

    public PrefecturesGetResponse(HttpResponse response) throws Exception {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        if (data != null) {
            prefectures = Prefecture.parsePrefectures(data.optJSONArray("prefectures"));
        } else {
            throw new Exception();
        }
    }

    public List<Prefecture> getPrefectures() {
        return prefectures;
    }
}
