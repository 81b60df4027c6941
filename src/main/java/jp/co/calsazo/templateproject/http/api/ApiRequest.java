/*
 * Base for API calls. Subclasses supply the method, URL, headers, body, query parameters and
 * response class, and makeHttpRequest assembles them into one HttpRequest. Headers always pass
 * through setupHeader, which adds a bearer Authorization header when a stored token exists. A JSON
 * content type is added to non-GET bodies that lack one.
 */
package jp.co.calsazo.templateproject.http.api;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.BaseRequest;
import jp.co.calsazo.templateproject.manager.PreferencesManager;

public abstract class ApiRequest extends BaseRequest {

    private final String TAG = getClass().getSimpleName();

    public abstract int getHttpMethod();

    @NonNull
    public abstract String getUrl();

    public abstract HashMap<String, String> getHeader();

    public abstract String getBodyData();

    public abstract Map<String, String> getQueryParams();

    public abstract Class<? extends ApiResponse> getApiResponseClass();

    public HttpRequest makeHttpRequest() {
        HttpRequest request = null;

        HashMap<String, String> tmpHeaders = this.getHeader();
        // A null header map becomes an empty one. Otherwise the subclass's own map is changed in
        // place by the additions below.
        if (tmpHeaders == null) {
            tmpHeaders = new HashMap<>();
        }
        Map<String, String> headers = setupHeader(tmpHeaders);

        int httpMethod = getHttpMethod();
        String url = this.getUrl();
        // With a null URL no request is built, and null is returned.
        if (url != null) {
            // GET sends its parameters as a query string
            if (httpMethod == HttpRequest.HTTP_METHOD_GET) {
                Map<String, String> queryParams = this.getQueryParams();
                request = new HttpRequest(url, httpMethod, headers, queryParams);
            } else {
                String bodyData = this.getBodyData();
                // The lookup is case-sensitive, so a subclass must give the header as
                // "content-type" for its own value to stop the default being set.
                if (bodyData != null && headers.get("content-type") == null) {
                    headers.put("content-type", "application/json");
                }
                request = new HttpRequest(url, httpMethod, headers, bodyData);
            }
            IDTDebugLog.d(TAG, "url: " + request.getUrl());
        }
        return request;
    }

    private Map<String, String> setupHeader(Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        PreferencesManager preferencesManager = new PreferencesManager();
        String token = preferencesManager.getToken();

        if (token != null) {
            // For example, a stored token "abc" becomes "Bearer abc"; with no token the header is
            // left out.
            String bearerToken = "Bearer " + token;
            headers.put("Authorization",bearerToken);
        }
        return headers;
    }
}
