/*
 * Builds the POST request that submits point entries, each a present id and a count, as a JSON
 * body. The list is stored by reference at construction, and getBodyData serializes it on every
 * call. Because it is not copied, changes made to the list before sending appear in the body.
 * getApiResponseClass ties the request to CampaignEntriesPointsPostResponse, and query parameters
 * and headers are left null.
 */
package jp.co.calsazo.templateproject.http.api.campaign;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;
import jp.co.calsazo.templateproject.model.request.CampaignEntryPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignEntriesPointsPostRequest extends ApiRequest {

    private List<CampaignEntryPoint> campaignEntryPoints;

    public CampaignEntriesPointsPostRequest(@NonNull List<CampaignEntryPoint> campaignEntryPoints) {
        this.campaignEntryPoints = campaignEntryPoints;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.CAMPAIGN_ENTRIES_POINTS_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
    }

    @Override
    public String getBodyData() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // A null list yields an empty array, so the body becomes {"campaign_entries":[]}
            // instead of throwing.
            if (this.campaignEntryPoints != null)
                for (CampaignEntryPoint campaignEntryPoint : this.campaignEntryPoints) {
                    // Each element becomes one object in list order, so two entries give
                    // {"campaign_entries":[{"present_id":…,"count":…},{…}]}.
                    JSONObject entryJson = new JSONObject();
                    entryJson.put("present_id", campaignEntryPoint.getPresentId());
                    entryJson.put("count", campaignEntryPoint.getCount());
                    jsonArray.put(entryJson);
                }
            jsonObject.put("campaign_entries", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return CampaignEntriesPointsPostResponse.class;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_POST;
    }

    public List<CampaignEntryPoint> getCampaignEntryPoints() {
        return campaignEntryPoints;
    }
}
