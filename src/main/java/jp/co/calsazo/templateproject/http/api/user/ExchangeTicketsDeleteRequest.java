/*
 * DELETE request for one exchange ticket. The id given to the constructor is formatted into the
 * URL, and no body, headers or query parameters are sent. The reply is matched to
 * ExchangeTicketsDeleteResponse.
 */
package jp.co.calsazo.templateproject.http.api.user;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class ExchangeTicketsDeleteRequest extends ApiRequest {
    /**
     * Fixed by the constructor; it is carried only in the URL.
     */
    private long exchangeTicketId;

    public ExchangeTicketsDeleteRequest(long exchangeTicketId) {
        this.exchangeTicketId = exchangeTicketId;
    }

    @NonNull
    @Override
    public String getUrl() {
        // Locale.US keeps the id's digits independent of the device locale when it fills the URL
        // constant's format specifier.
        return String.format(Locale.US, ApiUrl.DELETE_EXCHANGE_TICKETS_URL, exchangeTicketId);
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return ExchangeTicketsDeleteResponse.class;
    }

    public long getExchangeTicketId() {
        return exchangeTicketId;
    }

    @Override
    public String getBodyData() {
        // The delete carries no body, since the ticket is named by the URL alone.
        return null;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        // Paired with the null body above, the delete is sent as a bare call to the formatted URL.
        return HttpRequest.HTTP_METHOD_DELETE;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
    }
}
