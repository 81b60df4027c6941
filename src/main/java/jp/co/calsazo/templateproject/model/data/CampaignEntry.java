/*
 * Builds one campaign entry record from a JSON object: an id, the campaign and present names,
 * counts, a date, and two type codes. parseCampaignEntries turns a JSON array into a list of
 * records. presentType follows the PresentType constants, and type is annotated with
 * PointPresent.Type. Both fall back to -1 when missing, while a missing count or winning_count
 * becomes 0.
 */
package jp.co.calsazo.templateproject.model.data;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampaignEntry extends DataModel {
/* -----------------------------------------------------------------------------------------
 * Constructor
 * -----------------------------------------------------------------------------------------
 */

    public CampaignEntry(JSONObject jsonObject) throws Exception {
        parseJson(jsonObject);
    }

/* -----------------------------------------------------------------------------------------
 * Parse
 * -----------------------------------------------------------------------------------------
 */

    protected void parseJson(JSONObject jsonObject) throws Exception {
        // A null object throws. All other fields are optional.
        if (jsonObject == null) throw new Exception();

        // id
        this.id = jsonObject.optLong("id");

        // campaign_name
        if (!jsonObject.isNull("campaign_name")) {
            this.campaignName = jsonObject.optString("campaign_name", null);
        }

        // present_name
        if (!jsonObject.isNull("present_name")) {
            this.presentName = jsonObject.optString("present_name", null);
        }

        // count
        this.count = jsonObject.optInt("count");

        // date
        try {
            // The date is parsed with strToDateSimple, not the strToDate used by the other models.
            // Any exception leaves date null.
            this.date = DateTimeUtil.strToDateSimple(jsonObject.optString("date"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // present_type
        this.presentType = jsonObject.optInt("present_type", -1);

        // type
        this.type = jsonObject.optInt("type", -1);

        // winning_count
        this.winningCount = jsonObject.optInt("winning_count");
    }

/* -----------------------------------------------------------------------------------------
 * Property
 * -----------------------------------------------------------------------------------------
 */

    private long id; // id

    private String campaignName; // campaign_name

    private String presentName; // present_name

    private int count; // count

    private Date date; // date

    private
    @PresentType
    int presentType; // present_type

    private
    @PointPresent.Type
    int type; // type

    private int winningCount; // winning_count

/* -----------------------------------------------------------------------------------------
 * Getter
 * -----------------------------------------------------------------------------------------
 */

    public long getId() {
        return id;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getPresentName() {
        return presentName;
    }

    public int getCount() {
        return count;
    }

    public Date getDate() {
        return date;
    }

    public int getPresentType() {
        return presentType;
    }

    public int getType() {
        return type;
    }

    public int getWinningCount() {
        return winningCount;
    }

/* -----------------------------------------------------------------------------------------
 * Static Function
 * -----------------------------------------------------------------------------------------
 */

    public static List<CampaignEntry> parseCampaignEntries(JSONArray jsonArray) throws Exception {
        // Returns null for a null array and an empty list for an empty one. A non-object element
        // makes the constructor throw, and the call fails as a whole.
        List<CampaignEntry> campaignEntries = null;
        if (jsonArray != null) {
            campaignEntries = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                CampaignEntry campaignEntry = new CampaignEntry(jsonArray.optJSONObject(i));
                campaignEntries.add(campaignEntry);
            }
        }
        return campaignEntries;
    }

/* -----------------------------------------------------------------------------------------
 * PresentType
 * -----------------------------------------------------------------------------------------
 */

    @IntDef({
            // Source retention only, so the list helps lint and is not checked at runtime. A -1
            // fallback or another server value is stored as is.
            PRESENT_TYPE_TICKET,
            PRESENT_TYPE_POINT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PresentType {
    }

    public final static int PRESENT_TYPE_TICKET = 0; // チケット
    public final static int PRESENT_TYPE_POINT = 1; // ポイント

}
