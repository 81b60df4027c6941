/*
 * Parses the notice list reply by passing the "notices" JSON array to Notice.parseNotices. A
 * missing array reaches that method as null, and a null body throws before anything is read.
 */
package jp.co.calsazo.templateproject.http.api.notice;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Notice;

import org.json.JSONObject;

public class NoticesGetResponse extends ApiResponse {
    private List<Notice> notices;

    public NoticesGetResponse(HttpResponse response) throws Exception {
        super(response);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            throw new Exception();
        }

        notices = Notice.parseNotices(jsonObject.optJSONArray("notices"));
    }

    public List<Notice> getNotices() {
        return notices;
    }
}
