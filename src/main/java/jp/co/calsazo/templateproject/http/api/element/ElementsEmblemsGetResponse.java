/*
 * Holds the parsed reply to the emblem list request. The HttpResponse is handed to the ApiResponse
 * constructor, and parseData reads the "emblems" array into a list of Emblem through
 * Emblem.parseEmblems.
 */
package jp.co.calsazo.templateproject.http.api.element;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Emblem;

import org.json.JSONObject;

public class ElementsEmblemsGetResponse extends ApiResponse {

    private List<Emblem> emblems;

    /**
     * コンストラクタ
     *
     * @param httpResponse httpレスポンス
     */
    public ElementsEmblemsGetResponse(final HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    /*
     * データのパース
     *
     * @param json JSONオブジェクト
     * @throws Exception エラー時
     */
    @Override
    protected void parseData(final JSONObject json) throws Exception {
        if (json == null) {
            // A null JSON object is reported as a failure by throwing a bare Exception.
            throw new Exception();
        }
        // optJSONArray gives null when the key is missing or is not an array, and that null is
        // passed on to parseEmblems as is.
        emblems = Emblem.parseEmblems(json.optJSONArray("emblems"));
    }

    ///= getter,setter =/////////////////////////////////////////////////////////////////////////////////////////////
    public List<Emblem> getEmblems() {
        // Stays null until parseData has assigned it.
        return emblems;
    }
}
