/*
 * Reads the account object from the accounts GET reply. A null reply object raises a plain
 * Exception. A failure while building the Account is printed and swallowed, which leaves account
 * unset.
 */
package jp.co.calsazo.templateproject.http.api.user;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Account;

import org.json.JSONObject;

public class AccountsGetResponse extends ApiResponse {

    private Account account;

    public AccountsGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null)
            throw new Exception();

        try {
            // optJSONObject returns null when "account" is absent or not an object, and that null
            // goes straight to the Account constructor.
            JSONObject accountObject = jsonObject.optJSONObject("account");
            account = new Account(accountObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Account getAccount() {
        // Returns null if building the Account threw during parseData.
        return account;
    }
}
