/*
 * Parses one year of ranking history: the year number, that year's UserRankingRow and a list of
 * monthly histories. The static parseYearlyRankingHistories maps an array to a list through the
 * same constructor. The nested row is guarded by try/catch, but the monthly list and per-element
 * failures propagate.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * YearlyRankingHistory Model
 */
public class YearlyRankingHistory extends DataModel {
    private long year = 0L;
    private UserRankingRow userRankingRow = null;
    private List<MonthlyRankingHistory> monthlyRankingHistories = null;

    /**
     * コンストラクタ
     * YearlyRankingHistory Object
     */
    public YearlyRankingHistory(JSONObject obj) throws Exception {
        super();
        this.parseJson(obj);
    }

    /**
     * JSONを解析してYearlyRankingHistory ObjectにParseする
     */
    protected void parseJson(JSONObject obj) throws Exception {
        if (obj == null) {
            throw new Exception();
        }

        // A missing or non-numeric "year" reads as 0.
        this.year = obj.optLong("year");
        try {
            // Without a "user_ranking" object, optJSONObject returns null and the UserRankingRow
            // constructor throws. The catch prints the error and userRankingRow stays null, while
            // the year and monthly list are still read.
            this.userRankingRow = new UserRankingRow(obj.optJSONObject("user_ranking"));
        } catch(Exception e) {
            e.printStackTrace();
        }
        // This call is not wrapped, so any exception from MonthlyRankingHistory's parser makes the
        // whole YearlyRankingHistory constructor throw.
        this.monthlyRankingHistories = MonthlyRankingHistory.parseMonthlyRankingHistories(obj.optJSONArray("monthly_ranking_histories"));
    }

    /** Getters ------------------------------ */
    /**
     * 年
     */
    public long getYear() {
        return this.year;
    }

    /**
     * ランキング
     */
    public UserRankingRow getUserRankingRow() {
        return this.userRankingRow;
    }

    /**
     * ランキング履歴
     */
    public List<MonthlyRankingHistory> getMonthlyRankingHistories() {
        return this.monthlyRankingHistories;
    }

    /**
     * YearlyRankingHistory一覧をパースする
     */
    public static List<YearlyRankingHistory> parseYearlyRankingHistories(JSONArray json) throws Exception {
        // A null array returns null and an empty array an empty list. For [{"year":1}, 5] the
        // second element gives optJSONObject null, the constructor throws, and no list is
        // returned.
        List<YearlyRankingHistory> yearlyRankingHistories = null;
        if (json != null) {
            yearlyRankingHistories = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                yearlyRankingHistories.add(new YearlyRankingHistory(json.optJSONObject(i)));
            }
        }
        return yearlyRankingHistories;
    }
}
