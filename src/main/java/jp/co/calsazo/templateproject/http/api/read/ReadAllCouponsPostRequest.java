/*
 * Describes a bodiless POST that marks every coupon as read. It takes its endpoint from
 * ApiUrl.READ_ALL_COUPONS_URL and names ReadAllCouponsPostResponse as the class for the reply.
 * Body, header and query parameters are all returned as null, so the request carries nothing
 * beyond its URL and its method.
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
 * クーポンの既読リクエスト
 * 機能: 全てクーポン情報を既読にする
 */
public class ReadAllCouponsPostRequest extends ApiRequest {

    @Override
    public String getBodyData() {
        return null ;
    }

    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.READ_ALL_COUPONS_URL;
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
        return ReadAllCouponsPostResponse.class;
    }

    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_POST;
    }
}
