/*
 * Wraps the single ticket total read from a JSON object. The constructor calls parseJson, which
 * throws on a null object and otherwise reads "present_ticket_count" into the only field.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

/**
 * UserPresentTicketCount Model
 */
public class UserPresentTicketCount extends DataModel {
    private int presentTicketCount = 0;

    /**
     * コンストラクタ
     * UserPresentTicketCount Object
     */
    public UserPresentTicketCount(JSONObject obj) throws Exception {
        super();
        this.parseJson(obj);
    }

    /**
     * JSONを解析してUserPresentTicketCount ObjectにParseする
     */
    protected void parseJson(JSONObject obj) throws Exception {
        if (obj == null) {
            throw new Exception();
        }

        // optInt returns 0 when the key is missing or not numeric, so getPresentTicketCount()
        // never reports absence separately from a zero count.
        this.presentTicketCount = obj.optInt("present_ticket_count");
    }

    /** Getters ------------------------------ */
    /**
     * 保有チケット数
     */
    public int getPresentTicketCount() {
        return this.presentTicketCount;
    }
}
