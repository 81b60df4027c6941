/*
 * Builds a POST to the SegaId URL carrying an id, a password, a captcha image string and a
 * ses_rec_id, all fixed at construction. getBodyData nests the four strings in a JSON object under
 * the key sega_id and returns its text. Headers and query parameters are null, and the reply is
 * read as SegaIdPostResponse.
 */
package jp.co.calsazo.templateproject.http.api.segaid;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class SegaIdPostRequest extends ApiRequest{

    private String id;
    private String password;
    private String captchaImage;
    private String sesRecId;

    /**
     * The four values are stored as given and there are no setters, so getBodyData produces the
     * same body on every call.
     */
    public SegaIdPostRequest(@NonNull final String id, @NonNull final String password, @NonNull final String captchaImage, @NonNull final String sesRecId) {
        this.id = id;
        this.password = password;
        this.captchaImage = captchaImage;
        this.sesRecId = sesRecId;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.SEGA_ID_URL;
    }

    @Override
    public String getBodyData() {
        // Example: id "a", password "b", captchaImage "c" and sesRecId "d" give
        // {"sega_id":{"id":"a","password":"b","captcha_image":"c","ses_rec_id":"d"}}.
        JSONObject json = new JSONObject();

        try {
            JSONObject postJson = new JSONObject();
            postJson.put("id", id);
            postJson.put("password", password);
            postJson.put("captcha_image", captchaImage);
            postJson.put("ses_rec_id", sesRecId);

            json.put("sega_id", postJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return SegaIdPostResponse.class;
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
        return null; //query parameters
    }
}
