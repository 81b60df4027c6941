/*
 * Sends an id, password, captcha image value and ses rec id as a POST to PLATO_ID_URL, wrapping
 * the four fields in one nested JSON object. Headers and query parameters are null. The reply is
 * read as SegaIdPlatoIdPostResponse, which extracts only an account.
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

public class SegaIdPlatoIdPostRequest extends ApiRequest {

    private String id;
    private String password;
    /**
     * The captcha image value and sesRecId are sent back exactly as passed in; nothing here checks
     * or transforms them.
     */
    private String captchaImage;
    private String sesRecId;

    public SegaIdPlatoIdPostRequest(@NonNull String id, @NonNull String password, @NonNull String captchaImage, @NonNull String sesRecId) {
        this.id = id;
        this.password = password;
        this.captchaImage = captchaImage;
        this.sesRecId = sesRecId;
    }

    @Override
    @NonNull
    public String getUrl() {
        return ApiUrl.PLATO_ID_URL;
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
        JSONObject jsonObj = new JSONObject();
        try {
            // The four fields go into an inner object that becomes the single entry of the outer
            // body; if any put throws before the inner object is attached, the outer object is
            // sent as "{}".
            JSONObject segaObj = new JSONObject();
            segaObj.put("id", id);
            segaObj.put("password", password);
            segaObj.put("captcha_image", captchaImage);
            segaObj.put("ses_rec_id", sesRecId);

            jsonObj.put("sega_id", segaObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return SegaIdPlatoIdPostResponse.class;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getCaptchaImage() {
        return captchaImage;
    }

    public String getSesRecId() {
        return sesRecId;
    }
}
