/*
 * Holds the parsed reply to the entry-conventions list request. The HTTP response goes to the
 * ApiResponse constructor, and the parseData override turns the conventions array into a list
 * through Convention.parseConventions.
 */
package jp.co.calsazo.templateproject.http.api.convention;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Convention;

import org.json.JSONObject;

public class EntryConventionsGetResponse extends ApiResponse {
    private List<Convention> conventions;

    public EntryConventionsGetResponse(HttpResponse response) throws Exception {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        // A null data object fails the parse with a plain Exception; a missing conventions key
        // reaches parseConventions as null from optJSONArray.
        if (data == null) {
            throw new Exception();
        }
        conventions = Convention.parseConventions(data.optJSONArray("conventions"));
    }

    public List<Convention> getConventions() {
        return conventions;
    }

}
