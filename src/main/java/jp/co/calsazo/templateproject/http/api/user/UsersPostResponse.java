/*
 * Parses the user-creation reply into three parts, me, token and account, each built from its own
 * sub-object of the JSON.
 */
package jp.co.calsazo.templateproject.http.api.user;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Account;
import jp.co.calsazo.templateproject.model.data.Me;
import jp.co.calsazo.templateproject.model.data.Token;

import org.json.JSONObject;

public class UsersPostResponse extends ApiResponse {
    private Me me;
    private Token token;
    private Account account;

    public UsersPostResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject json) throws Exception {
        // Only a null object fails the whole parse; after that each part is tried on its own.
        if (json == null) throw new Exception();

        // A part whose constructor throws is left null without stopping the others, so callers
        // must null-check each getter; optJSONObject passes null to the constructor when the key
        // is absent.
        try {
            me = new Me(json.optJSONObject("me"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            token = new Token(json.optJSONObject("token"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            account = new Account(json.optJSONObject("account"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Me getMe() {
        return me;
    }

    public Token getToken() {
        return token;
    }

    public Account getAccount() {
        return account;
    }

}
