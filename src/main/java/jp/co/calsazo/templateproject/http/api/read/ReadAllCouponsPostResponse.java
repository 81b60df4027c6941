/*
 * Wraps the reply to the mark-all-coupons-read POST. parseData is left empty, so no field from the
 * JSON data is kept beyond what the ApiResponse constructor handles itself.
 */
package jp.co.calsazo.templateproject.http.api.read;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

/**
 * 機能:クーポンの全て既読リクエストレスポンス
 */
public class ReadAllCouponsPostResponse extends ApiResponse {

    public ReadAllCouponsPostResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {

    }

}
