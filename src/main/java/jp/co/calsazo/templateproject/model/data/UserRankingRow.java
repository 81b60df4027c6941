/*
 * Parses one ranking row (category, point and rank) from a JSON object. The static
 * parseUserRankings maps a JSON array to a list of rows through the same constructor. Because
 * parseJson throws on null, both a null object and a non-object array element fail the parse.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UserRankingRow Model
 */
public class UserRankingRow extends DataModel {

    /**
     * An annotation type with no members; in this file it annotates nothing.
     */
    public @interface CATEGORY {}

    /**
     * A fixed category string; getCategory() returns whatever the JSON holds, and nothing here
     * checks it against this value.
     */
    public static final String CATEGORY_EXP = "ケイケンチ";
    private String category = null;
    private long point = 0L;
    private long rank = 0L;

    /**
     * コンストラクタ
     * UserRankingRow Object
     */
    public UserRankingRow(JSONObject obj) throws Exception {
        super();
        this.parseJson(obj);
    }

    /**
     * JSONを解析してUserRankingRow ObjectにParseする
     */
    protected void parseJson(JSONObject obj) throws Exception {
        if (obj == null) {
            throw new Exception();
        }

        if (!obj.isNull("category")) {
            this.category = obj.optString("category", null);
        }
        // Point and rank are read as long; missing or non-numeric values give 0 for each.
        this.point = obj.optLong("point");
        this.rank = obj.optLong("rank");
    }

    /** Getters ------------------------------ */
    /**
     * カテゴリ名
     */
    public String getCategory() {
        return this.category;
    }

    /**
     * ポイント（経験値）
     */
    public long getPoint() {
        return this.point;
    }

    /**
     * ランク
     */
    public long getRank() {
        return this.rank;
    }

    /**
     * UserRankingRow一覧をパースする
     */
    public static List<UserRankingRow> parseUserRankings(JSONArray json) throws Exception {
        // A null array yields null and an empty array an empty list. Any element that is not an
        // object throws from the constructor, and that exception leaves this method, so no partial
        // list is returned.
        List<UserRankingRow> userRankings = null;
        if (json != null) {
            userRankings = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                userRankings.add(new UserRankingRow(json.optJSONObject(i)));
            }
        }
        return userRankings;
    }
}
