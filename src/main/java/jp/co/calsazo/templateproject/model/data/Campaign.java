/*
 * Builds a campaign from a JSON object: an id, a title, two Image objects, a DurationDateTime,
 * some text and URLs, and a numeric campaign type. parseCampaigns turns a JSON array into a list
 * of campaigns. Each nested object is built inside its own try block, so one that fails is left
 * null and the rest still load. campaignType holds one of the CAMPAIGN_TYPE constants, or -1 when
 * the server gives none.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class Campaign extends DataModel {
/* -----------------------------------------------------------------------------------------
 * Constructor
 * -----------------------------------------------------------------------------------------
 */

    public Campaign(JSONObject jsonObject) throws Exception {
        parseJson(jsonObject);
    }

/* -----------------------------------------------------------------------------------------
 * Parse
 * -----------------------------------------------------------------------------------------
 */

    protected void parseJson(JSONObject jsonObject) throws Exception {
        // A null object is the only failure that stops construction. Every other field is
        // optional.
        if (jsonObject == null) throw new Exception();

        // id
        this.id = jsonObject.optLong("id");

        // title
        if (!jsonObject.isNull("title")) {
            this.title = jsonObject.optString("title", null);
        }

        // img_main
        try {
            // Any exception from building the main image leaves imgMain null. It does not stop the
            // banner or the duration from being read.
            this.imgMain = new Image(jsonObject.optJSONObject("img_main"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // img_banner
        try {
            // Kept in its own try block, so a failing banner does not discard the main image read
            // above.
            this.imgBanner = new Image(jsonObject.optJSONObject("img_banner"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // duration
        try {
            // Any exception while building the duration leaves it null. Callers need to check for
            // null before they use the campaign's date range.
            this.duration = new DurationDateTime(jsonObject.optJSONObject("duration"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // arcade_text
        if (!jsonObject.isNull("arcade_text")) {
            this.arcadeText = jsonObject.optString("arcade_text", null);
        }

        // main_text
        if (!jsonObject.isNull("main_text")) {
            this.mainText = jsonObject.optString("main_text", null);
        }

        // link_url
        if (!jsonObject.isNull("link_url")) {
            this.linkUrl = jsonObject.optString("link_url", null);
        }

        // campaign_type
        this.campaignType = jsonObject.optInt("campaign_type", CAMPAIGN_TYPE_UNKNOWN);

        // arcade_url
        if (!jsonObject.isNull("arcade_url")) {
            this.arcadeUrl = jsonObject.optString("arcade_url", null);
        }
    }

/* -----------------------------------------------------------------------------------------
 * Property
 * -----------------------------------------------------------------------------------------
 */

    private long id; // id

    private String title; // title

    private Image imgMain; // img_main

    private Image imgBanner; // img_banner

    private DurationDateTime duration; // duration

    private String arcadeText; // arcade_text

    private String mainText; // main_text

    private String linkUrl; // link_url

    /**
     * Starts at -1 so that the field reads UNKNOWN even before parsing assigns it.
     */
    private int campaignType = CAMPAIGN_TYPE_UNKNOWN; // campaign_type

    private String arcadeUrl; // arcade_url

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

    public Image getImgMain() {
        return imgMain;
    }

    public Image getImgBanner() {
        return imgBanner;
    }

    public DurationDateTime getDuration() {
        return duration;
    }

    public String getArcadeText() {
        return arcadeText;
    }

    public String getMainText() {
        return mainText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getCampaignType() {
        return campaignType;
    }

    public String getArcadeUrl() {
        return arcadeUrl;
    }

/* -----------------------------------------------------------------------------------------
 * Static Function
 * -----------------------------------------------------------------------------------------
 */

    public static List<Campaign> parseCampaigns(JSONArray jsonArray) throws Exception {
        // Returns null for a null array and an empty list for an empty one. A non-object element
        // makes the constructor throw, so no list is produced.
        List<Campaign> campaigns = null;
        if (jsonArray != null) {
            campaigns = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Campaign campaign = new Campaign(jsonArray.optJSONObject(i));
                campaigns.add(campaign);
            }
        }
        return campaigns;
    }

/* -----------------------------------------------------------------------------------------
 * CampaignType
 * -----------------------------------------------------------------------------------------
 */

    public final static int CAMPAIGN_TYPE_UNKNOWN = -1; // 不明なタイプ

    /**
     * Any value other than 0 or 1 that the server sends is stored unchanged, and matches neither
     * of these constants.
     */
    public final static int CAMPAIGN_TYPE_IP_CAMPAIGN = 0; // IPキャンペーン
    public final static int CAMPAIGN_TYPE_AD_CAMPAIGN = 1; // 広告キャンペーン
}
