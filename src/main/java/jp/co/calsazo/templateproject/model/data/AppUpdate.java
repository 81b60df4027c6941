/*
 * Decides from server JSON whether this build must be updated. The constructor needs an "Android"
 * object inside the given JSON, and reads the target version code, a force flag, a store URL, a
 * title and a message from it. isNeedUpdate compares BuildConfig.VERSION_CODE with the target.
 * isForce tells whether the update is forced.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.BuildConfig;
import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

public class AppUpdate extends DataModel {
/* -----------------------------------------------------------------------------------------
 * Constructor
 * -----------------------------------------------------------------------------------------
 */

    public AppUpdate(JSONObject jsonObject) throws Exception {
        parseJson(jsonObject);
    }

/* -----------------------------------------------------------------------------------------
 * Property
 * -----------------------------------------------------------------------------------------
 */

    private int targetVersionCode; // target_version_code

    /**
     * Stays false unless is_force is exactly 1.
     */
    private boolean isForce = false; // is_force

    private String storeUrl; // store_url

    private String title; // title

    private String message; // message

    private final static String DEFAULT_STORE_URL = "";

/* -----------------------------------------------------------------------------------------
 * Common Function
 * -----------------------------------------------------------------------------------------
 */

    public boolean isNeedUpdate() {
        // The app's version code compared with the server's target. With 6, a target of 7 returns
        // true, while a target of 6 or 5 returns false.
        int currentVersion = BuildConfig.VERSION_CODE;
        // optInt leaves targetVersionCode at 0 when the key is missing, so a response with no
        // target never asks for an update. A negative value never asks either.
        if (targetVersionCode <= 0) {
            // バージョン指定がない場合はアップデートなし
            return false;
        }

        if (currentVersion < targetVersionCode) {
            // 対応バージョン以降のバージョンへのアップデート
            return true;
        }

        return false;
    }

/* -----------------------------------------------------------------------------------------
 * Getter
 * -----------------------------------------------------------------------------------------
 */

    public int getTargetVersionCode() {
        return targetVersionCode;
    }

    public boolean isForce() {
        return isForce;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

/* -----------------------------------------------------------------------------------------
 * Parse
 * -----------------------------------------------------------------------------------------
 */

    private void parseJson(JSONObject jsonObject) throws Exception {
        // Unlike the optional fields below, a missing or non-object "Android" entry makes the
        // whole constructor throw.
        if (jsonObject == null) throw new Exception();

        JSONObject android = jsonObject.optJSONObject("Android");
        if (android == null) throw new Exception();

        // target_version_code
        this.targetVersionCode = android.optInt("target_version_code");

        // is_force
        {
            // Only the integer 1 sets the flag. 0, 2, or a missing key all give false.
            int isForce = android.optInt("is_force");
            this.isForce = (isForce == 1);
        }

        // storeUrl stays null unless store_url is present and not JSON null.
        if (!android.isNull("store_url")) {
            this.storeUrl = android.optString("store_url", DEFAULT_STORE_URL);
        }

        if (!android.isNull("title")) {
            this.title = android.optString("title", null);
        }

        if (!android.isNull("message")) {
            this.message = android.optString("message", null);
        }
    }

}
