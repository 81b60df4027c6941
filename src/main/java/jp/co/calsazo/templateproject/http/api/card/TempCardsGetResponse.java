/*
 * Reads the reply to the temporary card GET into a single flag. parseData rejects a null result,
 * then takes "is_finished" from the "status" object, and isFinished returns that value.
 */
package jp.co.calsazo.templateproject.http.api.card;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;

import org.json.JSONObject;

/**
 * 仮のカード取得APIレスポンスのクラスです。
 */
public class TempCardsGetResponse extends ApiResponse {
    private boolean isFinished;

    /**
     * コンストラクタ。
     *
     * @param httpResponse レスポンスデータ
     */
    public TempCardsGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject resultData) throws Exception {
        if (resultData == null) {
            throw new Exception();
        }

        // When "status" is missing, the flag keeps its default of false. optBoolean also gives
        // false for a missing or unconvertible "is_finished", so absence reads as not finished.
        JSONObject statusObj = resultData.optJSONObject("status");
        if (statusObj != null) {
            isFinished = statusObj.optBoolean("is_finished");
        }
    }

    public boolean isFinished() {
        return isFinished;
    }
}
