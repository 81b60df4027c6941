/*
 * Starts asynchronous file downloads, one HttpRequestExecutor per FileDlRequest, and turns each
 * executor callback into a success or failure notification for one FileDlManagerListener. Two maps
 * shared by all methods track in-flight work. runningExecutors maps each FileDlRequest to its
 * executor for cancel, and runningRequests maps the built HttpRequest back to its FileDlRequest so
 * callbacks can be matched. Entries are added in request and removed on finish, error, cancel or
 * stub failure. In stub mode no network call is made; instead a delayed Runnable feeds a stub
 * HttpResponse straight into onRequestFinish.
 */
package jp.co.calsazo.templateproject.manager.file;

import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.httplib.http.HttpRequestExecutor;
import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.file.FileDlRequest;
import jp.co.calsazo.templateproject.http.file.FileDlResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.StubConfig;

/**
 * FileDLのマネージャー<br>
 * ファイルのダウンロード処理を担う<br>
 * fileDlRequest毎にHttpRequestExecutorを1対1で保持する。<br>
 * ダウンロード予定のファイルの衝突は本クラスでは考慮しない。
 */
public class FileDlManager implements HttpRequestExecutor.HttpRequestExecutorListener {
    private static final String TAG = FileDlManager.class.getSimpleName();
    // リスナー
    private FileDlManagerListener listener;

    /**
     * 使用中のexecutor管理をhashMapで開始
     */
    private Map<FileDlRequest, HttpRequestExecutor> runningExecutors = new HashMap<>();
    /**
     * このリクエストをキーとしてhashMapで動いているFileDlRequestでマッピング
     */
    private Map<HttpRequest, FileDlRequest> runningRequests = new HashMap<>();
    public void setListener(FileDlManagerListener aListener) {
        listener = aListener;
    }

    /**
     * ファイルダウンロードを行います。<br>
     * ダウンロード後の処理はリスナーで伝達します。
     * @param request    ファイルダウンロード情報
     * @return 正常にダウンロード開始できたらtrue、リクエストがnullだったりパラメータに異常になったらfalse
     */
    public boolean request(@NonNull FileDlRequest request) {
        if (request == null) {
            return false;
        }
        // Executorの準備
        HttpRequestExecutor executor = new HttpRequestExecutor();
        executor.setHttpRequestListener(this);
        HttpRequest httpRequest = request.makeHttpRequest();
        // Stays false when makeHttpRequest returns null. In that case nothing is registered and
        // the executor is never started.
        boolean result = false;
        // 作成したHttpRequestを登録し、非同期でリクエストを行う
        if (httpRequest != null) {
            // スタブ処理の場合
            if (StubConfig.isStubMode(request)) {
                // new Handler() binds to the calling thread's Looper, so request must be called on
                // a thread that has one. The Runnable then runs on that same thread after request
                // has returned, by which time both map entries below exist.
                Handler handler = new Handler();
                handler.postDelayed(new StubDelayRunnable(request), 100);
            }
            // 通常APIの場合
            else {
                executor.executeRequest(httpRequest);
            }
            // Registered in both modes; in stub mode the stored executor has never been started.
            runningExecutors.put(request, executor);
            // Keyed by HttpRequest because the executor callbacks identify a download only by its
            // HttpRequest.
            runningRequests.put(httpRequest, request);
            // httpのリクエスト設定に成功したのでTrue
            result = true;
        }
        return result;
    }


    /**
     * リクエストのキャンセルを行います。<br>
     * 実行されたリクエストとレスポンスで対応関係はリクエストをキーとするハッシュマップで保持し、そのキーの中に該当するFileDlRequest(キー)があればキャンセルする<br>
     * @param request キャンセルするリクエスト
     */
    public void cancel(@NonNull FileDlRequest request) {
        if (request == null) {
            return;
        }

        // リクエストに対応するexecutor取り出して行う
        HttpRequestExecutor executor = runningExecutors.get(request);
        if (executor != null) {
            executor.cancel(true);
            // Once both entries are gone, a callback that still arrives for this HttpRequest finds
            // no FileDlRequest and returns without notifying.
            runningExecutors.remove(request);
            // 対応するリクエストからdataを取り出す
            HttpRequest httpRequest = executor.getRequest();
            // The HttpRequest is read back from the executor because this method receives only the
            // FileDlRequest.
            if (httpRequest != null) {
                runningRequests.remove(httpRequest);
            }
        }
    }

    /**
     * ----------------------------------------------------
     * リスナーへの通知処理
     * ----------------------------------------------------
     */

    /**
     * 通信成功時の処理です。
     * @param request  リクエスト
     * @param response 生成されたレスポンス
     */
    private void notifySuccess(FileDlRequest request, FileDlResponse response) {
        // With no listener set, outcomes are dropped, but the callers still clean up the maps.
        if (listener != null) {
            listener.onRequestSuccess(request, response);
        }
    }

    /**
     * 通信失敗時の処理です。
     * @param request リクエスト
     * @param error   エラーコード
     */
    private void notifyFail(FileDlRequest request, int error) {
        if (listener != null) {
            listener.onRequestFail(request, error);
        }
    }

    /**
     * HttpRequestExecutorListenerの実装
     * ----------------------------------------------------
     */

