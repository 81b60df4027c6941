/*
 * Registers a medal bank by POSTing an id, password and arcade id as flat JSON to MEDAL_BANKS_URL,
 * the same URL the list request reads with GET. Headers and query parameters are null. The reply
 * is handled by MedalBanksPostResponse, which reads no fields.
 */
package jp.co.calsazo.templateproject.http.api.medalbank;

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
 * メダルバンク登録
 */
public class MedalBanksPostRequest extends ApiRequest {

    private String id;
    private String password;
    /**
     * Stored as a long and written into the body as a JSON number, not as a string.
     */
    private long arcadeId;

    public MedalBanksPostRequest(@NonNull String id, @NonNull String password, long arcadeId) {
        this.id = id;
        this.password = password;
        this.arcadeId = arcadeId;
    }

    @Override
    @NonNull
    public String getUrl() {
        return ApiUrl.MEDAL_BANKS_URL;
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
        // With id "u", password "p" and arcade id 7 the body is
        // {"id":"u","password":"p","arcade_id":7}; on a JSONException the keys already added are
        // still sent.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", id);
            jsonObj.put("password", password);
            jsonObj.put("arcade_id", arcadeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return MedalBanksPostResponse.class;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public long getArcadeId() {
        return arcadeId;
    }
}
