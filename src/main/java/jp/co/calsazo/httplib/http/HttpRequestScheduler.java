/*
 * Limits how many HTTP requests run at once. Each admitted request gets its own
 * HttpRequestExecutor that reports back to this scheduler, and any request over the limit waits in
 * a first-in, first-out queue. A running request is kept in a map with the caller's listener. On
 * finish or error its entry is removed and at most one waiting request is started before that
 * listener is told. Cancelling also frees the slot and starts a waiting request.
 */
package jp.co.calsazo.httplib.http;

import android.util.Pair;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class HttpRequestScheduler implements HttpRequestExecutor.HttpRequestExecutorListener {
    private static final String TAG = HttpRequestScheduler.class.getSimpleName();
    private static final int DEFAULT_POOL_SIZE = 5;

    /**
     * Maximum number of entries in processingRequest. At zero or less, every request goes to the
     * queue and none ever starts.
     */
    private int requestPoolSize;
    /**
     * Running requests, each mapped to the executor that cancelRequest stops and the listener to
     * notify.
     */
    private Map<HttpRequest, Pair<HttpRequestExecutor, HttpRequestExecutor.HttpRequestExecutorListener>> processingRequest;
    private Queue<Pair<HttpRequest, HttpRequestExecutor.HttpRequestExecutorListener>> waitingQueue;

    public HttpRequestScheduler(int requestPoolSize) {
        this.requestPoolSize = requestPoolSize;
        this.processingRequest = new HashMap<>();
        this.waitingQueue = new ArrayDeque<>();
    }

    public HttpRequestScheduler() {
        this(DEFAULT_POOL_SIZE);
    }

    public void executeRequest(HttpRequest request, HttpRequestExecutor.HttpRequestExecutorListener listener) {
        // Starts at once only when a slot is free and no equal request is already running. With
        // the default of 5 and five running, a sixth call is queued.
        if (this.processingRequest.size() < this.requestPoolSize && !this.processingRequest.containsKey(request)) {
            HttpRequestExecutor requestExecutor = new HttpRequestExecutor();
            requestExecutor.setHttpRequestListener(this);
            requestExecutor.executeRequest(request);
            // Entries are keyed by the request object, so HttpRequest equality decides matching.
            // An equal request submitted while one is running waits in the queue until it ends.
            this.processingRequest.put(request, new Pair<>(requestExecutor, listener));
        } else {
            enqueue(new Pair<>(request, listener));
        }
    }

    public void cancelRequest(HttpRequest request) {
        if (this.processingRequest.containsKey(request)) {
            // The slot is freed before the next queued request starts, so that request can take
            // it; the cancelled executor is stopped only afterwards.
            HttpRequestExecutor targetExecutor =  this.processingRequest.remove(request).first;
            executeWaitingRequest();
            if(targetExecutor != null) {
                targetExecutor.cancel(true);
            }
        } else {
            Pair<HttpRequest, HttpRequestExecutor.HttpRequestExecutorListener> targetQueue = null;
            // The loop keeps the last matching pair, and only that one entry leaves the queue, so
            // any other equal waiting requests stay.
            for (Pair<HttpRequest, HttpRequestExecutor.HttpRequestExecutorListener> requestInfo: this.waitingQueue) {
                if (requestInfo.first.equals(request)) {
                    targetQueue = requestInfo;
                }
            }
            if (targetQueue != null) {
                this.waitingQueue.remove(targetQueue);
            }
        }
    }

    private void enqueue(Pair<HttpRequest, HttpRequestExecutor.HttpRequestExecutorListener> request) {
        this.waitingQueue.add(request);
    }

    private void executeWaitingRequest() {
        // Starts at most one request: the first queued one not equal to a running request.
        // Returning straight after the remove stops the loop from going on over the changed deque.
        for (Pair<HttpRequest, HttpRequestExecutor.HttpRequestExecutorListener> request : this.waitingQueue) {
            if (!this.processingRequest.containsKey(request.first)) {
                this.waitingQueue.remove(request);
                executeRequest(request.first, request.second);
                return;
            }
        }
    }

    @Override
    public void onRequestFinish(HttpRequest request, HttpResponse response) {
        HttpRequestExecutor.HttpRequestExecutorListener listener = this.processingRequest.remove(request).second;
        executeWaitingRequest();
        if(listener != null) {
            listener.onRequestFinish(request, response);
        }
    }

    @Override
    public void onRequestError(HttpRequest request, int error) {
        HttpRequestExecutor.HttpRequestExecutorListener listener = this.processingRequest.remove(request).second;
        executeWaitingRequest();
        if(listener != null) {
            listener.onRequestError(request, error);
        }
    }
}
