/*
 * Builds one history entry from a JSON object: an id, the Arcade it refers to, an exp count and a
 * date. parseAngyaHistories turns a JSON array into a list of these entries. Only a null top-level
 * object stops construction. A bad arcade or date only leaves that field null.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AngyaHistory extends DataModel {
/* -----------------------------------------------------------------------------------------
 * Constructor
 * -----------------------------------------------------------------------------------------
 */

    public AngyaHistory(JSONObject jsonObject) throws Exception {
        parseJson(jsonObject);
    }

/* -----------------------------------------------------------------------------------------
 * Parse
 * -----------------------------------------------------------------------------------------
 */

    protected void parseJson(JSONObject jsonObject) throws Exception {
        // A null object is the only failure here that stops construction.
        if (jsonObject == null) throw new Exception();

        // id
        this.id = jsonObject.optLong("id");

        // arcade
        try {
            // optJSONObject returns null for a missing or non-object value, which makes Arcade's
            // constructor throw. The catch leaves arcade null and lets exp and date still be read.
            this.arcade = new Arcade(jsonObject.optJSONObject("arcade"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // exp
        this.exp = jsonObject.optInt("exp");

        // date
        try {
            // A missing key still passes a string to strToDate. Any exception from parsing is
            // caught and leaves date null.
            this.date = DateTimeUtil.strToDate(jsonObject.optString("date"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/* -----------------------------------------------------------------------------------------
 * Property
 * -----------------------------------------------------------------------------------------
 */

    private long id; // id

    private Arcade arcade; // arcade

    private int exp; // exp

    private Date date; // date

/* -----------------------------------------------------------------------------------------
 * Getter
 * -----------------------------------------------------------------------------------------
 */

    public long getId() {
        return id;
    }

    public Arcade getArcade() {
        return arcade;
    }

    public int getExp() {
        return exp;
    }

    public Date getDate() {
        return date;
    }

/* -----------------------------------------------------------------------------------------
 * Static Function
 * -----------------------------------------------------------------------------------------
 */

    public static List<AngyaHistory> parseAngyaHistories(JSONArray jsonArray) throws Exception {
        // A null array gives a null list, not an empty one, and an empty array gives an empty
        // list. An element that is not a JSON object makes the constructor throw, and the whole
        // call fails with no partial list.
        List<AngyaHistory> angyaHistories = null;
        if (jsonArray != null) {
            angyaHistories = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                AngyaHistory angyaHistory = new AngyaHistory(jsonArray.optJSONObject(i));
                angyaHistories.add(angyaHistory);
            }
        }
        return angyaHistories;
    }

}
