/*
 * Adds a numeric id to the url, width and height read by Image. Image's constructor already
 * dispatches to this override, so the constructor's own parseJson call reads the same JSON a
 * second time and writes the same values again.
 */
package jp.co.calsazo.templateproject.model.data;

import org.json.JSONObject;

/**
 * 要素情報
 */
public class Element extends Image {
    /** ID */
    private long id;

    public Element(JSONObject json) throws Exception {
        super(json);
        parseJson(json);
    }

    @Override
    protected void parseJson(JSONObject json) throws Exception {
        super.parseJson(json);
        if(json == null) {
            throw new Exception();
        }

        this.id = json.optLong("id");
    }

    public long getId() {
        return id;
    }
}
