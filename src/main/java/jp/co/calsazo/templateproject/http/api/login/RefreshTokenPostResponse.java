/*
 * Turns a refresh-token reply into a Token built from the whole top-level JSON object, not from a
 * nested key as in the login reply.
 */
package jp.co.calsazo.templateproject.http.api.login;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Token;

import org.json.JSONObject;

public class RefreshTokenPostResponse extends ApiResponse {

    private Token token;

    public RefreshTokenPostResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            throw new Exception();
        }
        // Any exception from the Token constructor is not caught here, so it leaves parseData.
        token = new Token(jsonObject);
    }


    public Token getToken() {
        return token;
    }
}
