/*
 * Builds the PUT call that sets the checked flag of one privilege status. The id is placed in the
 * URL and the flag goes into a JSON body, and the reply is matched to
 * PrivilegeStatusIdPutResponse. Both values are fixed by the constructor, and this class offers no
 * setters.
 */
package jp.co.calsazo.templateproject.http.api.top;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeStatusIdPutRequest extends ApiRequest {
    /**
     * Goes into the request URL rather than the body, and only the constructor sets it.
     */
    private long privilegeStatusId;
    private boolean isChecked;

    public PrivilegeStatusIdPutRequest(long id, boolean isChecked) {
        this.privilegeStatusId = id;
        this.isChecked = isChecked;
    }

    @NonNull
    @Override
    public String getUrl() {
        // The id fills the format specifier in the URL constant, and Locale.US keeps its digits
        // independent of the device locale.
        return String.format(Locale.US, ApiUrl.PUT_PRIVILEGE_STATUSES_URL, privilegeStatusId);
    }

    @Override
    public String getBodyData() {
        // For isChecked true the result is {"privilege_status":{"is_checked":true}}. If a put
        // throws, the stack trace is printed and the object built so far is returned, which can be
        // just {}.
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject privilegeStatus = new JSONObject();
                       privilegeStatus.put("is_checked", isChecked);
            jsonObject.put("privilege_status", privilegeStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return PrivilegeStatusIdPutResponse.class;
    }

    public long getPrivilegeStatusId() {
        return privilegeStatusId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public HashMap<String, String> getHeader() {
        // Returns null rather than an empty map, so this class adds no headers of its own.
        return null;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_PUT;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
    }
}
