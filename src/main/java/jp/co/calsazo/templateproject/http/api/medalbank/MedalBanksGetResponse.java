/*
 * Reads the medal bank list from the "medal_banks" array of the reply and exposes it as a List of
 * MedalBank.
 */
package jp.co.calsazo.templateproject.http.api.medalbank;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.MedalBank;

import org.json.JSONObject;

public class MedalBanksGetResponse extends ApiResponse {

    private List<MedalBank> medalBanks;

    public MedalBanksGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            throw new Exception();
        }
        // optJSONArray gives null when the key is missing or not an array, and that null is passed
        // on to parseMedalBanks as it is.
        medalBanks = MedalBank.parseMedalBanks(jsonObject.optJSONArray("medal_banks"));
    }

    public List<MedalBank> getMedalBanks() {
        return medalBanks;
    }
}
