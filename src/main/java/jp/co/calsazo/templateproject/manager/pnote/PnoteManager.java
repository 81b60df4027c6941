/*
 * Runs Pnote API requests over HTTP and reports each outcome to a single listener. request() asks
 * the PnoteRequest for an HttpRequest, starts a new HttpRequestExecutor that calls back into this
 * object, and records the pair in two maps. When the executor calls onRequestFinish or
 * onRequestError, the PnoteRequest is found again by its HttpRequest. The response is built as the
 * request's own PnoteResponse class and passed to notifySuccess or notifyFail. cancel() stops an
 * executor and drops both map entries, so a callback that arrives later finds nothing and notifies
 * no one.
 */
package jp.co.calsazo.templateproject.manager.pnote;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.httplib.http.HttpRequestExecutor;
import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.pnote.PnoteRequest;
import jp.co.calsazo.templateproject.http.pnote.PnoteResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;

public class PnoteManager implements HttpRequestExecutor.HttpRequestExecutorListener {
    private static final String TAG = "PnoteManager";

    /**
     * Only one listener is held, and setListener replaces it. While it is null, results are still
     * taken out of the maps but nobody is told.
     */
    private PnoteManagerListener listener;

    /**
     * Keyed by PnoteRequest so that cancel(), which only gets the caller's request, can reach the
     * executor running it.
     */
    private Map<PnoteRequest, HttpRequestExecutor> runningExecutors = new HashMap<>();
    /**
     * Reverse index keyed by HttpRequest, because the executor callbacks only pass the
     * HttpRequest. An entry exists only while a result is still owed to the listener.
     */
    private Map<HttpRequest, PnoteRequest> runningRequests = new HashMap<>();

/* -----------------------------------------------------------------------------------------
 * Function
 * -----------------------------------------------------------------------------------------
 */

    public void setListener(PnoteManagerListener listener) {
        this.listener = listener;
    }

    /**
     * リクエストを実行
     *
     * @param request リクエスト
     * @return -
     */
    public boolean request(PnoteRequest request) {
        // A null request starts nothing and returns false, the same result as a request that
        // cannot build an HttpRequest.
        if (request == null) return false;

        // A new executor is made for every call, and this object is its listener, so its results
        // arrive in onRequestFinish or onRequestError below.
        HttpRequestExecutor executor = new HttpRequestExecutor();
        executor.setHttpRequestListener(this);
        HttpRequest httpRequest = request.makeHttpRequest();
        // When makeHttpRequest yields null, the executor is dropped before it starts and neither
        // map changes.
        if (httpRequest != null) {
            executor.executeRequest(httpRequest);
            // Issuing the same PnoteRequest again replaces its executor entry here. The older
            // HttpRequest stays in runningRequests until its own callback removes it.
            runningExecutors.put(request, executor);
            runningRequests.put(httpRequest, request);
            return true;
        }

        return false;
    }

    /**
     * リクエストを中断
     *
     * @param request -
     */
    public void cancel(PnoteRequest request) {
        if (request == null) return;

        // Requests that have already finished or were never started have no executor here, so
        // cancel does nothing for them.
        HttpRequestExecutor executor = runningExecutors.get(request);
        if (executor != null) {
            executor.cancel(true);
            runningExecutors.remove(request);
            // The HttpRequest key is taken back from the executor, since the caller only holds the
            // PnoteRequest. Removing it makes a late callback for this request a no-op.
            HttpRequest httpRequest = executor.getRequest();
            if (httpRequest != null) runningRequests.remove(httpRequest);
        }
    }

    /**
     * Notifies listener if there is no issue on request.
     *
     * @param request  Matched request.
     * @param response Parsed response.
     */
    private void notifySuccess(PnoteRequest request, PnoteResponse response) {
        if (listener != null) {
            listener.onSuccessPnoteRequest(request, response);
        }
    }

    /**
     * Notifies listener if there is issue on request.
     *
     * @param request Matched request.
     */
    private void notifyFail(PnoteRequest request, @Error int error) {
        if (listener != null) {
            listener.onFailedPnoteRequest(request, error);
        }
    }

/* -----------------------------------------------------------------------------------------
 * Override - HttpRequestExecutorListener
 * -----------------------------------------------------------------------------------------
 */

    @Override
    public void onRequestFinish(HttpRequest httpRequest, HttpResponse httpResponse) {
        // remove() both finds the PnoteRequest and ends its tracking, so each HttpRequest is
        // reported at most once. A cancelled or unknown request yields null and nothing happens.
        PnoteRequest request = runningRequests.remove(httpRequest);
        if (request != null) {
            if (httpResponse == null) {
                // No response received
                notifyFail(request, ErrorMessageManager.PNOTE_MANAGER_ERROR_OTHER_ERROR);
            } else {
                IDTDebugLog.d(TAG, "body: " + httpResponse.parseTextBody());

                // Parse response by JSON
                PnoteResponse response = null;
                // The concrete response type is chosen by the request, so one manager serves every
                // Pnote endpoint.
                Class responseClass = request.getResponseClass();
                Constructor[] constructors = responseClass.getConstructors();

                // The first public constructor of that class is called with the HttpResponse. Any
                // exception, including a class with no public constructor or a constructor that
                // rejects the argument, is logged here and leaves response null. A null response
                // then becomes PNOTE_ERROR below.
                try {
                    // CAUTION The first constructor is used.
                    response = (PnoteResponse) constructors[0].newInstance(httpResponse);
                } catch (Exception e) {
                    IDTDebugLog.e(TAG, e.getMessage());
                }

                // Success needs all three checks. For example, a built response with status 0 and
                // null errors goes to notifySuccess, while status 1 or any errors object goes to
                // notifyFail with PNOTE_ERROR.
                if (response != null && response.getStatus() == 0 && response.getErrors() == null) {
                    // Success to request
                    notifySuccess(request, response);
                } else {
                    // Error has returned by web server
                    notifyFail(request, ErrorMessageManager.PNOTE_MANAGER_ERROR_PNOTE_ERROR);
                }
            }

            // The identity check keeps a newer executor for the same PnoteRequest, one that
            // request() stored after this HttpRequest was sent, from being removed by the older
            // call's result.
            HttpRequestExecutor executor = runningExecutors.get(request);
            if (executor != null && executor.getRequest() == httpRequest) runningExecutors.remove(request);
        }
    }

    @Override
    public void onRequestError(HttpRequest httpRequest, int errorCode) {
        // A transport failure is reported as REQUEST_ERROR, which the listener can tell apart from
        // a server-side PNOTE_ERROR. The lookup and the executor cleanup follow the same rules as
        // onRequestFinish.
        PnoteRequest request = runningRequests.remove(httpRequest);
        if (request != null) {
            // Failed to request by network
            notifyFail(request, ErrorMessageManager.PNOTE_MANAGER_ERROR_REQUEST_ERROR);
            HttpRequestExecutor executor = runningExecutors.get(request);
            if (executor != null && executor.getRequest() == httpRequest) runningExecutors.remove(request);
        }
    }

/* -----------------------------------------------------------------------------------------
 * Interface
 * -----------------------------------------------------------------------------------------
 */

    public @interface Error {
    }

}
