/*
 * Builds the GET request for the purchase URLs of one piece of content, sent to
 * ApiUrl.PURCHASE_URLS_URL. The content is identified by a content type and an optional content
 * id, both sent as query parameters, and PurchaseUrlsGetResponse parses the reply.
 */
package jp.co.calsazo.templateproject.http.api.purchase;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class PurchaseUrlsGetRequest extends ApiRequest {
    /**
     * This is the only content type constant defined here. ContentType marks the int parameter and
     * field meant to hold such a value.
     */
    public static final int CONTENT_TYPE_COUPON = 0;

    public static @interface ContentType {
    }

    private long contentId = -1;
    @ContentType
    private int contentType;

    public PurchaseUrlsGetRequest(@ContentType int contentType, long contentId) {
        this.contentType = contentType;
        this.contentId = contentId;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.PURCHASE_URLS_URL;
    }

    @Override
    public Map<String, String> getQueryParams() {
        // content_type is always sent, but content_id only when it is zero or more, so -1 leaves
        // it out. For example, type 0 with id 5 gives content_type=0 and content_id=5.
        Map<String, String> params = new HashMap<>();
        params.put("content_type", String.valueOf(contentType));
        if (contentId >= 0) {
            params.put("content_id", String.valueOf(contentId));
        }
        return params;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return PurchaseUrlsGetResponse.class;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public String getBodyData() {
        return null;
    }
}
