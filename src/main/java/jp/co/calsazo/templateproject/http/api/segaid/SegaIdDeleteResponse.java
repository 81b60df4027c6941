/*
 * Reply type for the SegaId DELETE call; parseData ignores the data object, so an instance carries
 * only what ApiResponse keeps.
 */
package jp.co.calsazo.templateproject.http.api.segaid;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

public class SegaIdDeleteResponse extends ApiResponse {

    public SegaIdDeleteResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
    }
}
