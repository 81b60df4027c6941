/*
 * Reply type for the SegaId POST; parseData reads nothing from the data object, so callers get
 * only what ApiResponse itself holds.
 */
package jp.co.calsazo.templateproject.http.api.segaid;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

public class SegaIdPostResponse extends ApiResponse {

    public SegaIdPostResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {

    }
}
