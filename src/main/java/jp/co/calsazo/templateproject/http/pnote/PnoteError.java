/*
 * Holds one entry of a Pnote reply's errors array: a numeric code and an optional message.
 */
package jp.co.calsazo.templateproject.http.pnote;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

public class PnoteError extends DataModel {
    private int code;
    protected String message;

    public PnoteError(JSONObject json) throws Exception {
        super();
        parseJson(json);
    }

    private void parseJson(JSONObject json) throws Exception {
        if (json == null) throw new Exception();

        // code becomes 0 when absent, message stays null when its key is missing or JSON null, and
        // a null object throws.
        code = json.optInt(PnoteCommon.ParamKey.CODE);
        if (!json.isNull(PnoteCommon.ParamKey.MESSAGE)) {
            message = json.optString(PnoteCommon.ParamKey.MESSAGE, null);
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
