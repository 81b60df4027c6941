/*
 * Base for Pnote replies: the constructor rejects a null or unsuccessful response, skips parsing
 * for HTTP 204, and otherwise requires a JSON object body. parseData fills status and the errors
 * list.
 */
package jp.co.calsazo.templateproject.http.pnote;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PnoteResponse extends BaseResponse {

    private int status = -1;
    private List<PnoteError> errors;

    public PnoteResponse(HttpResponse httpResponse) throws Exception {


        if (httpResponse == null || !httpResponse.isHttpSuccess()) {
            throw new Exception();
        }

        String json = httpResponse.parseTextBody();
        // A 204 reply leaves status at -1 and errors null without reading the body.
        if (httpResponse.getHttpStatus() != 204) {
            if (json == null) throw new Exception();
            parseData(new JSONObject(json));
        }
    }

    public int getStatus() {
        return status;
    }

    public List<PnoteError> getErrors() { return errors; }

    private void parseData(JSONObject json) throws Exception {
        if (json == null) throw new Exception();

        String statusStr = null;
        if (!json.isNull(PnoteCommon.ParamKey.STATUS)) {
            // optString also turns a number into text, e.g. 200 becomes "200", so parseInt handles
            // both forms; optInt below runs only when the key is absent or JSON null, and then
            // gives -1.
            statusStr = json.optString(PnoteCommon.ParamKey.STATUS, null);
        }

        if (statusStr != null) {
            status = Integer.parseInt(statusStr);
        } else {
            status = json.optInt(PnoteCommon.ParamKey.STATUS, -1);
        }


        // Entries that are not objects or that fail PnoteError parsing are skipped, and if none
        // remain errors is reset to null; e.g. [{"code":10},"x"] keeps one error, while [] gives
        // null.
        JSONArray errorJson = json.optJSONArray(PnoteCommon.ParamKey.ERRORS);
        if (errorJson != null) {
            errors = new ArrayList<PnoteError>();
            for (int i = 0; i < errorJson.length(); i++) {
                try {
                    PnoteError pnoteError = new PnoteError(errorJson.getJSONObject(i));
                    errors.add(pnoteError);
                } catch (Exception e) {

                }
            }
            if (errors.size() <= 0) {
                errors = null;
            }
        }
    }
}
