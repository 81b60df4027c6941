/*
 * Builds a POST that marks chosen notices as read. The constructor keeps the ids, and getBodyData
 * turns them into a JSON object under "read_notice_ids". The URL comes from
 * ApiUrl.READ_NOTICES_URL and ReadNoticesPostResponse is named as the reply class, while header
 * and query parameters are null.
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
 * お知らせ既読リクエスト
 * 機能: 対象のお知らせ情報を既読にする
 */
public class ReadNoticesPostRequest extends ApiRequest {

    /**
     * Holds the caller's array itself, so changes made to it before getBodyData runs appear in the
     * body.
     */
    private long[] readNoticeIds;

    public long[] getReadNoticeIds() {
        return readNoticeIds;
    }

    public ReadNoticesPostRequest(@NonNull long[] readNoticeIds) {
        this.readNoticeIds = readNoticeIds;
    }

    @Override
    public String getBodyData() {

        JSONObject object = new JSONObject();

        JSONArray array;

        try {

            array = new JSONArray();
            // A null array is still accepted despite @NonNull and gives an empty list. For
            // example, null yields {"read_notice_ids":[]}, while {1,2} yields
            // {"read_notice_ids":[1,2]}.
            if(readNoticeIds != null){
                for(long i : readNoticeIds){
                    array.put(i);
                }
            }
            object.put("read_notice_ids",array);


        }catch (JSONException e){
            // The error is only printed, and the object built so far is still returned, so the
            // caller gets a string either way.
            e.printStackTrace();
        }
        return object.toString();
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.READ_NOTICES_URL;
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
        return ReadNoticesPostResponse.class;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_POST;
    }
}
