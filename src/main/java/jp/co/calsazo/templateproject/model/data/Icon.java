/*
 * Turns a JSON array of icon entries into a list of Icon objects in array order, or null when the
 * array itself is null.
 */
package jp.co.calsazo.templateproject.model.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * アイコン情報
 */
public class Icon extends Element {

    public Icon(JSONObject json) throws Exception {
        super(json);
    }

/* -----------------------------------------------------------------------------------------
 * Static Function
 * -----------------------------------------------------------------------------------------
 */

    public static List<Icon> parseIcons(JSONArray jsonArray) throws Exception {
        // An empty array gives an empty list, so a null result only means that no array was given.
        List<Icon> icons = null;
        if (jsonArray != null) {
            icons = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                icons.add(new Icon(jsonArray.optJSONObject(i)));
            }
        }
        return icons;
    }
}
