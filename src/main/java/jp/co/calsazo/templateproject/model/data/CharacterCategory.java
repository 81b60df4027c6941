/*
 * Builds a character category with a long id and a name from a JSON object.
 * parseCharacterCategories turns a JSON array into a list of categories. The parsing rules are the
 * same as Character's: a missing id reads as 0, a missing or JSON-null name stays null, and only a
 * null object makes construction fail.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class CharacterCategory extends DataModel {
/* -----------------------------------------------------------------------------------------
 * Constructor
 * -----------------------------------------------------------------------------------------
 */

    public CharacterCategory(JSONObject jsonObject) throws Exception {
        parseJson(jsonObject);
    }

/* -----------------------------------------------------------------------------------------
 * Parse
 * -----------------------------------------------------------------------------------------
 */

    protected void parseJson(JSONObject jsonObject) throws Exception {
        // A null object throws before any field is read.
        if (jsonObject == null) throw new Exception();

        // id
        this.id = jsonObject.optLong("id");

        // name
        if (!jsonObject.isNull("name")) {
            // The isNull guard leaves name null for both a missing key and JSON null. Any other
            // value is stored as text.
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

    public static List<CharacterCategory> parseCharacterCategories(JSONArray jsonArray)
            throws Exception {
        // Returns null, not an empty list, when the array is null. An empty array gives an empty
        // list. A non-object element makes the constructor throw, and no list comes back.
        List<CharacterCategory> characterCategories = null;
        if (jsonArray != null) {
            characterCategories = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                CharacterCategory characterCategory = new CharacterCategory(jsonArray.optJSONObject(i));
                characterCategories.add(characterCategory);
            }
        }
        return characterCategories;
    }

}
