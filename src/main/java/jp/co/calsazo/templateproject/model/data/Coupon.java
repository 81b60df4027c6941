/*
 * Builds a coupon from a JSON object and turns a JSON array into a list of coupons. parseJson
 * fills every field once from its own key; missing strings stay null and missing numbers and flags
 * fall back to 0 or false. The display deadline is parsed inside a try block, so a bad date leaves
 * dispTo null without stopping the rest. Only the read flag can change after construction, through
 * setRead.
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
 * クーポン情報
 */
public class Coupon extends DataModel {
    /** クーポンID */
    private long id;
    /** タイトル */
    private String title;
    /** 表示期限 */
    private java.util.Date dispTo;
    /** クーポン有効月数 */
    private int expireMonth;
    /** 対象ゲーム */
    private String targetGame;
    /** 価格 */
    private int price;
    /** クーポン利用回数制限 */
    private int limitCount;
    /** 既読フラグ */
    private boolean isRead;

    public Coupon(JSONObject json) throws Exception {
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
        try {
            // dispTo goes through strToDate. Any failure is printed and leaves dispTo null, and
            // parsing continues with the remaining keys.
            this.dispTo = DateTimeUtil.strToDate(json.optString("disp_to"));
        }catch (Exception th) {
            th.printStackTrace();
        }
        // A missing expire_month, price or limit_count gives 0.
        this.expireMonth = json.optInt("expire_month");
        if(!json.isNull("target_game")) {
            this.targetGame = json.optString("target_game", null);
        }
        this.price = json.optInt("price");
        this.limitCount = json.optInt("limit_count");
        this.isRead = json.optBoolean("is_read");
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public java.util.Date getDispTo() {
        return dispTo;
    }

    public int getExpireMonth() {
        return expireMonth;
    }

    public String getTargetGame() {
        return targetGame;
    }

    public int getPrice() {
        return price;
    }

    public int getLimitCount() {
        return limitCount;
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
     * Returns null for a null array. Each element must be a JSON object, or the constructor throws
     * and no list is returned.
     */
    public static List<Coupon> parseCoupons(JSONArray array) throws Exception {
        List<Coupon> data = null;

        if(array != null) {
            data = new ArrayList<Coupon>();
            for(int i = 0; i < array.length(); i++) {
                data.add(new Coupon(array.optJSONObject(i)));
            }
        }
        return data;
    }
}
