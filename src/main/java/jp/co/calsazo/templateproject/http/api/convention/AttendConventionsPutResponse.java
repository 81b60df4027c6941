/*
 * Represents the reply to the attendance PUT. parseData reads nothing, so callers get only what
 * ApiResponse itself provides.
 */
package jp.co.calsazo.templateproject.http.api.convention;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

public class AttendConventionsPutResponse extends ApiResponse {

    public AttendConventionsPutResponse(HttpResponse response) throws Exception {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
    }

}
