/*
 * Builds a GET request for the list of background images, to be sent through the ApiRequest base
 * type. The endpoint is ApiUrl.BACK_IMGS_URL, paging comes from two optional fields that become
 * query parameters, and getApiResponseClass ties the reply to ElementsBackImgsGetResponse, which
 * parses it. Both fields start at -1, meaning the parameter is not sent. They can be set through
 * the second constructor or the setters at any point before getQueryParams is read.
 */
package jp.co.calsazo.templateproject.http.api.element;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ApiUrl;

/**
 * 背景画像一覧取得(GET) APIリクエスト
 */
public class ElementsBackImgsGetRequest extends ApiRequest {

    /* 取得数 */
    private int limit = -1;

    /* 起点IDとなる背景画像のID */
    private long fromId = -1;

    /**
     * コンストラクタ
     */
    public ElementsBackImgsGetRequest() {
        super();
    }

    /**
     * コンストラクタ
     */
    public ElementsBackImgsGetRequest(int limit, long fromId) {
        // Pass -1 for either argument to leave that parameter out of the query.
        super();
        this.limit = limit;
        this.fromId = fromId;
    }

    /**
     * BackImgsGetRequestのエンドポイントを返す
     *
     * @return BackImgsGetRequestのエンドポイントを示すURL文字列
     */
    @NonNull
    @Override
    public String getUrl() {
        return ApiUrl.BACK_IMGS_URL;
    }

    /**
     * BackImgsGetRequestに必要なQueryParamsを含んだMapオブジェクトを返す
     *
     * @return MapオブジェクトにセットされたQueryParameterを返す
     */
    @Override
    public Map<String, String> getQueryParams() {
        Map<String, String> params = new HashMap<>();
        // Only values above -1 are sent, so 0 is kept and every negative value is dropped; for
        // example, limit 20 with fromId -1 yields just limit=20.
        if (limit > -1) {
            params.put("limit", String.valueOf(limit));
        }
        if (fromId > -1) {
            params.put("from_id", String.valueOf(fromId));
        }
        // A new map is built on each call, so the result reflects the field values at the time of
        // the call.
        return params;
    }

    /**
     * BackImgsGetRequestのレスポンスクラスを返す
     *
     * @return BackImgsGetRequestのレスポンスクラス
     */
    @Override
    public Class<? extends ApiResponse> getApiResponseClass() {
        return ElementsBackImgsGetResponse.class;
    }

    ///= getter,setter =/////////////////////////////////////////////////////////////////////////////////////////////

    public int getLimit() {
        return limit;
    }

    public long getFromId() {
        return fromId;
    }

    /**
     * Setting -1 again removes limit from the next getQueryParams result.
     */
    public void setLimit(final int limit) {
        this.limit = limit;
    }

    public void setFromId(final long fromId) {
        this.fromId = fromId;
    }

    ///= auto generated method =/////////////////////////////////////////////////////////////////////////////////////////////

    /* 1: GET */
    @Override
    public int getHttpMethod() {
        return HttpRequest.HTTP_METHOD_GET;
    }

    @Override
    public String getBodyData() {
        // A GET carries no body here, so null is returned.
        return null;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return null;
    }

}
