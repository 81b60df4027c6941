/*
 * Turns the top GET reply into a Top. parseData throws a plain Exception for a null object.
 * Otherwise it passes the whole object, not a nested key, to the Top constructor.
 */
package jp.co.calsazo.templateproject.http.api.top;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.Top;

import org.json.JSONObject;

public class TopGetResponse extends ApiResponse {
    private Top top;

    public TopGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null)
            throw new Exception();

        // Nothing is caught here, so any exception from the Top constructor propagates out of
        // parseData.
        top = new Top(jsonObject);
    }

    public Top getTop() {
        return top;
    }
}
