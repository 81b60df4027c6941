/*
 * Maps one event JSON object onto private fields that are read back through getters, and maps a
 * JSON array onto a list of events. parseJson reads each key on its own, so a missing key leaves
 * its field at 0, false or null instead of failing. Nested objects (arcade, age constraint,
 * application period) and dates are each parsed inside their own try block, so one bad part does
 * not stop the others. Only a null object throws.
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
 * イベント情報
 */
public class Convention extends DataModel {
    /** 状態：通常 */
    public static final String STATUS_NORMAL = "normal";
    /** 状態：参加済み */
    public static final String STATUS_ATTENDED = "attended";
    /** 状態：当選 */
    public static final String STATUS_SELECTED = "selected";
    /** 状態：落選 */
    public static final String STATUS_UNSELECTED = "unselected";
    /** 状態：待機中 */
    public static final String STATUS_WAITING = "waiting";

    /**
     * Marker annotation with no members and no declared retention or target, placed on the status
     * field. It checks nothing, so status can hold any string the JSON supplies, not only the
     * STATUS_ constants above.
     */
    public @interface Status {}


    /** イベントID */
    private long id;
    /** イベント名 */
    private String title;
    /** アーケード情報 */
    private Arcade arcade;
    /** イベントカテゴリ */
    private String category;
    /** 進行形式 */
    private String proceedingType;
    /** 年齢制限情報 */
    private Range ageConstraint;
    /** 性別 */
    private String sexType;
    /** 開催年月日 */
    private java.util.Date date;
    /** エントリー年月日 */
    private java.util.Date entryDate;
    /** 申込期間 */
    private DurationDateTime applicationDuration;
    /** 定員数 */
    private int maxNumber;
    /** 参加費 */
    private int amount;
    /** 支払い種別 */
    private String paymentType;
    /** サブテキスト */
    private String subText;
    /** 状態(申込状態) */
    @Status
    private String status;
    /** 大会組み合わせ表画像URL */
    private String imgTableUrl;
    /** キャラ名が必須の場合true */
    private boolean requireCharacterName;
    /** エントリー可能の場合true */
    private boolean isEnterable;
    /** 受付が許可されている場合true */
    private boolean acceptingAllowed;

    public Convention(JSONObject json) throws Exception {
        parseJson(json);
    }

    protected void parseJson(JSONObject json) throws Exception {
        if(json == null) {
            throw new Exception();
        }

        this.id = json.optLong("id");
        // isNull is true both for a missing key and for an explicit JSON null, so in either case
        // title stays null rather than receiving a text value. The same guard repeats for each
        // string field below.
        if(!json.isNull("title")) {
            this.title = json.optString("title", null);
        }
        // If Arcade construction throws, the error is printed and arcade stays null, so callers of
        // getArcade must allow for null. age_constraint and application_duration follow the same
        // pattern.
        try {
            this.arcade = new Arcade(json.optJSONObject("arcade"));
        }catch (Exception th) {
            th.printStackTrace();
        }
        if(!json.isNull("category")) {
            this.category = json.optString("category", null);
        }
        if(!json.isNull("proceeding_type")) {
            this.proceedingType = json.optString("proceeding_type", null);
        }
        try {
            this.ageConstraint = new Range(json.optJSONObject("age_constraint"));
        }catch (Exception th) {
            th.printStackTrace();
        }
        if(!json.isNull("sex_type")) {
            this.sexType = json.optString("sex_type", null);
        }
        try {
            // optString without a default always hands strToDate a string, even when date is
            // absent. Any exception leaves the field null; entry_date is handled the same way.
            this.date = DateTimeUtil.strToDate(json.optString("date"));
        }catch (Exception th) {
            th.printStackTrace();
        }
        try {
            this.entryDate = DateTimeUtil.strToDate(json.optString("entry_date"));
        }catch (Exception th) {
            th.printStackTrace();
        }
        try {
            // The application period goes through DurationDateTime, which parses both ends with
            // strToDate, the same parser used for date and entry_date.
            this.applicationDuration = new DurationDateTime(json.optJSONObject("application_duration"));
        }catch (Exception th) {
            th.printStackTrace();
        }
        // A missing max_number or amount gives 0, which cannot be told apart from a real zero.
        this.maxNumber = json.optInt("max_number");
        this.amount = json.optInt("amount");
        if(!json.isNull("payment_type")) {
            this.paymentType = json.optString("payment_type", null);
        }
        if(!json.isNull("sub_text")) {
            this.subText = json.optString("sub_text", null);
        }
        if(!json.isNull("status")) {
            this.status = json.optString("status", null);
        }
        if(!json.isNull("img_table_url")) {
            this.imgTableUrl = json.optString("img_table_url", null);
        }
        // optBoolean returns false for a missing key, so an event lacking these flags reads as not
        // needing a character name, not enterable and not accepting.
        this.requireCharacterName = json.optBoolean("require_character_name");
        this.isEnterable = json.optBoolean("is_enterable");
        this.acceptingAllowed = json.optBoolean("accepting_allowed");
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Arcade getArcade() {
        return arcade;
    }

    public String getCategory() {
        return category;
    }

    public String getProceedingType() {
        return proceedingType;
    }

    public Range getAgeConstraint() {
        return ageConstraint;
    }

    public String getSexType() {
        return sexType;
    }

    public java.util.Date getDate() {
        return date;
    }

    public java.util.Date getEntryDate() {
        return entryDate;
    }

    public DurationDateTime getApplicationDuration() {
        return applicationDuration;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public int getAmount() {
        return amount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getSubText() {
        return subText;
    }

    public String getStatus() {
        return status;
    }

    public String getImgTableUrl() {
        return imgTableUrl;
    }

    public boolean isRequireCharacterName() {
        return requireCharacterName;
    }

    public boolean isEnterable() {
        return isEnterable;
    }

    public boolean isAcceptingAllowed() {
        return acceptingAllowed;
    }

    /**
     * Returns null for a null array and otherwise a new list in array order. A non-object entry
     * makes that Convention constructor throw, and the whole call fails.
     */
    public static List<Convention> parseConventions(JSONArray array) throws Exception {
        List<Convention> data = null;

        if(array != null) {
            data = new ArrayList<Convention>();
            for(int i = 0; i < array.length(); i++) {
                data.add(new Convention(array.optJSONObject(i)));
            }
        }
        return data;
    }
}
