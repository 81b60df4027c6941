/*
 * Builds one check-in history record from a JSON object, and turns a JSON array into a list of
 * such records. The constructor hands the object to parseJson, which sets id, arcade, exp and date
 * once; after that the getters only read them. If the nested arcade or the date fails to parse,
 * the error is printed and that field stays null. Only a null object stops construction.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * チェックイン履歴情報
 */
public class CheckinHistory extends DataModel {
    /** チェックインID */
    private long id;
    /** アーケード情報 */
    private Arcade arcade;
    /** 獲得経験値 */
    private int exp;
    /** チェックイン年月日 */
    private java.util.Date date;

    public CheckinHistory(JSONObject json) throws Exception {
        parseJson(json);
    }

    protected void parseJson(JSONObject json) throws Exception {
        if(json == null) {
            throw new Exception();
        }

        this.id = json.optLong("id");
        try {
            this.arcade = new Arcade(json.optJSONObject("arcade"));
        }catch (Exception th) {
            th.printStackTrace();
        }
        // A missing exp key yields 0, so a record without experience looks the same as one that
        // earned none.
        this.exp = json.optInt("exp");
        try {
            this.date = DateTimeUtil.strToDate(json.optString("date"));
        }catch (Exception th) {
            th.printStackTrace();
        }
    }

    public long getId() {
        return id;
    }

    public Arcade getArcade() {
        return arcade;
    }

    public int getExp() {
        return exp;
    }

    public java.util.Date getDate() {
        return date;
    }

    /**
     * Returns null, not an empty list, when the array is null; otherwise the list follows array
     * order. An entry that is not a JSON object comes back from optJSONObject as null, makes the
     * constructor throw, and fails the whole call.
     */
    public static List<CheckinHistory> parseCheckinHistories(JSONArray array) throws Exception {
        List<CheckinHistory> data = null;

        if(array != null) {
            data = new ArrayList<CheckinHistory>();
            for(int i = 0; i < array.length(); i++) {
                data.add(new CheckinHistory(array.optJSONObject(i)));
            }
        }
        return data;
    }
}
