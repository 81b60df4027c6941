/*
 * Turns the reply to the card list request into Card objects. The raw response goes to the
 * ApiResponse constructor, parseData fills cards from the "cards" array, and getCards returns that
 * list.
 */
package jp.co.calsazo.templateproject.http.api.card;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Card;

import org.json.JSONObject;

/**
 * カードリスト取得APIレスポンスのクラスです。
 */
public class CardsGetResponse extends ApiResponse {
    private List<Card> cards;

    /**
     * コンストラクタ。
     *
     * @param httpResponse レスポンスデータ
     */
    public CardsGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject resultData) throws Exception {
        if (resultData == null) {
            throw new Exception();
        }

        // optJSONArray yields null rather than throwing when "cards" is missing or not an array,
        // so Card.parseCards decides what that case becomes.
        cards = Card.parseCards(resultData.optJSONArray("cards"));
    }

    public List<Card> getCards() {
        return cards;
    }
}
