/*
 * Wraps the reply to the delete request. parseData reads nothing from the JSON object, so this
 * class keeps no fields beyond those of ApiResponse.
 */
package jp.co.calsazo.templateproject.http.api.user;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

/**
 * 退会.
 * <p>
 * バックグラウンドで処理したレスポンス情報を格納するためのクラスです。
 */
public class MeDeletePostResponse extends ApiResponse {

    public MeDeletePostResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
    }
}
