/*
 * Wraps a tickets reply as a single Ticket.
 */
package jp.co.calsazo.templateproject.http.api.ticket;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Ticket;

import org.json.JSONObject;

public class TicketsGetResponse extends ApiResponse {

    private Ticket ticket;

    public TicketsGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        // The entire data object goes to the Ticket constructor, so any field checks happen there;
        // this method rejects only a null object, with a bare Exception.
        if (data == null) {
            throw new Exception();
        }

        this.ticket = new Ticket(data);
    }

    public Ticket getTicket() {
        return ticket;
    }
}
