/*
 * Holds the parsed reply to the game list request. The HttpResponse is handed to the ApiResponse
 * constructor, and parseData reads the "games" array into a list of Game through Game.parseGames.
 */
package jp.co.calsazo.templateproject.http.api.game;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Game;

import org.json.JSONObject;

public class GamesGetResponse extends ApiResponse {

    private List<Game> games;

    /**
     * コンストラクタ
     *
     * @param httpResponse httpレスポンス
     */
    public GamesGetResponse(final HttpResponse httpResponse) throws Exception {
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
        // passed on to parseGames as is.
        games = Game.parseGames(json.optJSONArray("games"));
    }

    ///= getter,setter =/////////////////////////////////////////////////////////////////////////////////////////////
    public List<Game> getGames() {
        // Stays null until parseData has assigned it.
        return games;
    }
}
