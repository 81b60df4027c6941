/*
 * Parses the arcade list reply: parseData, run from the base constructor, converts the "arcades"
 * array through Arcade.parseArcades.
 */
package jp.co.calsazo.templateproject.http.api.arcade;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Arcade;

import org.json.JSONObject;

public class ArcadesGetResponse extends ApiResponse {
    /**
     * Has no initializer because it is assigned during super(); an initializer would overwrite the
     * parsed list. It stays null when parsing is skipped for a 204 or a null body.
     */
    private List<Arcade> arcades;

    public ArcadesGetResponse(HttpResponse response) throws Exception {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        if (data != null) {
            arcades = Arcade.parseArcades(data.optJSONArray("arcades"));
        } else {
            throw new Exception();
        }
    }

    public List<Arcade> getArcades() {
        return arcades;
    }
}
