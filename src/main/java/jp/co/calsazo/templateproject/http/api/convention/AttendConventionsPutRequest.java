/*
 * Describes a PUT request that registers attendance for one convention, with the reply parsed as
 * AttendConventionsPutResponse. The id given to the constructor is formatted into
 * ApiUrl.PUT_ATTEND_CONVENTIONS_URL and has no setter, so it alone selects the target. No query
 * parameters, body or extra headers are sent.
 */
package jp.co.calsazo.templateproject.http.api.convention;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

/**
 * 参加登録
 */

public class AttendConventionsPutRequest extends ApiRequest {

    private long conventionId;

    public AttendConventionsPutRequest(long id) {
        conventionId = id;
    }

    @NonNull
    @Override
    public String getUrl() {
        // Locale.US keeps the id in ASCII digits whatever the device locale, so the formatted path
        // does not change from phone to phone.
        return String.format(Locale.US, ApiUrl.PUT_ATTEND_CONVENTIONS_URL, getConventionId());
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return AttendConventionsPutResponse.class;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_PUT;
    }

    public long getConventionId() {
        return conventionId;
    }

    @Override
    public String getBodyData() {
        return null;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }
}
