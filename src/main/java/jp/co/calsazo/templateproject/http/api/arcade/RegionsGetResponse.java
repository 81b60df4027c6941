/*
 * Parses the region list reply: parseData, called from the base constructor, converts the
 * "regions" array with Region.parseRegions.
 */
package jp.co.calsazo.templateproject.http.api.arcade;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Region;

import org.json.JSONObject;

public class RegionsGetResponse extends ApiResponse {
    /**
     * Left without an initializer because it is set inside super(); an initializer would wipe it.
     * It is null when parsing is skipped for a 204 or a null body.
     */
    private List<Region> regions;

    public RegionsGetResponse(HttpResponse response) throws Exception {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        if (data != null) {
            regions = Region.parseRegions(data.optJSONArray("regions"));
        } else {
            throw new Exception();
        }
    }

    public List<Region> getRegions() {
        return regions;
    }
}
