/*
 * Holds a from/to date pair read from a JSON object with strToDate, unlike Duration, which uses
 * strToDateSimple. Convention uses this type for its application period.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.Date;

import jp.co.calsazo.templateproject.model.DataModel;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

import org.json.JSONObject;

/**
 * 期間情報
 */
public class DurationDateTime extends DataModel {
    /** 開始年月日 */
    private Date from;
    /** 終了年月日 */
    private Date to;

    public DurationDateTime(JSONObject json) throws Exception {
        parseJson(json);
    }

    protected void parseJson(JSONObject json) throws Exception {
        if(json == null) {
            throw new Exception();
        }

        // A failing end is printed and left null, so getFrom or getTo may return null on their
        // own.
        try {
            this.from = DateTimeUtil.strToDate(json.optString("from"));
        }catch (Exception th) {
            th.printStackTrace();
        }
        try {
            this.to = DateTimeUtil.strToDate(json.optString("to"));
        }catch (Exception th) {
            th.printStackTrace();
        }
    }

    public Date getFrom() {
        return from;
    }

    public Date getTo() {
        return to;
    }
}
