/*
 * Wraps the reply to the ticket-entry POST; parseData ignores its data, so the class adds no
 * fields beyond those ApiResponse holds.
 */
package jp.co.calsazo.templateproject.http.api.campaign;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

public class CampaignEntriesTicketsPostResponse extends ApiResponse {
    public CampaignEntriesTicketsPostResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
    }
}
