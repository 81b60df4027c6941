/*
 * Base for file downloads: makeHttpRequest asks the subclass for its URL and header and builds a
 * plain GET with them. A null URL gives a null request instead. The header passes through
 * setupHeader unchanged.
 */
package jp.co.calsazo.templateproject.http.file;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.BaseRequest;

public abstract class FileDlRequest extends BaseRequest {

    @Override
    public HttpRequest makeHttpRequest() {

        Map<String, String> headers = setupHeader(getHeader());

        String url = getUrl();
        if (url != null) {
            return new HttpRequest(url, HttpRequest.HTTP_METHOD_GET, headers);
        }

        return null;
    }

    /**
     * Returns the map it is given, so a null header from getHeader stays null.
     */
    private Map<String, String> setupHeader(Map<String, String> header) {
        //Http Header setting here.
        return header;
    }

    protected abstract String getUrl();
    protected abstract HashMap<String, String> getHeader();

    public abstract Class<? extends FileDlResponse> getFileDlResponseClass();

}
