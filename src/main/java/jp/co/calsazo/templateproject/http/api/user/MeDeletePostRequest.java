/*
 * Describes a POST to DELETE_URL whose JSON body carries only the password given at construction.
 * The password is set once, then read by getBodyData and by its getter. getApiResponseClass names
 * MeDeletePostResponse as the type for the reply.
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
 * 退会.
 * <p>
 * リクエストURLとボディを含む HTTP リクエストを担当します.
 */
public class MeDeletePostRequest extends ApiRequest {

    private String password;

    public MeDeletePostRequest(@NonNull String password) {
        this.password = password;
    }

    @NonNull
    public String getUrl() {
        return ApiUrl.DELETE_URL;
    }

    public Map<String, String> getQueryParams() {
        return null;
    }

    /**
     * Builds {"password": ...} anew on each call. If put throws JSONException, the trace is
     * printed and the object built so far is still serialized.
     */
    public String getBodyData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public Class<? extends ApiResponse> getApiResponseClass() {
        return MeDeletePostResponse.class;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_POST;
    }
}
