/*
 * Describes a bodiless POST that marks every service ticket as read. It takes its endpoint from
 * ApiUrl.READ_ALL_SERVICE_TICKETS_URL and names ReadAllServiceTicketsPostResponse as the reply
 * class. Body, header and query parameters are all returned as null, so only the URL and the POST
 * method define this call.
 */
package jp.co.calsazo.templateproject.http.api.read;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

/**
 * サービス券の全て既読リクエスト
 * 機能: 全てのサービス券を既読にする
 */
public class ReadAllServiceTicketsPostRequest extends ApiRequest {

    @Override
    public String getBodyData() {
        return null ;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.READ_ALL_SERVICE_TICKETS_URL;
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
        return ReadAllServiceTicketsPostResponse.class;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_POST;
    }
}
