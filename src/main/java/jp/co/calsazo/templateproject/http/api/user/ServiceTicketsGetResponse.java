/*
 * Parses the service-ticket list reply: the parseData override reads the total unread count and
 * the ticket list from the JSON object it is given.
 */
package jp.co.calsazo.templateproject.http.api.user;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.ServiceTicket;

import org.json.JSONObject;

public class ServiceTicketsGetResponse extends ApiResponse {
    private int allUnreadCount ;
    private List<ServiceTicket> serviceTickets;

    public ServiceTicketsGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject json) throws Exception {
        if (json == null) throw new Exception();

        // A missing all_unread_count reads as 0 through optInt, and a missing service_tickets
        // array is passed on as null to ServiceTicket.parseServiceTickets.
        allUnreadCount = json.optInt("all_unread_count");
        serviceTickets =  ServiceTicket.parseServiceTickets(json.optJSONArray("service_tickets"));
    }

    public int getAllUnreadCount() {
        return allUnreadCount;
    }

    public List<ServiceTicket> getServiceTickets() {
        return serviceTickets;
    }
}
