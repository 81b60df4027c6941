/*
 * Wraps the reply to the POST that marks chosen coupons as read. parseData is left empty, so no
 * field from the JSON data is kept beyond what the ApiResponse constructor handles.
 */
package jp.co.calsazo.templateproject.http.api.read;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

/**
 * 機能:クーポンの既読リクエストレスポンス
 */
public class ReadCouponsPostResponse extends ApiResponse {

    public ReadCouponsPostResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {

    }

}
