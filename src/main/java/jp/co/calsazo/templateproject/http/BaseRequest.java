package jp.co.calsazo.templateproject.http;

import jp.co.calsazo.httplib.http.HttpRequest;

/**
 * Common base type for API request classes.
 */
public class BaseRequest {

    /**
     * Builds the HTTP request that this request describes; null when it describes none.
     */
    public HttpRequest makeHttpRequest() {
        return null;
    }
}
