/*
 * Reply to the exchange ticket DELETE. parseData returns at once, so the reply body is ignored and
 * no fields are kept here.
 */
package jp.co.calsazo.templateproject.http.api.user;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

public class ExchangeTicketsDeleteResponse extends ApiResponse {
    public ExchangeTicketsDeleteResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        return;
    }
}
