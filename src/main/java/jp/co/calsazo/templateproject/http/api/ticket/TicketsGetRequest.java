/*
 * Describes a GET on the tickets URL with no body, headers or query parameters; the reply is read
 * as TicketsGetResponse.
 */
package jp.co.calsazo.templateproject.http.api.ticket;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class TicketsGetRequest extends ApiRequest {

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.TICKETS_URL;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        // TicketsGetResponse builds one Ticket from the whole data object rather than from a
        // nested field, unlike the coupons call.
        return TicketsGetResponse.class;
    }

    @Override
    public String getBodyData() {
        return null; //post data
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null; //query parameters
    }
}
