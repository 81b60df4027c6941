/*
 * Parses a login reply by building a Token from the nested "token" object and a Profile from the
 * nested "profile" object.
 */
package jp.co.calsazo.templateproject.http.api.login;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Profile;
import jp.co.calsazo.templateproject.model.data.Token;

import org.json.JSONObject;

public class LoginPostResponse extends ApiResponse {

    private Token token;
    private Profile profile;

    public LoginPostResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        // A missing body fails the whole parse, unlike a bad token or profile below.
        if (jsonObject == null) {
            throw new Exception();
        }

        // Each part is built in its own try, so if one constructor throws, that field stays null
        // while the other part is still read; optJSONObject yields null when the key is absent or
        // not an object.
        try {
            token = new Token(jsonObject.optJSONObject("token"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            profile = new Profile(jsonObject.optJSONObject("profile"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Token getToken() {
        return token;
    }

    public Profile getProfile() {
        return profile;
    }
}
