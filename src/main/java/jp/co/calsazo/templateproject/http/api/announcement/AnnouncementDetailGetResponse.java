/*
 * Parses the announcement detail reply: the base constructor calls parseData, which builds an
 * Announcement from the "announcement" object.
 */
package jp.co.calsazo.templateproject.http.api.announcement;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Announcement;

import org.json.JSONObject;

/**
 * お知らせ詳細取得レスポンス.
 *
 */
public class AnnouncementDetailGetResponse extends ApiResponse {

    /**
     * This field is assigned from within super(), so it must keep no initializer; an initializer
     * would run afterward and overwrite the parsed value. It stays null on a 204, on a null body,
     * or when building the Announcement fails.
     */
    private Announcement announcement;

    public AnnouncementDetailGetResponse(HttpResponse response) throws Exception {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        if (data != null) {
            try {
                announcement = new Announcement(data.optJSONObject("announcement"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            throw new Exception();
        }
    }

    public Announcement getAnnouncement() {
        return announcement;
    }
}
