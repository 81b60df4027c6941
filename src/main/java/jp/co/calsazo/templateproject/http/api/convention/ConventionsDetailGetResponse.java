/*
 * Parses the convention detail reply into two independent objects. The convention object becomes a
 * Convention, and the me object becomes a UserOfEntryConvention, each exposed through its own
 * getter.
 */
package jp.co.calsazo.templateproject.http.api.convention;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Convention;
import jp.co.calsazo.templateproject.model.data.UserOfEntryConvention;

import org.json.JSONObject;

public class ConventionsDetailGetResponse extends ApiResponse {
    private Convention convention;
    private UserOfEntryConvention userOfEntryConvention;

    public ConventionsDetailGetResponse(HttpResponse response) throws Exception {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        // Only a missing data object aborts the whole parse with an exception.
        if (data == null) {
            throw new Exception();
        }

        // Each part is built in its own try. A failure is only printed and leaves that field null,
        // while the other part is still parsed.
        try {
            convention = new Convention(data.optJSONObject("convention"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            userOfEntryConvention = new UserOfEntryConvention(data.optJSONObject("me"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Convention getConvention() {
        return convention;
    }

    public UserOfEntryConvention getUserOfEntryConvention() {
        return userOfEntryConvention;
    }
}
