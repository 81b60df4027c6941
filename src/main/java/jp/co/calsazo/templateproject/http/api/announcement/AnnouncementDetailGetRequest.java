/*
 * Describes a GET for one announcement. The id given at construction is formatted into the detail
 * URL template, and the request sends no query, header or body. It names
 * AnnouncementDetailGetResponse as the class that parses the reply.
 */
package jp.co.calsazo.templateproject.http.api.announcement;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

/**
 * お知らせ詳細取得リクエスト.
 *
 */
public class AnnouncementDetailGetRequest extends ApiRequest {

    private long announcementId;

    public AnnouncementDetailGetRequest(long announcementId) {
        this.announcementId = announcementId;
    }

    @NonNull
    @Override
    public String getUrl() {
        // Locale.US keeps the number in ASCII digits whatever the device locale; id 42 gives
        // .../announcements/42.
        return String.format(Locale.US, ApiUrl.ANNOUNCEMENTS_DETAIL_URL, announcementId);
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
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
    public String getBodyData() {
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return AnnouncementDetailGetResponse.class;
    }

    public long getAnnouncementId() {
        return announcementId;
    }
}
