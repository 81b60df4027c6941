/*
 * Parses a JSON array of emblem entries into Emblem objects in array order, each element going
 * whole to the Element constructor.
 */
package jp.co.calsazo.templateproject.model.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * エンブレム情報
 */
public class Emblem extends Element {

    public Emblem(JSONObject json) throws Exception {
        super(json);
    }

/* -----------------------------------------------------------------------------------------
 * Static Function
 * -----------------------------------------------------------------------------------------
 */

    public static List<Emblem> parseEmblems(JSONArray jsonArray) throws Exception {
        List<Emblem> emblems = null;
        if (jsonArray != null) {
            emblems = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for an element that is not a JSON object, and that
                // null reaches the constructor; an exception there ends the whole parse.
                emblems.add(new Emblem(jsonArray.optJSONObject(i)));
            }
        }
        return emblems;
    }
}
