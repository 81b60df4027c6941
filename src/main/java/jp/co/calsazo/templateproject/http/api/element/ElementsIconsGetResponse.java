/*
 * Holds the parsed reply to the icon list request. The HttpResponse is handed to the ApiResponse
 * constructor, and parseData reads the "icons" array into a list of Icon through Icon.parseIcons.
 */
package jp.co.calsazo.templateproject.http.api.element;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Icon;

import org.json.JSONObject;

public class ElementsIconsGetResponse extends ApiResponse {

    private List<Icon> icons;

    /**
     * コンストラクタ
     *
     * @param httpResponse httpレスポンス
     */
    public ElementsIconsGetResponse(final HttpResponse httpResponse) throws Exception {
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
        // passed on to parseIcons as is.
        icons = Icon.parseIcons(json.optJSONArray("icons"));
    }

    ///= getter,setter =/////////////////////////////////////////////////////////////////////////////////////////////
    public List<Icon> getIcons() {
        // Stays null until parseData has assigned it.
        return icons;
    }


}
