/*
 * Holds the CaptchaImage parsed from a captcha-images reply: the constructor hands the
 * HttpResponse to ApiResponse, and parseData turns the data object's captcha_image field into the
 * value getCaptchaImage returns.
 */
package jp.co.calsazo.templateproject.http.api.segaid;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.CaptchaImage;

import org.json.JSONObject;

public class CaptchaImagesGetResponse extends ApiResponse {

    private CaptchaImage captchaImage;

    public CaptchaImagesGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        // A missing data object counts as a failed parse and is signalled with a bare Exception.
        if (data == null) {
            throw new Exception();
        }

        // optJSONObject yields null when captcha_image is absent or not an object, and that null
        // goes straight to the CaptchaImage constructor; any exception from it is only printed,
        // leaving captchaImage null.
        try {
            captchaImage = new CaptchaImage(data.optJSONObject("captcha_image"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CaptchaImage getCaptchaImage() {
        return captchaImage;
    }
}
