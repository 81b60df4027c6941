/*
 * Reply to the privilege status PUT. Its body is ignored because parseData returns at once, so
 * this class holds no fields of its own.
 */
package jp.co.calsazo.templateproject.http.api.top;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

public class PrivilegeStatusIdPutResponse extends ApiResponse {

    public PrivilegeStatusIdPutResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        return;
    }
}
