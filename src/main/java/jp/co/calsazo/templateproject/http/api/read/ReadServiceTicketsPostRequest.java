/*
 * Builds a POST that marks chosen service tickets as read. The constructor keeps the ids, and each
 * getBodyData call turns them into a fresh JSON object under "read_service_ticket_ids". The URL
 * comes from ApiUrl.READ_SERVICE_TICKETS_URL and ReadServiceTicketsPostResponse is the reply
 * class, while header and query parameters are null.
 */
package jp.co.calsazo.templateproject.http.api.read;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * サービス券の既読リクエスト
 * 機能: 対象のサービス券を既読にする
 */
public class ReadServiceTicketsPostRequest extends ApiRequest {

    /**
     * The caller's array is stored without a copy, so later edits to it change what getBodyData
     * sends.
     */
    private long[] readServiceTicketIds;

    public long[] getReadServiceTicketIds() {
        return readServiceTicketIds;
    }

    public ReadServiceTicketsPostRequest(@NonNull long[] readServiceTicketIds) {
        this.readServiceTicketIds = readServiceTicketIds;
    }

    @Override
    public String getBodyData() {

        JSONObject object = new JSONObject();

        JSONArray array;

        try {

            array = new JSONArray();
            // A null array is tolerated despite @NonNull and gives an empty list. For example,
            // null yields {"read_service_ticket_ids":[]}, and {4,9} yields
            // {"read_service_ticket_ids":[4,9]}.
            if(readServiceTicketIds != null){
                for(long i : readServiceTicketIds){
                    array.put(i);
                }
            }
            object.put("read_service_ticket_ids",array);


        }catch (JSONException e){
            // The exception is only printed, and whatever the object holds at that point is still
            // serialized and returned.
            e.printStackTrace();
        }
        return object.toString();

    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.READ_SERVICE_TICKETS_URL;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
    }

    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return ReadServiceTicketsPostResponse.class;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_POST;
    }
}
