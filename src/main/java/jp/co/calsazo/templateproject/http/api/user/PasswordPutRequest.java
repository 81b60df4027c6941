/*
 * Builds a PUT to PASSWORD_URL that carries the current and new password, both fixed at
 * construction, in a JSON body. getBodyData serializes the two fields and the getters return them
 * unchanged. getApiResponseClass pairs the request with PasswordPutResponse, which reads an
 * account and a token back.
 */
package jp.co.calsazo.templateproject.http.api.user;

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
 * パスワード変更.
 * <p>
 * リクエストURLとボディを含む HTTP リクエストを担当します.
 */
public class PasswordPutRequest extends ApiRequest {
    private String currentPassword;
    private String newPassword;

    public PasswordPutRequest(@NonNull String currentPassword, @NonNull String newPassword) {
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }

    @NonNull
    public String getUrl() {
        return ApiUrl.PASSWORD_URL;
    }

    public Map<String, String> getQueryParams() {
        return null;
    }

    /**
     * Builds {"current_password": ..., "new_password": ...} anew on each call. On a JSONException
     * the trace is printed and whatever was put before it is still returned.
     */
    public String getBodyData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("current_password", currentPassword);
            jsonObject.put("new_password", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public Class<? extends ApiResponse> getApiResponseClass() {
        return PasswordPutResponse.class;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_PUT;
    }
}
