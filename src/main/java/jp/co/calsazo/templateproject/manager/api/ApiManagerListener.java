package jp.co.calsazo.templateproject.manager.api;

import android.support.annotation.NonNull;

import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.ApiError;

/**
 * APIリクエストイベントリスナーインタフェース
 *
 */
public interface ApiManagerListener {
    /**
     * APIリクエスト成功
     *
     * @param request  APIリクエスト
     * @param response APIレスポンス
     */
    void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response);

    /**
     * APIリクエストエラー
     *
     * @param request  APIリクエスト
     * @param apiError APIエラー
     */
    void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError apiError);

    /**
     * APIリクエスト失敗
     *
     * @param request APIリクエスト
     * @param error   エラー種別
     */
    void onRequestFail(@NonNull ApiRequest request, @ApiManager.Error int error);

}
