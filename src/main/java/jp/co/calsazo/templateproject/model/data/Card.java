/*
 * Builds a card from a JSON object: an int id, an nfc_udid, a name and a creation date. parseCards
 * turns a JSON array into a list of cards. The text fields and a date that fails to parse stay
 * null, and only a null object makes construction fail.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class Card extends DataModel {
/* -----------------------------------------------------------------------------------------
 * Constructor
 * -----------------------------------------------------------------------------------------
 */

    public Card(JSONObject jsonObject) throws Exception {
        parseJson(jsonObject);
    }

/* -----------------------------------------------------------------------------------------
 * Parse
 * -----------------------------------------------------------------------------------------
 */

    protected void parseJson(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) throw new Exception();

        // id
        this.id = jsonObject.optInt("id");

        // nfc_udid
        if (!jsonObject.isNull("nfc_udid")) {
            // Stored as the text the server sent, with no formatting or validation.
            this.nfcUdid = jsonObject.optString("nfc_udid", null);
        }

        // name
        if (!jsonObject.isNull("name")) {
            this.name = jsonObject.optString("name", null);
        }

        // created_at
        try {
            // Any parse exception is caught and leaves createdAt null.
            this.createdAt = DateTimeUtil.strToDate(jsonObject.optString("created_at"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/* -----------------------------------------------------------------------------------------
 * Property
 * -----------------------------------------------------------------------------------------
 */

    private int id; // id

    private String nfcUdid; // nfc_udid

    private String name; // name

    private Date createdAt; // created_at

/* -----------------------------------------------------------------------------------------
 * Getter
 * -----------------------------------------------------------------------------------------
 */

    public int getId() {
        return id;
    }

    public String getNfcUdid() {
        return nfcUdid;
    }

    public String getName() {
        return name;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

/* -----------------------------------------------------------------------------------------
 * Static Function
 * -----------------------------------------------------------------------------------------
 */

    public static List<Card> parseCards(JSONArray jsonArray) throws Exception {
        // Returns null for a null array and an empty list for an empty one. A non-object element
        // makes the constructor throw, and the whole list is lost.
        List<Card> cards = null;
        if (jsonArray != null) {
            cards = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Card card = new Card(jsonArray.optJSONObject(i));
                cards.add(card);
            }
        }
        return cards;
    }

}
