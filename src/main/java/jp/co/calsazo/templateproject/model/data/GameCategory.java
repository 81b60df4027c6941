/*
 * Holds a game category's id, name and the id of the game it belongs to, read from a JSON object.
 * A JSON array becomes a list through parseGameCategories. Game can be built from an instance
 * through getGameId and getName.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ゲームカテゴリ情報
 */
public class GameCategory extends DataModel {
    /**　ゲームカテゴリID */
    private long id;
    /** カテゴリ名 */
    private String name;
    /** ゲームID */
    private long gameId;

    public GameCategory(JSONObject json) throws Exception {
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
        // A missing game_id gives 0.
        this.gameId = json.optLong("game_id");
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getGameId() {
        return gameId;
    }

    /**
     * Returns null for a null array; a non-object entry makes the constructor throw.
     */
    public static List<GameCategory> parseGameCategories(JSONArray array) throws Exception {
        List<GameCategory> data = null;

        if(array != null) {
            data = new ArrayList<GameCategory>();
            for(int i = 0; i < array.length(); i++) {
                data.add(new GameCategory(array.optJSONObject(i)));
            }
        }
        return data;
    }
}
