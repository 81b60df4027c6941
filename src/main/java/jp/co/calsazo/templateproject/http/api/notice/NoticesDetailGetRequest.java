/*
 * Builds a GET request for a single notice. The notice id is fixed at construction and formatted
 * into the detail URL. There are no query parameters, headers or body, and the reply is tied to
 * NoticesDetailGetResponse.
 */
package jp.co.calsazo.templateproject.http.api.notice;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

public class NoticesDetailGetRequest extends ApiRequest {
    private long noticeId;

    public NoticesDetailGetRequest(long noticeId) {
        this.noticeId = noticeId;
    }

    @NonNull
    @Override
    public String getUrl() {
        // The id fills the format slot of ApiUrl.NOTICES_DETAIL_URL, using Locale.US rather than
        // the device default so the number does not follow the user's locale.
        return String.format(Locale.US, ApiUrl.NOTICES_DETAIL_URL, noticeId);
    }

    @Override
    public Map<String, String> getQueryParams() {
        // Returns null rather than an empty map, since the id travels in the path.
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return NoticesDetailGetResponse.class;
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

    public long getNoticeId() {
        return noticeId;
    }
}
