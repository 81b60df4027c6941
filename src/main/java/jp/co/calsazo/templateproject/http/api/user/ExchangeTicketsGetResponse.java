/*
 * Reads the exchange tickets GET reply into an unread count and a ticket list. parseData throws a
 * plain Exception for a null object. Otherwise it reads all_unread_count and hands the
 * exchange_tickets array to ExchangeTicket.parseExchangeTickets.
 */
package jp.co.calsazo.templateproject.http.api.user;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.ExchangeTicket;

import org.json.JSONObject;

public class ExchangeTicketsGetResponse extends ApiResponse {

    private int allUnreadCount;
    private List<ExchangeTicket> exchangeTickets;

    public ExchangeTicketsGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null)
            throw new Exception();

        // optInt gives 0 when all_unread_count is missing or not numeric, so such a reply shows no
        // unread tickets.
        allUnreadCount = jsonObject.optInt("all_unread_count");
        // optJSONArray returns null for a missing or non-array key, and parseExchangeTickets
        // receives that null.
        exchangeTickets = ExchangeTicket.parseExchangeTickets(jsonObject.optJSONArray("exchange_tickets"));
    }

    public int getAllUnreadCount() {
        return allUnreadCount;
    }

    public List<ExchangeTicket> getExchangeTickets() {
        return exchangeTickets;
    }
}
