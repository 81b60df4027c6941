/*
 * Accepts the registration reply without reading anything, since parseData is empty, so no fields
 * from the reply are exposed.
 */
package jp.co.calsazo.templateproject.http.api.medalbank;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

public class MedalBanksPostResponse extends ApiResponse {

    public MedalBanksPostResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
    }
}
