/*
 * Builds a notice from a JSON object: an id, a title, a display-from date, body text and a detail
 * link. parseAnnouncements turns a JSON array into a list of notices. Text fields stay null when
 * absent, and a date that cannot be parsed also stays null. Only a null object makes construction
 * fail.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class Announcement extends DataModel {
/* -----------------------------------------------------------------------------------------
 * Constructor
 * -----------------------------------------------------------------------------------------
 */

    public Announcement(JSONObject jsonObject) throws Exception {
        parseJson(jsonObject);
    }

/* -----------------------------------------------------------------------------------------
 * Parse
 * -----------------------------------------------------------------------------------------
 */

    protected void parseJson(JSONObject jsonObject) throws Exception {
        // Only a null object throws. Every field after this point is optional.
        if (jsonObject == null) throw new Exception();

        // id
        this.id = jsonObject.optLong("id");

        // title
        if (!jsonObject.isNull("title")) {
            this.title = jsonObject.optString("title", null);
        }

        // disp_from
        try {
            // Parse errors are caught, so a bad or missing disp_from leaves dispFrom null while
            // main_text and detail_link_url are still read.
            this.dispFrom = DateTimeUtil.strToDate(jsonObject.optString("disp_from"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // main_text
        if (!jsonObject.isNull("main_text")) {
            this.mainText = jsonObject.optString("main_text", null);
        }

        // detail_link_url
        if (!jsonObject.isNull("detail_link_url")) {
            // The link is kept as received, with nothing checked or decoded.
            this.detailLinkUrl = jsonObject.optString("detail_link_url", null);
        }
    }

/* -----------------------------------------------------------------------------------------
 * Property
 * -----------------------------------------------------------------------------------------
 */

    private long id; // id

    private String title; //title

    private Date dispFrom; // disp_from

    private String mainText; // main_text

    private String detailLinkUrl; // detail_link_url

/* -----------------------------------------------------------------------------------------
 * Getter
 * -----------------------------------------------------------------------------------------
 */

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Date getDispFrom() {
        return dispFrom;
    }

    public String getMainText() {
        return mainText;
    }

    public String getDetailLinkUrl() {
        return detailLinkUrl;
    }

/* -----------------------------------------------------------------------------------------
 * Static Function
 * -----------------------------------------------------------------------------------------
 */

    public static List<Announcement> parseAnnouncements(JSONArray jsonArray) throws Exception {
        // Returns null for a null array and an empty list for an empty one. A non-object element
        // makes the constructor throw, and no list is returned.
        List<Announcement> announcements = null;
        if (jsonArray != null) {
            announcements = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Announcement announcement = new Announcement(jsonArray.optJSONObject(i));
                announcements.add(announcement);
            }
        }
        return announcements;
    }

}
