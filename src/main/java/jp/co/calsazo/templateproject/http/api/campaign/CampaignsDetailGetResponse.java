/*
 * Parses a campaign detail reply by reading its "campaign" object into a Campaign, which
 * getCampaign returns.
 */
package jp.co.calsazo.templateproject.http.api.campaign;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Campaign;

import org.json.JSONObject;

public class CampaignsDetailGetResponse extends ApiResponse {

    private Campaign campaign;

    public CampaignsDetailGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        // A missing data object fails the whole parse. A Campaign that cannot be built is only
        // printed, and getCampaign then returns null.
        if (data == null) throw new Exception();
        try {
            this.campaign = new Campaign(data.optJSONObject("campaign"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Campaign getCampaign() {
        return campaign;
    }
}
