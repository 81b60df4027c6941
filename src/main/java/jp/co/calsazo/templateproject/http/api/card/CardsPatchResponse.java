/*
 * Wraps the reply to the card rename request. The constructor passes the raw response to
 * ApiResponse, and parseData reads nothing, so no updated card data is exposed here.
 */
package jp.co.calsazo.templateproject.http.api.card;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

/**
 * カードのパッチ更新APIレスポンスのクラスです。
 */
public class CardsPatchResponse extends ApiResponse {
    /**
     * コンストラクタ。
     *
     * @param httpResponse レスポンスデータ
     */
    public CardsPatchResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject resultData) throws Exception {
    }

}
