/*
 * Accepts the delete reply without reading any field, since parseData is empty; a null body is not
 * rejected here either.
 */
package jp.co.calsazo.templateproject.http.api.medalbank;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

public class MedalBanksDeleteResponse extends ApiResponse {

    public MedalBanksDeleteResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
    }
}
