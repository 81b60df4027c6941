/*
 * Parses the campaign entry list reply by passing its "campaign_entries" array to
 * CampaignEntry.parseCampaignEntries and keeping the resulting list for getCampaignEntries.
 */
package jp.co.calsazo.templateproject.http.api.campaign;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.CampaignEntry;

import org.json.JSONObject;

public class CampaignsEntriesGetResponse extends ApiResponse {
    private List<CampaignEntry> campaignEntries;

    public CampaignsEntriesGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        // A null data object throws. A missing array reaches the parser as null, because
        // optJSONArray returns null when the key is absent.
        if (data == null) throw new Exception();
        this.campaignEntries = CampaignEntry.parseCampaignEntries(data.optJSONArray("campaign_entries"));
    }

    public List<CampaignEntry> getCampaignEntries() {
        return campaignEntries;
    }
}
