/*
 * Wraps the reply to the password change, reading an Account from "account" and a Token from
 * "token" in the JSON object.
 */
package jp.co.calsazo.templateproject.http.api.user;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Account;
import jp.co.calsazo.templateproject.model.data.Token;

import org.json.JSONObject;

/**
 * パスワード変更.
 * <p>
 * バックグラウンドで処理したレスポンス情報を格納するためのクラスです.
 */
public class PasswordPutResponse extends ApiResponse {
    private Account account;
    private Token token;

    public PasswordPutResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        // A null object throws before either field is set, so both stay null.
        if (jsonObject == null) {
            throw new Exception();
        }
        // Each model is parsed in its own try block. A failure while building the Account is
        // printed and leaves account null, but the token is still read.
        try {
            account = new Account(jsonObject.optJSONObject("account"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            token = new Token(jsonObject.optJSONObject("token"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Account getAccount() {
        return account;
    }

    public Token getToken() {
        return token;
    }
}
