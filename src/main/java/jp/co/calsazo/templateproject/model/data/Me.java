/*
 * Collects the current user's profile, play counters, ticket info, notice settings and push flag
 * from one JSON object. The nested profile, ticket and notice settings are each built in their own
 * try block. If one fails, it is printed and that field stays null, while the counters and flag
 * are still read. Only a null object throws.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

/**
 * ユーザー情報
 */
public class Me extends DataModel {
    /** ユーザープロフィール */
    private Profile profile;
    /** プレイ経験値 */
    private int playExp;
    /** チェックイン回数 */
    private int checkinCount;
    /** 行脚回数 */
    private int angyaCount;
    /** イベント参加回数 */
    private int attendedConventionCount;
    /** チケット情報 */
    private Ticket ticketInfo;
    /** 通知設定 */
    private NoticeReceiveStatus noticeReceiveStatus;
    /** PUSH受信設定 */
    private boolean pushReceiveStatus;

    public Me(JSONObject json) throws Exception {
        parseJson(json);
    }

    protected void parseJson(JSONObject json) throws Exception {
        if(json == null) {
            throw new Exception();
        }

        // A failing Profile leaves profile null. ticket_info and notice_receive_status below are
        // handled the same way, so getters for nested objects may return null.
        try {
            this.profile = new Profile(json.optJSONObject("profile"));
        }catch (Exception th) {
            th.printStackTrace();
        }
        // A missing counter key gives 0.
        this.playExp = json.optInt("play_exp");
        this.checkinCount = json.optInt("checkin_count");
        this.angyaCount = json.optInt("angya_count");
        this.attendedConventionCount = json.optInt("attended_convention_count");
        try {
            this.ticketInfo = new Ticket(json.optJSONObject("ticket_info"));
        }catch (Exception th) {
            th.printStackTrace();
        }
        try {
            this.noticeReceiveStatus = new NoticeReceiveStatus(json.optJSONObject("notice_receive_status"));
        }catch (Exception th) {
            th.printStackTrace();
        }
        // A missing push_receive_status key reads as false.
        this.pushReceiveStatus = json.optBoolean("push_receive_status");
    }

    public Profile getProfile() {
        return profile;
    }

    public int getPlayExp() {
        return playExp;
    }

    public int getCheckinCount() {
        return checkinCount;
    }

    public int getAngyaCount() {
        return angyaCount;
    }

    public int getAttendedConventionCount() {
        return attendedConventionCount;
    }

    public Ticket getTicketInfo() {
        return ticketInfo;
    }

    public NoticeReceiveStatus getNoticeReceiveStatus() {
        return noticeReceiveStatus;
    }

    public boolean isPushReceiveStatus() {
        return pushReceiveStatus;
    }
}
