/*
 * Builds a character with a long id and a name from a JSON object. parseCharacters turns a JSON
 * array into a list of characters. A missing id reads as 0, a missing or JSON-null name stays
 * null, and only a null object throws. The class's name is the same as java.lang.Character, so
 * code in this package that means the JDK type has to write it out in full.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class Character extends DataModel {
/* -----------------------------------------------------------------------------------------
 * Constructor
 * -----------------------------------------------------------------------------------------
 */

    public Character(JSONObject jsonObject) throws Exception {
        parseJson(jsonObject);
    }

/* -----------------------------------------------------------------------------------------
 * Parse
 * -----------------------------------------------------------------------------------------
 */

    protected void parseJson(JSONObject jsonObject) throws Exception {
        // A null object throws, and for a single object this is the only way construction can
        // fail.
        if (jsonObject == null) throw new Exception();

        // id
        this.id = jsonObject.optLong("id");

        // name
        if (!jsonObject.isNull("name")) {
            this.name = jsonObject.optString("name", null);
        }
    }

/* -----------------------------------------------------------------------------------------
 * Property
 * -----------------------------------------------------------------------------------------
 */

    private long id; // id

    private String name; // name

/* -----------------------------------------------------------------------------------------
 * Getter
 * -----------------------------------------------------------------------------------------
 */

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

/* -----------------------------------------------------------------------------------------
 * Static Function
 * -----------------------------------------------------------------------------------------
 */

    public static List<Character> parseCharacters(JSONArray jsonArray) throws Exception {
        // Returns null for a null array and an empty list for an empty one. One non-object element
        // makes the constructor throw, and nothing is returned.
        List<Character> characters = null;
        if (jsonArray != null) {
            characters = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Character character = new Character(jsonArray.optJSONObject(i));
                characters.add(character);
            }
        }
        return characters;
    }

}
