/*
 * Describes a request that deletes one card. The card id given at construction is formatted into
 * the delete URL, and the method is HTTP DELETE. No query parameters, body or extra headers are
 * supplied, and getApiResponseClass names CardsDeleteResponse as the type to build from the reply.
 */
package jp.co.calsazo.templateproject.http.api.card;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

/**
 * カード削除APIのリクエストクラスです。
 */

public class CardsDeleteRequest extends ApiRequest {
    private long cardId;

    public CardsDeleteRequest(long cardId) {
        this.cardId = cardId;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_DELETE;
    }

    @NonNull
    @Override
    public String getUrl() {
        // Formatting under Locale.US keeps the id's digits from following the device locale when
        // the id is filled into the URL template.
        return String.format(Locale.US, ApiUrl.DELETE_CARDS_URL, cardId);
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
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return CardsDeleteResponse.class;
    }

    public long getCardId() {
        return cardId;
    }

}
