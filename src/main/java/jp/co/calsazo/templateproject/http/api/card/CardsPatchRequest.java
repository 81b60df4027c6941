/*
 * Describes a PATCH that renames one card. The id given at construction goes into the URL, and the
 * name goes into a JSON body that is built anew on each getBodyData call. No query parameters or
 * extra headers are sent, and CardsPatchResponse is the declared reply type.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * カードのパッチ更新APIのリクエストクラスです。
 */

public class CardsPatchRequest extends ApiRequest {
    private long cardId;
    private String cardName;

    public CardsPatchRequest(long cardId, @NonNull String cardName) {
        this.cardId = cardId;
        this.cardName = cardName;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_PATCH;
    }

    @NonNull
    @Override
    public String getUrl() {
        // Locale.US keeps the formatted id's digits independent of the device locale.
        return String.format(Locale.US, ApiUrl.PATCH_CARDS_URL, cardId);
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
    }

    @Override
    public String getBodyData() {
        // With cardName "Red" the body is {"name":"Red"}. A JSONException from put is only
        // printed, and the object is still serialized in whatever state it reached.
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("name", cardName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return CardsPatchResponse.class;
    }

    public long getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }
}
