/*
 * Builds an account from a JSON object holding a plato_id and a password. The constructor runs
 * parseJson, which throws on a null object and leaves either field null when its key is missing or
 * is JSON null.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

public class Account extends DataModel {
/* -----------------------------------------------------------------------------------------
 * Constructor
 * -----------------------------------------------------------------------------------------
 */

    public Account(JSONObject jsonObject) throws Exception {
        parseJson(jsonObject);
    }

/* -----------------------------------------------------------------------------------------
 * Parse
 * -----------------------------------------------------------------------------------------
 */

    protected void parseJson(JSONObject jsonObject) throws Exception {
        // A plain Exception is all the caller gets, so a null object cannot be told apart from
        // other construction failures.
        if (jsonObject == null) throw new Exception();

        // plato_id
        if (!jsonObject.isNull("plato_id")) {
            // The isNull guard covers both a missing key and JSON null, and either case leaves the
            // field null. optString turns a non-string value into text; a number 123 becomes
            // "123".
            this.platoId = jsonObject.optString("plato_id", null);
        }

        // password
        if (!jsonObject.isNull("password")) {
            // Stored as received from the server, without any change.
            this.password = jsonObject.optString("password", null);
        }
    }

/* -----------------------------------------------------------------------------------------
 * Property
 * -----------------------------------------------------------------------------------------
 */

    // Account ID
    private String platoId;

    // Account password
    private String password;

/* -----------------------------------------------------------------------------------------
 * Getter
 * -----------------------------------------------------------------------------------------
 */

    public String getPlatoId() {
        return platoId;
    }

    public String getPassword() {
        return password;
    }
}
