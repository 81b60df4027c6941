/*
 * Represents the reply to the entry-registration POST. parseData reads nothing, leaving callers
 * only what ApiResponse provides.
 */
package jp.co.calsazo.templateproject.http.api.convention;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

public class EntryConventionsPostResponse extends ApiResponse {

    public EntryConventionsPostResponse(HttpResponse response) throws Exception {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
    }

}
