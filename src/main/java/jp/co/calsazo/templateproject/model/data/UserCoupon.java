/*
 * Parses a coupon held by a user: its id, expiry date, count and the nested coupon. The static
 * parseUserCoupons builds one UserCoupon per array element through the same constructor and
 * parseJson path. The date and coupon steps each tolerate failure on their own, while the list
 * parser lets any element failure escape.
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
 * UserCoupon Model
 */
public class UserCoupon extends DataModel {
    private long id = 0L;
    private Date expireDate = null;
    private int count = 0;
    private Coupon coupon = null;

    /**
     * コンストラクタ
     * UserCoupon Object
     */
    public UserCoupon(JSONObject obj) throws Exception {
        super();
        this.parseJson(obj);
    }

    /**
     * JSONを解析してUserCoupon ObjectにParseする
     */
    protected void parseJson(JSONObject obj) throws Exception {
        if (obj == null) {
            throw new Exception();
        }

        // Missing or non-numeric "id" and "count" both read as 0.
        this.id = obj.optLong("id");
        try {
            // The string is turned into a Date by DateTimeUtil.strToDateSimple; any exception from
            // it is printed and expireDate stays null.
            this.expireDate = DateTimeUtil.strToDateSimple(obj.optString("expire_date"));
        } catch(Exception e) {
            e.printStackTrace();
        }
        this.count = obj.optInt("count");
        try {
            // A coupon that fails to build leaves coupon null, so callers of getCoupon() must
            // handle null even for a parsed UserCoupon.
            this.coupon = new Coupon(obj.optJSONObject("coupon"));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /** Getters ------------------------------ */
    /**
     * ユーザーのクーポンID
     */
    public long getId() {
        return this.id;
    }

    /**
     * ユーザーのクーポン有効期限
     */
    public Date getExpireDate() {
        return this.expireDate;
    }

    /**
     * ユーザークーポンの枚数
     */
    public int getCount() {
        return this.count;
    }

    /**
     * クーポン情報
     */
    public Coupon getCoupon() {
        return this.coupon;
    }

    /**
     * UserCoupon一覧をパースする
     */
    public static List<UserCoupon> parseUserCoupons(JSONArray json) throws Exception {
        // A null array returns null, not an empty list, and an empty array returns an empty list.
        // A non-object element makes optJSONObject return null, so the constructor throws and the
        // whole call fails with no partial list. For example [{"id":1},"x"] throws on the second
        // element.
        List<UserCoupon> userCoupons = null;
        if (json != null) {
            userCoupons = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                userCoupons.add(new UserCoupon(json.optJSONObject(i)));
            }
        }
        return userCoupons;
    }
}
