/*
 * Reads a character name and an entry name from one JSON object. The constructor delegates to
 * parseJson, which throws on null and sets each name only when its key holds a non-null value.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

/**
 * UserOfEntryConvention Model
 */
public class UserOfEntryConvention extends DataModel {
    private String characterName = null;
    private String entryName = null;

    /**
     * コンストラクタ
     * UserOfEntryConvention Object
     */
    public UserOfEntryConvention(JSONObject obj) throws Exception {
        super();
        this.parseJson(obj);
    }

    /**
     * JSONを解析してUserOfEntryConvention ObjectにParseする
     */
    protected void parseJson(JSONObject obj) throws Exception {
        if (obj == null) {
            throw new Exception();
        }

        // A missing key and an explicit JSON null are treated alike: the field keeps its null
        // default. Each getter can therefore return null independently of the other.
        if (!obj.isNull("character_name")) {
            this.characterName = obj.optString("character_name", null);
        }
        if (!obj.isNull("entry_name")) {
            this.entryName = obj.optString("entry_name", null);
        }
    }

    /** Getters ------------------------------ */
    /**
     * キャラクター名
     */
    public String getCharacterName() {
        return this.characterName;
    }

    /**
     * エントリ名
     */
    public String getEntryName() {
        return this.entryName;
    }
}
