/*
 * Parses a ticket present reply into the user's ticket count from "me" and a single TicketPresent
 * from "ticket_present". Each object is built in its own try block. Either one can fail and stay
 * null without stopping the other.
 */
package jp.co.calsazo.templateproject.http.api.campaign;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.TicketPresent;
import jp.co.calsazo.templateproject.model.data.UserPresentTicketCount;

import org.json.JSONObject;

public class CampaignsTicketPresentsGetResponse extends ApiResponse {
    private UserPresentTicketCount userPresentTicketCount;
    private TicketPresent ticketPresent;

    public CampaignsTicketPresentsGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        // A null data object is the only case that throws out of the parse.
        if (data == null) throw new Exception();

        try {
            this.userPresentTicketCount = new UserPresentTicketCount(data.optJSONObject("me"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when the "me" object failed, so getTicketPresent may be set while
        // getUserPresentTicketCount returns null.
        try {
            this.ticketPresent = new TicketPresent(data.optJSONObject("ticket_present"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UserPresentTicketCount getUserPresentTicketCount() {
        return userPresentTicketCount;
    }

    public TicketPresent getTicketPresent() {
        return ticketPresent;
    }
}
