/*
 * Wraps the reply to the card delete request. The constructor hands the raw response to
 * ApiResponse, and parseData reads nothing, so this object holds no card data beyond what
 * ApiResponse itself keeps.
 */
package jp.co.calsazo.templateproject.http.api.card;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

/**
 * カード削除APIレスポンスのクラスです。
 */
public class CardsDeleteResponse extends ApiResponse {
    /**
     * コンストラクタ。
     *
     * @param httpResponse レスポンスデータ
     */
    public CardsDeleteResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject resultData) throws Exception {
    }

}
