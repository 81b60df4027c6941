/*
 * Holds the access and refresh token strings read from one JSON object. The constructor calls
 * parseJson, which throws on null and otherwise copies each string only when its key holds a real
 * value.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

/**
 * Token Model
 */
public class Token extends DataModel {
    private String accessToken = null;
    private String refreshToken = null;

    /**
     * コンストラクタ
     * Token Object
     */
    public Token(JSONObject obj) throws Exception {
        super();
        this.parseJson(obj);
    }

    /**
     * JSONを解析してToken ObjectにParseする
     */
    protected void parseJson(JSONObject obj) throws Exception {
        if (obj == null) {
            throw new Exception();
        }

        // Each token is read independently, so a response with only "access_token" gives a Token
        // whose getRefreshToken() returns null.
        if (!obj.isNull("access_token")) {
            this.accessToken = obj.optString("access_token", null);
        }
        if (!obj.isNull("refresh_token")) {
            this.refreshToken = obj.optString("refresh_token", null);
        }
    }

    /** Getters ------------------------------ */
    /**
     * アクセス用トークン
     */
    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * リフレッシュ用トークン
     */
    public String getRefreshToken() {
        return this.refreshToken;
    }
}
