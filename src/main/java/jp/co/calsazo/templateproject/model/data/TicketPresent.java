/*
 * Turns one JSON object into a read-only present record. The constructor passes the object to
 * parseJson, which rejects null and copies the id, name and required ticket count into fields. It
 * also builds the nested duration and image objects; the getters only return what parseJson
 * stored.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

/**
 * TicketPresent Model
 */
public class TicketPresent extends DataModel {
    private long id = 0L;
    private String name = null;
    private Duration duration = null;
    private int requiredTicketCount = 0;
    private Image imgPresent = null;

    /**
     * コンストラクタ
     * TicketPresent Object
     */
    public TicketPresent(JSONObject obj) throws Exception {
        super();
        this.parseJson(obj);
    }

    /**
     * JSONを解析してTicketPresent ObjectにParseする
     */
    protected void parseJson(JSONObject obj) throws Exception {
        // A null object fails the constructor with a bare Exception, so no half-built
        // TicketPresent is returned.
        if (obj == null) {
            throw new Exception();
        }

        // optLong yields 0 when "id" is missing or not numeric, so 0 also stands for "no id".
        this.id = obj.optLong("id");
        // isNull is true both for a missing key and for JSON null, so in either case name keeps
        // its null default instead of becoming a string.
        if (!obj.isNull("name")) {
            this.name = obj.optString("name", null);
        }
        // A failure while building the Duration is printed and swallowed: duration stays null and
        // parsing goes on with the remaining keys.
        try {
            this.duration = new Duration(obj.optJSONObject("duration"));
        } catch(Exception e) {
            e.printStackTrace();
        }
        // A missing or non-numeric "required_ticket_count" gives 0.
        this.requiredTicketCount = obj.optInt("required_ticket_count");
        // Same rule as duration: a failed Image leaves imgPresent null without failing the
        // present.
        try {
            this.imgPresent = new Image(obj.optJSONObject("img_present"));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /** Getters ------------------------------ */
    /**
     * プレゼントID
     */
    public long getId() {
        return this.id;
    }

    /**
     * プレゼント表示名
     */
    public String getName() {
        return this.name;
    }

    /**
     * プレゼント開催期間
     */
    public Duration getDuration() {
        return this.duration;
    }

    /**
     * プレゼント応募に必要なチケット数
     */
    public int getRequiredTicketCount() {
        return this.requiredTicketCount;
    }

    /**
     * プレゼント画像
     */
    public Image getImgPresent() {
        return this.imgPresent;
    }
}
