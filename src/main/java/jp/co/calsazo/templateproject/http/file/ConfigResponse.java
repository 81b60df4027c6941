/*
 * Reads the downloaded config bytes as UTF-8 JSON and splits them into an app-update block and a
 * maintenance block, which the getters return. UPDATE and MAINTENANCE are the top-level keys read
 * here.
 */
package jp.co.calsazo.templateproject.http.file;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.model.data.AppUpdate;
import jp.co.calsazo.templateproject.model.data.Maintenance;

import org.json.JSONObject;

public class ConfigResponse extends FileDlResponse {

    public static final String UPDATE = "update";
    public static final String MAINTENANCE = "maintenance";

    public static final String TARGET_VERSION_CODE = "target_version_code";
    public static final String IS_FORCE = "is_force";
    public static final String MESSAGE = "message";
    public static final String STORE_URL = "store_url";
    public static final String TITLE = "title";

    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";

    public static final String ANDROID = "Android";

    private AppUpdate update;
    private Maintenance maintenance;

    public ConfigResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    void receivedData(byte[] binaryData) throws Exception {


        // Null bytes and text that is not a JSON object both throw, so the FileDlResponse
        // constructor fails and no ConfigResponse is created.
        if(binaryData == null) throw new Exception();

        String json = new String(binaryData, "UTF-8");

        JSONObject jsonObject = new JSONObject(json);

        // Each block is parsed separately and any exception is dropped, so a bad or missing block
        // only leaves its own field null; e.g. a file without maintenance still yields an update.
        try {
            update = new AppUpdate(jsonObject.optJSONObject(UPDATE));
        } catch (Exception e) {
        }

        try {
            maintenance = new Maintenance(jsonObject.optJSONObject(MAINTENANCE));
        } catch (Exception e) {
        }

    }

    public AppUpdate getUpdate() {
        return update;
    }

    public Maintenance getMaintenance() {
        return maintenance;
    }

}