    /**
     * リクエストが完了した後の処理です。<br>
     * ここではレスポンスから、処理後のレスポンスを組み立て、通知する。
     *
     * @param request  処理済みのHttpRequest
     * @param response HttpRequestの処理結果
     */
    @Override
    public void onRequestFinish(HttpRequest request, HttpResponse response) {
        // HttpRequestからFileDlRequestを取り出す
        FileDlRequest fileDlRequest = runningRequests.remove(request);
        // null回避
        if (fileDlRequest == null) {
            // An unknown HttpRequest, or one already cancelled or handled, is ignored. Removing
            // the entry first makes a second callback for the same request a no-op.
            return;
        }
        // HTTPの結果が成功であればレスポンスを生成する
        if (response == null) {
            // Outcomes map as follows: no response gives OTHER_ERROR; an HTTP success with a built
            // response notifies success; an HTTP success whose response cannot be built gives
            // OTHER_ERROR; an HTTP failure gives SERVER_ERROR.
            notifyFail(fileDlRequest, ErrorMessageManager.FILE_DL_MANAGER_ERROR_OTHER_ERROR);
        }
        else if (response.isHttpSuccess()) {
            // ----------------------------------------------------
            // リクエストに対するレスポンスのインスタンス生成
            // ----------------------------------------------------
            FileDlResponse fileDlResponse = null;
            // 対応するクラスのリフレクションでインスタンス生成する
            Class<?> responseClass = fileDlRequest.getFileDlResponseClass();
            // Constructor配列の先頭のコンストラクタでインスタンス生成する
            Constructor<?>[] constructors = responseClass.getConstructors();
            // Calls the first public constructor with the HttpResponse as its only argument, so
            // the response class needs such a constructor as its first public one. An empty
            // constructor array, a wrong parameter type or a throwing constructor is caught here,
            // logged, and then reported as OTHER_ERROR.
            try {
                //noinspection ConstantConditions
                fileDlResponse = (FileDlResponse) constructors[0].newInstance(response);
            } catch (Exception e) {
                IDTDebugLog.e(TAG, e.toString());
            }
            if (fileDlResponse != null) {
                notifySuccess(fileDlRequest, fileDlResponse);
            }
            else {
                notifyFail(fileDlRequest, ErrorMessageManager.FILE_DL_MANAGER_ERROR_OTHER_ERROR);
            }
        }
        else {
            notifyFail(fileDlRequest, ErrorMessageManager.FILE_DL_MANAGER_ERROR_SERVER_ERROR);
        }

        // 再利用回避のため今回の情報を削除
        runningExecutors.remove(fileDlRequest);
    }

    @Override
    public void onRequestError(HttpRequest request, int errorCode) {
        // Every executor error is reported as REQUEST_ERROR; the executor's errorCode is not
        // passed on.
        FileDlRequest fileDlRequest = runningRequests.remove(request);
        if (fileDlRequest != null) {
            notifyFail(fileDlRequest, ErrorMessageManager.FILE_DL_MANAGER_ERROR_REQUEST_ERROR);
            runningExecutors.remove(fileDlRequest);
        }
    }


    /**
     * ----------------------------------------------------
     * スタブ処理用<br>
     * 遅延させる実行するRunnable<br>
     * Executeを回さず、onRequestFinishを直接呼び出すダミーの処理。
     * ----------------------------------------------------
     */
    /**
     * スタブ処理の遅延実行用のクラス<br>
     */
    private class StubDelayRunnable implements Runnable {
        private FileDlRequest request;

        /**
         * FileDlRequest で初期化
         * @param request 通常実行の場合に指定するリクエスト
         */
        public StubDelayRunnable(FileDlRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            // リクエストとレスポンスはkey-value関係なので
            // リクエストはrunningのkeyListから取得する。
            List<FileDlRequest> requestList = new ArrayList<>(runningRequests.values());
            // Both lists come from the same HashMap, whose values and keySet iterate in the same
            // order, so the request's index among the values also finds its HttpRequest among the
            // keys. If the request was cancelled before run, indexOf gives -1, get throws, and the
            // catch sees index < 0 and does nothing.
            List<HttpRequest> httpRequestList = new ArrayList<>(runningRequests.keySet());
            int index = requestList.indexOf(request);
            try {
                // スタブ処理の実行(通信を行う代わりに、スタブのレスポンスを直接返す)
                HttpRequest httpRequest = httpRequestList.get(index);
                // Uses the normal completion path with a stub response built for this request, so
                // stub and network downloads notify the listener the same way.
                onRequestFinish(httpRequest, StubConfig.makeStubHttpResponse(request, PlatoApplication.getContext()));
            } catch (Exception e) {
                // If an exception is thrown while the entry is still present, for example while
                // building the stub response, both entries are removed and
                // HTTP_REQUEST_ERROR_OTHERS is reported.
                FileDlRequest failed = index >= 0 ? runningRequests.remove(httpRequestList.get(index)) : null;
                if (failed != null) {
                    runningExecutors.remove(failed);
                    notifyFail(failed, HttpRequestExecutor.HTTP_REQUEST_ERROR_OTHERS);
                }
            }

        }
    }
    /**
     * Lists the values allowed for the errorCode passed to onRequestFail: the three manager codes
     * plus the executor code used by the stub path.
     */
    @IntDef({ErrorMessageManager.FILE_DL_MANAGER_ERROR_OTHER_ERROR, ErrorMessageManager.FILE_DL_MANAGER_ERROR_REQUEST_ERROR,
            ErrorMessageManager.FILE_DL_MANAGER_ERROR_SERVER_ERROR, HttpRequestExecutor.HTTP_REQUEST_ERROR_OTHERS})
    public @interface Error {}
}
