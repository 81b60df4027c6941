/*
 * Describes a parameterless GET call to the captcha-images URL: it supplies the URL constant, the
 * GET method code and CaptchaImagesGetResponse as the reply type. Body, headers and query
 * parameters are all null.
 */
package jp.co.calsazo.templateproject.http.api.segaid;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class CaptchaImagesGetRequest extends ApiRequest {

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.CAPTCHA_IMAGES_URL;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        // Pairs with CaptchaImagesGetResponse, whose parseData reads the captcha_image object out
        // of the reply data.
        return CaptchaImagesGetResponse.class;
    }

    @Override
    public String getBodyData() {
        return null; //post data
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null; //query parameters
    }
}
