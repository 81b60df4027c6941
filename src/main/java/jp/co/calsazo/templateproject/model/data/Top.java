/*
 * Builds the top-screen aggregate from one JSON object: user info plus lists of notices, cards and
 * announcements. Each list is handed to the static list parser of its element type. A failure in
 * the nested user object is tolerated, but the list parsers run unguarded.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

/**
 * Top Model
 */
public class Top extends DataModel {
    private Me me = null;
    private List<Notice> notices = null;
    private List<Card> cards = null;
    private List<Announcement> announcements = null;

    /**
     * コンストラクタ
     * Top Object
     */
    public Top(JSONObject obj) throws Exception {
        super();
        this.parseJson(obj);
    }

    /**
     * JSONを解析してTop ObjectにParseする
     */
    protected void parseJson(JSONObject obj) throws Exception {
        if (obj == null) {
            throw new Exception();
        }

        // A bad or missing "me" object only prints the error and leaves me null; the three lists
        // are still parsed afterwards.
        try {
            this.me = new Me(obj.optJSONObject("me"));
        } catch(Exception e) {
            e.printStackTrace();
        }
        // optJSONArray gives null when the key is missing or not an array. These parser calls are
        // not wrapped, so any exception they throw propagates out of the Top constructor.
        this.notices = Notice.parseNotices(obj.optJSONArray("notices"));
        this.cards = Card.parseCards(obj.optJSONArray("cards"));
        this.announcements = Announcement.parseAnnouncements(obj.optJSONArray("announcements"));
    }

    /** Getters ------------------------------ */
    /**
     * ユーザー情報
     */
    public Me getMe() {
        return this.me;
    }

    /**
     * お知らせリスト
     */
    public List<Notice> getNotices() {
        return this.notices;
    }

    /**
     * カードリスト
     */
    public List<Card> getCards() {
        return this.cards;
    }

    /**
     * お知らせ文言
     */
    public List<Announcement> getAnnouncements() {
        return this.announcements;
    }
}
