/*
 * Holds a from/to date pair read from a JSON object with strToDateSimple. Each end is parsed on
 * its own, and a failure leaves only that end null. Only a null object throws.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.Date;

import jp.co.calsazo.templateproject.model.DataModel;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

import org.json.JSONObject;

/**
 * 期間情報
 */
public class Duration extends DataModel {
    /** 開始年月日 */
    private java.util.Date from;
    /** 終了年月日 */
    private java.util.Date to;

    public Duration(JSONObject json) throws Exception {
        parseJson(json);
    }

    protected void parseJson(JSONObject json) throws Exception {
        if(json == null) {
            throw new Exception();
        }

        // Because each end has its own try block, a bad from still lets to be set, and the other
        // way round.
        try {
            this.from = DateTimeUtil.strToDateSimple(json.optString("from"));
        }catch (Exception th) {
            th.printStackTrace();
        }
        try {
            this.to = DateTimeUtil.strToDateSimple(json.optString("to"));
        }catch (Exception th) {
            th.printStackTrace();
        }
    }

    public java.util.Date getFrom() {
        return from;
    }

    public java.util.Date getTo() {
        return to;
    }
}
