/*
 * Reads a maintenance window from a JSON object. It keeps each start and end time both as the raw
 * string and as a Date parsed with a fixed pattern. isMaintenance compares the current clock
 * against the two Dates on every call, so its answer can change over time.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.Date;

import jp.co.calsazo.templateproject.model.DataModel;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

import org.json.JSONObject;

/**
 * メンテナンス情報
 */
public class Maintenance extends DataModel {
    /**
     * Pattern handed to formatToDateFromString for both start_date and end_date.
     */
    private static final String DATE_FORMAT="yyyy-MM-dd HH:mm:ss";

    /** 開始日(String) */
    private String startDateString;
    /** 終了日(String) */
    private String endDateString;
    /** 開始日 */
    private Date startDate;
    /** 終了日 */
    private Date endDate;
    /** メッセージ */
    private String message;

    public Maintenance(JSONObject json) throws Exception {
        parseJson(json);
    }

    /**
     * メンテナンス中であることを返す
     * @return true：メンテ中|false: 非メンテ中
     */
    public boolean isMaintenance() {
        // Both ends are exclusive. With start 10:00 and end 12:00, a now of 11:00 returns true,
        // while exactly 10:00 or 12:00 returns false. If either Date is null, the result is false.
        if(startDate != null && endDate != null) {
            Date now = new Date();
            if (startDate.before(now) && now.before(endDate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 開始日を返す（String）
     * @return 開始日
     */
    public String getStartDateString() {
        return startDateString;
    }

    /**
     * 終了日を返す（String）
     * @return 終了日
     */
    public String getEndDateString() {
        return endDateString;
    }

    /**
     * 開始日を返す
     * @return 開始日
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * 終了日を返す
     * @return 終了日
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * メッセージを返す
     * @return メッセージ
     */
    public String getMessage() {
        return message;
    }

    /**
     * Private, so Maintenance's own constructor is the only caller.
     */
    private void parseJson(JSONObject json) throws Exception {
        // 引数チェック
        if(json == null) {
            throw new Exception();
        }

        // 開始日
        if(!json.isNull("start_date")) {
            startDateString = json.optString("start_date", null);
        }
        // Parsing runs even when start_date was missing, in which case startDateString is still
        // null when it is passed in. end_date below works the same way.
        startDate = DateTimeUtil.formatToDateFromString(startDateString, DATE_FORMAT);
        // 終了日
        if(!json.isNull("end_date")) {
            endDateString = json.optString("end_date", null);
        }
        endDate = DateTimeUtil.formatToDateFromString(endDateString, DATE_FORMAT);
        // メッセージ
        if(!json.isNull("message")) {
            message = json.optString("message", null);
        }
    }
}
