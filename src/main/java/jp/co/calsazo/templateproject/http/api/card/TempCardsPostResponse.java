/*
 * Reads the reply to the temporary card POST into one TempCard, built from the "temp_card" object
 * and returned by getTempCard.
 */
package jp.co.calsazo.templateproject.http.api.card;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.TempCard;

import org.json.JSONObject;

/**
 * 仮のカード作成APIレスポンスのクラスです。
 */
public class TempCardsPostResponse extends ApiResponse {
    private TempCard tempCard;

    /**
     * コンストラクタ。
     *
     * @param httpResponse レスポンスデータ
     */
    public TempCardsPostResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject resultData) throws Exception {
        if (resultData == null) {
            throw new Exception();
        }

        try {
            // optJSONObject hands null to the TempCard constructor when "temp_card" is missing.
            // Any exception from building the card is only printed, which leaves tempCard null,
            // whereas a null result above aborts by throwing.
            tempCard = new TempCard(resultData.optJSONObject("temp_card"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TempCard getTempCard() {
        return tempCard;
    }
}
