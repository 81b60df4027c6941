/*
 * Builds an exchange ticket from a JSON object and turns a JSON array into a list of tickets.
 * parseJson reads id, title, main text, expiry date, gift, icon URL and read flag, each from its
 * own key. Missing strings stay null, and missing numbers and flags become 0 or false. The expiry
 * date is parsed inside a try block, so a bad value leaves it null. After construction only the
 * read flag can change, through setRead.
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
 * 引換券情報
 */
public class ExchangeTicket extends DataModel {
    /** ID */
    private long id;
    /** タイトル */
    private String title;
    /** 本文 */
    private String mainText;
    /** 期限 */
    private java.util.Date expireDate;
    /** 景品名 */
    private String gift;
    /** アイコンURL */
    private String iconUrl;
    /** 既読フラグ */
    private boolean isRead;

    public ExchangeTicket(JSONObject json) throws Exception {
        parseJson(json);
    }

    protected void parseJson(JSONObject json) throws Exception {
        if(json == null) {
            throw new Exception();
        }

        this.id = json.optLong("id");
        if(!json.isNull("title")) {
            this.title = json.optString("title", null);
        }
        if(!json.isNull("main_text")) {
            this.mainText = json.optString("main_text", null);
        }
        try {
            // Uses strToDateSimple, unlike Coupon's dispTo, which uses strToDate. A failure is
            // printed and expireDate stays null.
            this.expireDate = DateTimeUtil.strToDateSimple(json.optString("expire_date"));
        }catch (Exception th) {
            th.printStackTrace();
        }
        if(!json.isNull("gift")) {
            this.gift = json.optString("gift", null);
        }
        if(!json.isNull("icon_url")) {
            this.iconUrl = json.optString("icon_url", null);
        }
        // A missing is_read key counts as unread.
        this.isRead = json.optBoolean("is_read");
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMainText() {
        return mainText;
    }

    public java.util.Date getExpireDate() {
        return expireDate;
    }

    public String getGift() {
        return gift;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Changes only this object's in-memory flag.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Returns null for a null array. A non-object entry makes the constructor throw, and the whole
     * call fails.
     */
    public static List<ExchangeTicket> parseExchangeTickets(JSONArray array) throws Exception {
        List<ExchangeTicket> data = null;

        if(array != null) {
            data = new ArrayList<ExchangeTicket>();
            for(int i = 0; i < array.length(); i++) {
                data.add(new ExchangeTicket(array.optJSONObject(i)));
            }
        }
        return data;
    }
}
