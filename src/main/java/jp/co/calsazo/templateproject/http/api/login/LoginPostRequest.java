/*
 * Describes a login call as a POST to the login URL whose body is a JSON object holding the id and
 * password, with null headers and query parameters. The reply is parsed as LoginPostResponse,
 * which picks out the token and the profile.
 */
package jp.co.calsazo.templateproject.http.api.login;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ログイン
 */
public class LoginPostRequest extends ApiRequest {

    /**
     * Both credentials are kept exactly as given and are only read back when the body is built or
     * through the getters.
     */
    private String id;
    private String password;

    public LoginPostRequest(@NonNull String id, @NonNull String password) {
        this.id = id;
        this.password = password;
    }

    @Override
    @NonNull
    public String getUrl() {
        return ApiUrl.LOGIN_URL;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_POST;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
    }

    @Override
    public String getBodyData() {
        // For id "user" and password "pw" the body becomes {"id":"user","password":"pw"}; the
        // literal keys mean put has no null key to reject here.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", id);
            jsonObj.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return LoginPostResponse.class;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
