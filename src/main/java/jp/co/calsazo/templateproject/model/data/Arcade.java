/*
 * Builds an arcade from a JSON object: id, name, detail link, Prefecture, address and phone
 * number. parseArcades turns a JSON array into a list of arcades. It is also the nested type that
 * AngyaHistory builds. Every field is optional except the object itself.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class Arcade extends DataModel {
/* -----------------------------------------------------------------------------------------
 * Constructor
 * -----------------------------------------------------------------------------------------
 */

    public Arcade(JSONObject jsonObject) throws Exception {
        parseJson(jsonObject);
    }

/* -----------------------------------------------------------------------------------------
 * Parse
 * -----------------------------------------------------------------------------------------
 */

    private void parseJson(JSONObject jsonObject) throws Exception {
        // A null object throws. AngyaHistory relies on this to leave its arcade null when the key
        // is missing.
        if (jsonObject == null) throw new Exception();

        // A missing or non-numeric id reads as 0.
        this.id = jsonObject.optLong("id");

        if (!jsonObject.isNull("name")) {
            this.name = jsonObject.optString("name", null);
        }

        if (!jsonObject.isNull("detail_link_url")) {
            this.detailLinkUrl = jsonObject.optString("detail_link_url", null);
        }

        try {
            // Any exception from building the Prefecture is caught and leaves prefecture null.
            // Address and tel are still read afterwards.
            this.prefecture = new Prefecture(jsonObject.optJSONObject("prefecture"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!jsonObject.isNull("address")) {
            this.address = jsonObject.optString("address", null);
        }

        if (!jsonObject.isNull("tel")) {
            // Kept as text in whatever form the server sent, with no reformatting.
            this.tel = jsonObject.optString("tel", null);
        }
    }

/* -----------------------------------------------------------------------------------------
 * Property
 * -----------------------------------------------------------------------------------------
 */

    private long id;

    private String name;

    private String detailLinkUrl;

    private Prefecture prefecture;

    private String address;

    private String tel;

/* -----------------------------------------------------------------------------------------
 * Getter
 * -----------------------------------------------------------------------------------------
 */

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDetailLinkUrl() {
        return detailLinkUrl;
    }

    public Prefecture getPrefecture() {
        return prefecture;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

/* -----------------------------------------------------------------------------------------
 * Static Function
 * -----------------------------------------------------------------------------------------
 */

    public static List<Arcade> parseArcades(JSONArray jsonArray) throws Exception {
        // Returns null for a null array and an empty list for an empty one. One non-object element
        // makes the constructor throw, and the method fails as a whole.
        List<Arcade> arcades = null;
        if (jsonArray != null) {
            arcades = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Arcade arcade = new Arcade(jsonArray.optJSONObject(i));
                arcades.add(arcade);
            }
        }
        return arcades;
    }

}
