/*
 * Holds the privilege statuses from the list GET reply. parseData rejects a null object with a
 * plain Exception. Otherwise it hands the privilege_statuses array to
 * PrivilegeStatus.parsePrivilegeStatuses.
 */
package jp.co.calsazo.templateproject.http.api.top;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.PrivilegeStatus;

import org.json.JSONObject;

public class PrivilegeStatusesGetResponse extends ApiResponse {
    private List<PrivilegeStatus> privilegeStatuses;

    public PrivilegeStatusesGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null)
            throw new Exception();

        // optJSONArray yields null when the key is missing or not an array, and that null is
        // passed to parsePrivilegeStatuses unchanged.
        privilegeStatuses = PrivilegeStatus.parsePrivilegeStatuses(jsonObject.optJSONArray("privilege_statuses"));
    }

    public List<PrivilegeStatus> getPrivilegeStatuses() {
        return privilegeStatuses;
    }
}
