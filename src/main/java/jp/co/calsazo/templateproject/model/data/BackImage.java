/*
 * Builds BackImage objects from a JSON array of background-image entries, one per element, each
 * handed whole to the Element constructor as a JSON object.
 */
package jp.co.calsazo.templateproject.model.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景画像情報
 */
public class BackImage extends Element {

    public BackImage(JSONObject json) throws Exception {
        super(json);
    }

/* -----------------------------------------------------------------------------------------
 * Static Function
 * -----------------------------------------------------------------------------------------
 */

    public static List<BackImage> parseBackImages(JSONArray jsonArray) throws Exception {
        // Null stays null, so a missing array can be told apart from an empty one, which gives an
        // empty list.
        List<BackImage> backImages = null;
        if (jsonArray != null) {
            backImages = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                backImages.add(new BackImage(jsonArray.optJSONObject(i)));
            }
        }
        return backImages;
    }
}
