/*
 * Wraps the reply to the profile PUT and keeps the "me" object from the JSON as a Me.
 */
package jp.co.calsazo.templateproject.http.api.user;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Me;

import org.json.JSONObject;

/**
 * マイプロフィール修正.
 * <p>
 * バックグラウンドで処理したレスポンス情報を格納するためのクラスです.
 */

public class MePutResponse extends ApiResponse {

    private Me me;

    public MePutResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            throw new Exception();
        }

        // When "me" is missing or not an object, optJSONObject passes null to Me. An exception
        // from that constructor is only printed, so getMe then returns null.
        try {
            me = new Me(jsonObject.optJSONObject("me"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Me getMe() {
        return me;
    }
}
