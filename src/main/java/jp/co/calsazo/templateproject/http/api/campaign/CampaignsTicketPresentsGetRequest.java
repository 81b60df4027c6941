/*
 * Builds a GET request for the ticket presents of one campaign, with the campaign id formatted
 * into the URL template. The request has no body, query or header.
 * CampaignsTicketPresentsGetResponse parses the reply.
 */
package jp.co.calsazo.templateproject.http.api.campaign;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class CampaignsTicketPresentsGetRequest extends ApiRequest {

    private long campaignId;

    public CampaignsTicketPresentsGetRequest(long campaignId) {
        this.campaignId = campaignId;
    }

    @NonNull
    @Override
    public String getUrl() {
        // Locale.US keeps the id in ASCII digits on any device locale, so id 7 always appears as
        // "7" in the path.
        return String.format(Locale.US, ApiUrl.TICKET_PRESENTS_URL, this.campaignId);
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
    }

    @Override
    public String getBodyData() {
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return CampaignsTicketPresentsGetResponse.class;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    public long getCampaignId() {
        return campaignId;
    }
}
