/*
 * Holds one medal bank entry read from a JSON object, with a list parser for JSON arrays. The
 * GRADE_ constants list grade label strings. The grade field holds whatever label the JSON gives,
 * and the expiry date is parsed only when its key is present. The arcade is built inside a try
 * block, so a failure leaves it null.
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
 * メダルバンク情報
 */
public class MedalBank extends DataModel {
    /** ゴールドVIPプラス */
    public static final String GRADE_GOLD_PLUS = "メダルVIPゴールドプラス";
    /** ブラックVIP */
    public static final String GRADE_BLACK = "メダルVIPブラック";
    /** ゴールドVIP */
    public static final String GRADE_GOLD = "メダルVIPゴールド";
    /** シルバーVIP */
    public static final String GRADE_SILVER = "メダルVIPシルバー";
    /** 通常VIP */
    public static final String GRADE_NORMAL = "メダルVIP";

    /** ID */
    private long id;
    /** メダルバンクID */
    private String  medalBankId;
    /** アーケード情報 */
    private Arcade arcade;
    /** メダルVIP状態 */
    private String grade;
    /** メダルVIP有効期限 */
    private Date gradeExpireDate;

    public MedalBank(JSONObject json) throws Exception {
        parseJson(json);
    }

    protected void parseJson(JSONObject json) throws Exception {
        if(json == null) {
            throw new Exception();
        }

        this.id = json.optLong("id");
        if(!json.isNull("medal_bank_id")) {
            this.medalBankId = json.optString("medal_bank_id", null);
        }
        try {
            this.arcade = new Arcade(json.optJSONObject("arcade"));
        }catch (Exception th) {
            th.printStackTrace();
        }
        // grade is stored as the raw string. Nothing here checks it against the GRADE_ constants.
        if(!json.isNull("grade")) {
            this.grade = json.optString("grade", null);
        }
        // Unlike CheckinHistory and Convention, the date is parsed only when grade_expire_date is
        // present and not JSON null. Otherwise gradeExpireDate stays null without calling
        // strToDate.
        if(!json.isNull("grade_expire_date")) {
            String dateString = json.optString("grade_expire_date", null);
            try {
                this.gradeExpireDate = DateTimeUtil.strToDate(dateString);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public long getId() {
        return id;
    }

    public String getMedalBankId() {
        return medalBankId;
    }

    public Arcade getArcade() {
        return arcade;
    }

    public String getGrade() {
        return grade;
    }

    /**
     * Returns null when the expiry key was absent or its parsing failed.
     */
    public Date getGradeExpireData() {
        return gradeExpireDate;
    }

    /**
     * Returns null for a null array; a non-object entry makes the constructor throw.
     */
    public static List<MedalBank> parseMedalBanks(JSONArray array) throws Exception {
        List<MedalBank> data = null;

        if(array != null) {
            data = new ArrayList<MedalBank>();
            for(int i = 0; i < array.length(); i++) {
                data.add(new MedalBank(array.optJSONObject(i)));
            }
        }
        return data;
    }
}
