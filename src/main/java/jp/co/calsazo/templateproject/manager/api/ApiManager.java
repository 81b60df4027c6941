/*
 * Sends API requests over HTTP and turns each finished call into a typed success, an API error or
 * a numeric failure for one registered listener. request() builds the HttpRequest, starts it (or a
 * delayed stub reply) and records it in two maps so that the executor callbacks onRequestFinish
 * and onRequestError can find the ApiRequest again. When a response carries the token-expired
 * code, the request is parked in suspendedRequests and refreshToken() runs a separate ApiManager.
 * That refresh's listener then resends every parked request or fails them all.
 */
package jp.co.calsazo.templateproject.manager.api;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.httplib.http.HttpRequestExecutor;
import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.login.RefreshTokenPostRequest;
import jp.co.calsazo.templateproject.http.api.login.RefreshTokenPostResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Token;

/**
 * APIリクエスト管理クラス
 */
public class ApiManager implements HttpRequestExecutor.HttpRequestExecutorListener {
    private static final String TAG = "ApiManager";

    /**
     * Only one listener is held; while it is null, results are still processed but nobody is told.
     */
    private ApiManagerListener listener;
    /**
     * Maps each ApiRequest to its executor so cancel() can stop it; entries go when a callback has
     * been handled or on cancel.
     */
    private Map<ApiRequest, HttpRequestExecutor> runningExecutors = new HashMap<>();
    /**
     * Reverse lookup from the HttpRequest given to executor callbacks back to the ApiRequest; a
     * missing entry makes a callback do nothing.
     */
    private Map<HttpRequest, ApiRequest> runningRequests = new HashMap<>();

    /**
     * Requests waiting for a token refresh. They are either resent or failed all together, unless
     * cancelled first.
     */
    private List<ApiRequest> suspendedRequests = new ArrayList<>();

    // 異常種別 (1000: 不明なエラー, 1001: リクエストエラー, 1002: 認証エラー, 1003: レスポンスエラー)
    public @interface Error {
    }

    /**
     * Passed on to the manager used for token refresh and to the stub response builder.
     */
    private Context applicationContext;

    /**
     * コンストラクタ
     */
    public ApiManager(Context context) {
        this.applicationContext = context;
    }

    /**
     * リスナー登録
     *
     * @param listener ApiManagerのイベントリスナー
     */
    public void setListener(ApiManagerListener listener) {
        this.listener = listener;
    }

    /**
     * APIリクエスト
     *
     * @param request リクエスト
     * @return リクエスト送信状態
     */
    public boolean request(ApiRequest request) {
        // A null request returns false and leaves both maps untouched.
        if (request == null) {
            return false;
        }

        HttpRequestExecutor executor = new HttpRequestExecutor();
        executor.setHttpRequestListener(this);
        HttpRequest httpRequest = request.makeHttpRequest();
        // request() returns false, with nothing recorded, when the request cannot build an
        // HttpRequest.
        if (httpRequest != null) {
            //--------------------------------------
            // スタブモード
            if (StubConfig.isStubMode(request)) {
                Handler handler = new Handler();
                // Handler() binds to the calling thread's Looper, so the stub reply arrives 100 ms
                // later on that thread, after the map entries below exist.
                handler.postDelayed(new StubDelayRunnable(request), 100);
            } else {
                executor.executeRequest(httpRequest);
            }
            // リクエスト中リストに追加
            runningExecutors.put(request, executor);
            // Stub requests are recorded too, because StubDelayRunnable finds their HttpRequest
            // through runningRequests.
            runningRequests.put(httpRequest, request);
            return true;
        }
        return false;
    }


    /**
     * APIリクエストキャンセル
     */
    public void cancel(ApiRequest request) {
        if (request == null) {
            return;
        }
        HttpRequestExecutor executor = runningExecutors.get(request);
        if (executor != null) {
            // Both map entries are removed, so a later callback for this HttpRequest finds no
            // ApiRequest and reports nothing.
            executor.cancel(true);
            runningExecutors.remove(request);
            HttpRequest httpRequest = executor.getRequest();
            if (httpRequest != null) {
                runningRequests.remove(httpRequest);
            }
        }
        // キューからも削除 (a request parked for a token refresh has no executor)
        removeSuspendRequest(request);
    }

    // リクエストキューから削除
    private void removeSuspendRequest(ApiRequest request) {
        // Removes only the first entry equal to the request.
        suspendedRequests.remove(request);
    }

