/*
 * Extracts a SegaIdStatus from a status reply: parseData builds it from the data object's status
 * field, and getSegaIdStatus returns it.
 */
package jp.co.calsazo.templateproject.http.api.segaid;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.SegaIdStatus;

import org.json.JSONObject;

public class SegaIdStatusGetResponse extends ApiResponse {

    private SegaIdStatus segaIdStatus;

    public SegaIdStatusGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        // A null data object aborts parsing with a bare Exception.
        if (data == null) {
            throw new Exception();
        }

        JSONObject jsonSegaStatus = data.optJSONObject("status");
        // An absent or non-object status field is skipped rather than thrown on, so
        // getSegaIdStatus can return null.
        if (jsonSegaStatus != null) {
            segaIdStatus = new SegaIdStatus(jsonSegaStatus);
        }
    }

    public SegaIdStatus getSegaIdStatus() {
        return segaIdStatus;
    }
}
