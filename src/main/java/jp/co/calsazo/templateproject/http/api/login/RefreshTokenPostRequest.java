/*
 * Asks for a new token by POSTing the stored refresh token as JSON to the refresh URL, with null
 * headers and query parameters. The reply is read by RefreshTokenPostResponse.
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

public class RefreshTokenPostRequest extends ApiRequest {

    /**
     * Set once in the constructor and sent unchanged under the "refresh_token" key.
     */
    private String refreshToken;

    public RefreshTokenPostRequest(@NonNull final String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    @NonNull
    public String getUrl() {
        return ApiUrl.REFRESH_TOKEN_URL;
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
        // A refresh token of "abc" yields the body {"refresh_token":"abc"}; if put threw, the
        // stack trace would be printed and the still-empty object "{}" would be sent.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("refresh_token", refreshToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return RefreshTokenPostResponse.class;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

}