    // リクエストキューイングしていたものを送信する
    private void sendSuspendRequests() {
        // Each parked request goes through request() again with a new executor and new map
        // entries; request() never touches suspendedRequests, so the loop can iterate it safely
        // before the clear below.
        for (ApiRequest request : suspendedRequests) {
            request(request);
        }
        suspendedRequests.clear();
    }

    //Token Refresh失敗時キューイングしていたリクエストを全てエラーで通知する
    private void sendTokenRefreshFailed(@ApiManager.Error int error) {
        // Taken off one at a time, so a listener told of one may cancel the others.
        while (!suspendedRequests.isEmpty()) {
            // Removed before notifying, so a listener calling cancel() on a later request drops it
            // from the list rather than having it notified.
            notifyFail(suspendedRequests.remove(0), error);
        }
    }

    //Token Refresh失敗時キューイングしていたリクエストを全てApiErrorで通知する
    private void sendTokenRefreshApiError(ApiError apiError) {
        // Taken off one at a time, so a listener told of one may cancel the others.
        while (!suspendedRequests.isEmpty()) {
            notifyApiFail(suspendedRequests.remove(0), apiError);
        }
    }

    // リフレッシュトークンによりtoken/refreshを実行する
    private void refreshToken() {
        // A separate manager is used so the refresh result reaches this anonymous listener and not
        // this manager's listener; its outcome acts on this manager's suspendedRequests.
        ApiManager apiManager = new ApiManager(applicationContext);
        apiManager.setListener(new ApiManagerListener() {
            @Override
            public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
                // Ignores anything that is not the refresh request and its response type.
                if (!(request instanceof RefreshTokenPostRequest) || !(response instanceof RefreshTokenPostResponse)) {
                    return;
                }
                Token token = ((RefreshTokenPostResponse) response).getToken();
                if (token != null) {
                    // トークン再発行が正常にできた場合に保存する
                    PreferencesManager preferencesManager = new PreferencesManager();
                    // Both tokens are saved before the parked requests are resent.
                    preferencesManager.saveRefreshToken(token.getRefreshToken());
                    preferencesManager.saveToken(token.getAccessToken());
                    // リクエストキュー実行
                    sendSuspendRequests();
                } else {
                    // A successful response without a token counts as a refresh error for every
                    // parked request.
                    sendTokenRefreshFailed(ErrorMessageManager.API_MANAGER_ERROR_TOKEN_REFRESH_ERROR);
                }
            }

            @Override
            public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError apiError) {
                // A refresh-error ApiError fails the queue with the generic code; any other
                // ApiError is passed on unchanged to each parked request.
                if (apiError.isTokenRefreshError()) {
                    // トークン刷新エラーの場合、リクエストキューに積んでいたものを全てエラーにする
                    sendTokenRefreshFailed(ErrorMessageManager.API_MANAGER_ERROR_TOKEN_REFRESH_ERROR);
                } else {
                    // ApiError内容でリクエストキューに積んでいたものを全てエラーにする
                    sendTokenRefreshApiError(apiError);
                }
            }

            @Override
            public void onRequestFail(@NonNull ApiRequest request, @ApiManager.Error int error) {
                // HTTPリクエスト失敗ではキューに積んでいたものを全てエラーにする
                sendTokenRefreshFailed(error);
            }
        });
        PreferencesManager preferencesManager = new PreferencesManager();
        // The refresh call uses the refresh token currently in preferences.
        RefreshTokenPostRequest refreshTokenRequest = new RefreshTokenPostRequest(preferencesManager.getRefreshToken());
        boolean ret = apiManager.request(refreshTokenRequest);
        // request() returns false when no HttpRequest could be built; there will be no callback
        // then, so the queue is failed here.
        if (!ret) {
            sendTokenRefreshFailed(ErrorMessageManager.API_MANAGER_ERROR_OTHER_ERROR);
        }
    }

    // リクエスト成功
    private void notifySuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        if (listener != null) {
            listener.onRequestApiSuccess(request, response);
        }
    }

    // リクエスト失敗
    private void notifyApiFail(@NonNull ApiRequest request, @NonNull ApiError apiError) {
        if (listener != null) {
            listener.onRequestApiFail(request, apiError);
        }
    }

    // リクエスト失敗
    private void notifyFail(@NonNull ApiRequest request, @ApiManager.Error int error) {
        if (listener != null) {
            listener.onRequestFail(request, error);
        }
    }

    /**
     * リクエスト完了
     *
     * @param request  リクエスト
     * @param response レスポンス
     */
    @Override
    public void onRequestFinish(HttpRequest request, HttpResponse response) {
        // Removing the mapping first means each HttpRequest is reported at most once.
        ApiRequest apiRequest = runningRequests.remove(request);

        if (response != null) {
            IDTDebugLog.d(TAG, "body: " + response.parseTextBody());
        }

        if (apiRequest != null) {
            if (response == null) {
                // A missing response is reported as the generic other-error code.
                notifyFail(apiRequest, ErrorMessageManager.API_MANAGER_ERROR_OTHER_ERROR);
            } else if (response.isHttpSuccess()) {
                ApiResponse apiResponse = null;
                Constructor[] constructors = apiRequest.getApiResponseClass().getConstructors(); // ApiRequestの持つレスポンスクラスを動的に認識してインスタンス生成
                try {
                    // Uses the first public constructor of the response class, passing the raw
                    // HttpResponse; a class without one, or a constructor that throws, leaves
                    // apiResponse null and yields the other-error code.
                    apiResponse = (ApiResponse) constructors[0].newInstance(response);
                } catch (Exception e) {
                    IDTDebugLog.e(TAG, e.toString());
                }
                if (apiResponse != null) {
                    notifySuccess(apiRequest, apiResponse);
                } else {
                    notifyFail(apiRequest, ErrorMessageManager.API_MANAGER_ERROR_OTHER_ERROR);
                }
            } else {
                // エラーハンドリング
                ApiError apiError = ApiResponse.parseError(response.parseTextBody());
                if (apiError != null) {
                    // Each expired response starts its own refresh; whichever refresh finishes
                    // first resends or fails everything queued at that moment and clears the list.
                    if (apiError.getErrorCode() == ApiError.ERROR_CODE_TOKEN_EXPIRED) { // 認証切れの場合
                        // リクエストキューに追加→トークンリフレッシュ API実行
                        suspendedRequests.add(apiRequest);
                        refreshToken();
                    } else if (apiError.isAuthError()) {
                        // 401003以外の認証エラー
                        notifyFail(apiRequest, ErrorMessageManager.API_MANAGER_ERROR_TOKEN_REFRESH_ERROR);
                    } else {
                        notifyApiFail(apiRequest, apiError);
                    }
                } else {
                    // An error body that cannot be parsed into an ApiError is reported as a server
                    // error.
                    notifyFail(apiRequest, ErrorMessageManager.API_MANAGER_ERROR_API_SERVER_ERROR);
                }
            }
            // The executor entry is dropped even for a parked request, so cancelling it later only
            // removes it from the queue.
            runningExecutors.remove(apiRequest);
        }
    }


    /**
     * リクエストエラー
     *
     * @param request   リクエスト
     * @param errorType エラータイプ
     */
    @Override
    public void onRequestError(HttpRequest request, int errorType) {
        // Any transport error is reported as the request-error code, whatever errorType was.
        ApiRequest apiRequest = runningRequests.remove(request);
        if (apiRequest != null) {
            notifyFail(apiRequest, ErrorMessageManager.API_MANAGER_ERROR_REQUEST_ERROR);
            runningExecutors.remove(apiRequest);
        }
    }

    /**
     * スタブモード実行用のRunnable
     */
    private class StubDelayRunnable implements Runnable {

        private ApiRequest request;

        /**
         * コンストラクタ
         *
         * @param request リクエスト
         */
        StubDelayRunnable(ApiRequest request) {
            this.request = request;
        }

        /**
         * スタブモードのレスポンスを作成して返却さす
         */
        @Override
        public void run() {
            // HashMap values() and keySet() iterate the same entries in the same order, so the
            // index of the request among the values picks its HttpRequest key.
            List requests = new ArrayList<>(runningRequests.values());
            List keys = new ArrayList<>(runningRequests.keySet());
            try {
                // If the request was cancelled, indexOf gives -1 and get throws; that exception,
                // like any thrown while building the stub response, ends in the catch below.
                onRequestFinish((HttpRequest) keys.get(requests.indexOf(request)), StubConfig.makeStubHttpResponse(request, applicationContext));
            } catch (Exception e) {
                // Passing null as the request means the lookup in onRequestError finds no
                // ApiRequest, so nothing is notified.
                onRequestError(null, HttpRequestExecutor.HTTP_REQUEST_ERROR_OTHERS);
            }
        }
    }
}
