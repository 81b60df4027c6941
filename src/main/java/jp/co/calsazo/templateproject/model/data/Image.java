/*
 * Holds an image URL and its width and height, read from a JSON object; missing width or height
 * become 0. Element extends this class.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

/**
 * 画像情報
 */
public class Image extends DataModel {
    /** URL */
    private String url;
    /** 幅 */
    private int width;
    /** 高さ */
    private int height;

    public Image(JSONObject json) throws Exception {
        parseJson(json);
    }

    /**
     * This method is called from the constructor and overridden by Element, so the override runs
     * before the subclass constructor body.
     */
    protected void parseJson(JSONObject json) throws Exception {
        if(json == null) {
            throw new Exception();
        }

        if(!json.isNull("url")) {
            this.url = json.optString("url", null);
        }
        this.width = json.optInt("width");
        this.height = json.optInt("height");
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
