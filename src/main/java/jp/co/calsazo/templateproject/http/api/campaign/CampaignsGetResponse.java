/*
 * Parses the campaign list reply by passing its "campaigns" array to Campaign.parseCampaigns and
 * keeping the list for getCampaigns.
 */
package jp.co.calsazo.templateproject.http.api.campaign;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Campaign;

import org.json.JSONObject;

public class CampaignsGetResponse extends ApiResponse {
    private List<Campaign> campaigns;

    public CampaignsGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        // A null data object fails the parse. A missing "campaigns" key reaches the parser as null
        // through optJSONArray.
        if (data == null) throw new Exception();
        this.campaigns = Campaign.parseCampaigns(data.optJSONArray("campaigns"));
    }

    public List<Campaign> getCampaigns() {
        return campaigns;
    }
}
