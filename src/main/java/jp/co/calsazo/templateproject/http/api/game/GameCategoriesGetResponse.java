/*
 * Holds the parsed reply to the game category list request. The HttpResponse is handed to the
 * ApiResponse constructor, and parseData reads the "game_categories" array into a list of
 * GameCategory through GameCategory.parseGameCategories.
 */
package jp.co.calsazo.templateproject.http.api.game;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.GameCategory;

import org.json.JSONObject;

public class GameCategoriesGetResponse extends ApiResponse {

    private List<GameCategory> gameCategories;

    /**
     * コンストラクタ
     *
     * @param httpResponse httpレスポンス
     */
    public GameCategoriesGetResponse(final HttpResponse httpResponse) throws Exception {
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
        // passed on to parseGameCategories as is.
        gameCategories = GameCategory.parseGameCategories(json.optJSONArray("game_categories"));
    }

    ///= getter,setter =/////////////////////////////////////////////////////////////////////////////////////////////
    public List<GameCategory> getGameCategories() {
        // Stays null until parseData has assigned it.
        return gameCategories;
    }
}
