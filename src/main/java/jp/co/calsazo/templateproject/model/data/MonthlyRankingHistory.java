/*
 * Pairs a month value with one ranking row, read from a JSON object. A JSON array becomes a list
 * of these through the static parser. The ranking row is built in a try block, so a failure leaves
 * it null while month is still set.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 月間ランキング情報
 */
public class MonthlyRankingHistory extends DataModel {
    /** 対象月 */
    private long month;
    /** ランキング情報 */
    private UserRankingRow userRankingRow;

    public MonthlyRankingHistory(JSONObject json) throws Exception {
        parseJson(json);
    }

    protected void parseJson(JSONObject json) throws Exception {
        if(json == null) {
            throw new Exception();
        }

        // month is read as a long and is 0 when the key is missing.
        this.month = json.optLong("month");
        try {
            // The JSON key is user_ranking. If UserRankingRow construction throws, userRankingRow
            // stays null.
            this.userRankingRow = new UserRankingRow(json.optJSONObject("user_ranking"));
        }catch (Exception th) {
            th.printStackTrace();
        }
    }

    public long getMonth() {
        return month;
    }

    public UserRankingRow getUserRankingRow() {
        return userRankingRow;
    }

    /**
     * Returns null for a null array and otherwise a list in array order. A non-object entry makes
     * the constructor throw.
     */
    public static List<MonthlyRankingHistory> parseMonthlyRankingHistories(JSONArray array) throws Exception {
        List<MonthlyRankingHistory> data = null;

        if(array != null) {
            data = new ArrayList<MonthlyRankingHistory>();
            for(int i = 0; i < array.length(); i++) {
                data.add(new MonthlyRankingHistory(array.optJSONObject(i)));
            }
        }
        return data;
    }
}
