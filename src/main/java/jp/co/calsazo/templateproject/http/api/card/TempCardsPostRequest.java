/*
 * Describes a POST that creates a temporary card from a name given at construction. The name is
 * wrapped in a nested JSON body, built anew on each getBodyData call, and sent to the same URL
 * that TempCardsGetRequest reads with GET. No query parameters or extra headers are added, and
 * TempCardsPostResponse is the declared reply type.
 */
package jp.co.calsazo.templateproject.http.api.card;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仮のカードを作成するAPIのリクエストクラスです。
 */

public class TempCardsPostRequest extends ApiRequest {
    private String cardName;

    /**
     * コンストラクタ。
     *
     * @param cardName カード名
     */
    public TempCardsPostRequest(@NonNull String cardName) {
        this.cardName = cardName;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_POST;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.TEMP_CARDS_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
    }

    @Override
    public String getBodyData() {
        // For the name "Blue" the body is {"temp_card":{"name":"Blue"}}. A JSONException from
        // either put is only printed, and whatever has been built so far is serialized.
        JSONObject dataObj = new JSONObject();
        try {
            JSONObject tempCardObj = new JSONObject();
            tempCardObj.put("name", cardName);
            dataObj.put("temp_card", tempCardObj);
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
        return TempCardsPostResponse.class;
    }

    public String getCardName() {
        return cardName;
    }

}
