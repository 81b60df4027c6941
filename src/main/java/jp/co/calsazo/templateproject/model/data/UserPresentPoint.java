/*
 * Wraps the single point total read from a JSON object. The constructor calls parseJson, which
 * throws on a null object and otherwise reads "present_point".
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

/**
 * UserPresentPoint Model
 */
public class UserPresentPoint extends DataModel {
    private int presentPoint = 0;

    /**
     * コンストラクタ
     * UserPresentPoint Object
     */
    public UserPresentPoint(JSONObject obj) throws Exception {
        super();
        this.parseJson(obj);
    }

    /**
     * JSONを解析してUserPresentPoint ObjectにParseする
     */
    protected void parseJson(JSONObject obj) throws Exception {
        if (obj == null) {
            throw new Exception();
        }

        // optInt returns 0 for a missing or non-numeric value, so a real balance of 0 and an
        // absent key look the same.
        this.presentPoint = obj.optInt("present_point");
    }

    /** Getters ------------------------------ */
    /**
     * 保有点数
     */
    public int getPresentPoint() {
        return this.presentPoint;
    }
}
