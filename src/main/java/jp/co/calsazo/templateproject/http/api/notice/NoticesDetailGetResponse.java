/*
 * Parses the notice detail reply by reading the "notice" object of the JSON body into a Notice,
 * which getNotice returns.
 */
package jp.co.calsazo.templateproject.http.api.notice;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Notice;

import org.json.JSONObject;

public class NoticesDetailGetResponse extends ApiResponse {
    private Notice notice;

    public NoticesDetailGetResponse(HttpResponse response) throws Exception {
        super(response);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            throw new Exception();
        }

        try {
            notice = new Notice(jsonObject.optJSONObject("notice"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Notice getNotice() {
        return notice;
    }
}
