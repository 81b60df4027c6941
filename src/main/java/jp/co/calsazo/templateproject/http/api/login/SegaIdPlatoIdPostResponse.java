/*
 * Reads the reply to the matching request, keeping only the Account built from the object under
 * the "account" key.
 */
package jp.co.calsazo.templateproject.http.api.login;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Account;

import org.json.JSONObject;

public class SegaIdPlatoIdPostResponse extends ApiResponse{

    private Account account;

    public SegaIdPlatoIdPostResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            throw new Exception();
        }
        // A failure while building the Account is printed and not rethrown, so getAccount then
        // returns null instead of the parse failing.
        try {
            account = new Account(jsonObject.optJSONObject("account"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Account getAccount() {
        return account;
    }
}
