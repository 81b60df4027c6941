/*
 * Holds a game's id and name, built either from a JSON object or from a GameCategory. The static
 * parseGames turns a JSON array into a list in array order. Both constructors throw on a null
 * argument.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ゲーム情報
 */
public class Game extends DataModel {
    /**　ゲームID */
    private long id;
    /** ゲーム名 */
    private String name;

    public Game(JSONObject json) throws Exception {
        parseJson(json);
    }

    protected void parseJson(JSONObject json) throws Exception {
        if(json == null) {
            throw new Exception();
        }

        this.id = json.optLong("id");
        if(!json.isNull("name")) {
            this.name = json.optString("name", null);
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static List<Game> parseGames(JSONArray array) throws Exception {
        List<Game> data = null;

        if(array != null) {
            data = new ArrayList<Game>();
            for(int i = 0; i < array.length(); i++) {
                data.add(new Game(array.optJSONObject(i)));
            }
        }
        return data;
    }

    /**
     * Builds a Game from a category. The id comes from the category's gameId, not from its own id.
     * For example, a category with id 5, game_id 12 and name "X" gives a Game with id 12 and name
     * "X".
     */
    public Game(GameCategory gameCategory) throws Exception {
        if(gameCategory == null) {
            throw new Exception();
        }

        this.id = gameCategory.getGameId();
        this.name = gameCategory.getName();
    }
}
