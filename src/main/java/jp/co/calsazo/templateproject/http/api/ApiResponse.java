/*
 * Base for API responses. The constructor throws when the HTTP response is missing or
 * unsuccessful. Otherwise it reads the text body and passes it as a JSON object to the subclass's
 * parseData. When the body is null or the status is 204, parseData never runs. parseError
 * separately extracts the "error" object from a raw error body.
 */
package jp.co.calsazo.templateproject.http.api;

import java.net.HttpURLConnection;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.BaseResponse;
import jp.co.calsazo.templateproject.model.data.ApiError;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponse extends BaseResponse {

    public ApiResponse(HttpResponse response) throws Exception {
        if (response != null && response.isHttpSuccess()) {
            String body = response.parseTextBody();
            // A 204 status skips parsing even if a body string exists, so subclass fields stay
            // unset.
            if (body != null && response.getHttpStatus() != HttpURLConnection.HTTP_NO_CONTENT) {
                parseData(new JSONObject(body));
            }
        } else {
            throw new Exception();
        }
    }

    protected abstract void parseData(JSONObject data) throws Exception;

    /**
     * Returns null for null input, for JSON without an "error" object, or when parsing fails;
     * failures are printed, not rethrown.
     */
    public static ApiError parseError(String response) {
        ApiError error = null;
        if (response == null)
            return null;
        try {
            JSONObject errorObj = new JSONObject(response).optJSONObject("error");
            if (errorObj != null) {
                error = new ApiError(errorObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }
}
