/*
 * Holds a captcha image URL and a ses_rec_id string read from a JSON object. Both stay null when
 * absent, and only a null object makes construction fail. No list parser is provided.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

public class CaptchaImage extends DataModel {
/* -----------------------------------------------------------------------------------------
 * Constructor
 * -----------------------------------------------------------------------------------------
 */

    public CaptchaImage(JSONObject jsonObject) throws Exception {
        parseJson(jsonObject);
    }

/* -----------------------------------------------------------------------------------------
 * Parse
 * -----------------------------------------------------------------------------------------
 */

    protected void parseJson(JSONObject jsonObject) throws Exception {
        // A null object throws before either field is read.
        if (jsonObject == null) throw new Exception();

        // url
        if (!jsonObject.isNull("url")) {
            this.url = jsonObject.optString("url", null);
        }

        // ses_rec_id
        if (!jsonObject.isNull("ses_rec_id")) {
            // Kept as opaque text, exactly as the server sent it.
            this.sesRecId = jsonObject.optString("ses_rec_id", null);
        }
    }

/* -----------------------------------------------------------------------------------------
 * Property
 * -----------------------------------------------------------------------------------------
 */

    private String url; // url

    private String sesRecId; // ses_rec_id

/* -----------------------------------------------------------------------------------------
 * Getter
 * -----------------------------------------------------------------------------------------
 */

    public String getUrl() {
        return url;
    }

    public String getSesRecId() {
        return sesRecId;
    }

}
