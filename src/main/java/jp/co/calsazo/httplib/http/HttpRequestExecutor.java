/*
 * Sends one HttpRequest on a background thread with HttpURLConnection and reports the outcome to a
 * listener on the main thread. Callers set the listener and timeout, then call executeRequest,
 * which stores the request and starts the task on the shared thread pool. doInBackground returns
 * either an HttpResponse or an Integer error code, and onPostExecute turns that into
 * onRequestFinish or onRequestError; cancelling drops the listener so no callback fires
 * afterwards.
 */
package jp.co.calsazo.httplib.http;

import android.os.AsyncTask;
import android.support.annotation.IntDef;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

public class HttpRequestExecutor extends AsyncTask<Object, Void, Object> {
	private static final String TAG = HttpRequestExecutor.class.getSimpleName();

	// 各エラーコード
	public static final int HTTP_REQUEST_ERROR_OTHERS             = 10000;
	public static final int HTTP_REQUEST_ERROR_TIMEOUT            = 10001;
	public static final int HTTP_REQUEST_ERROR_IO_EXCEPTION       = 10002;
	public static final int HTTP_REQUEST_ERROR_SECURITY_EXCEPTION = 10003;
	public static final int HTTP_REQUEST_ERROR_ILLEGAL_ARGUMENT   = 10004;

	/**
	 * These codes reach only onRequestError and are separate from the HTTP status carried by a
	 * successful HttpResponse.
	 */
	@IntDef({HTTP_REQUEST_ERROR_OTHERS, HTTP_REQUEST_ERROR_TIMEOUT, HTTP_REQUEST_ERROR_IO_EXCEPTION, HTTP_REQUEST_ERROR_SECURITY_EXCEPTION, HTTP_REQUEST_ERROR_ILLEGAL_ARGUMENT})
	public @interface HttpRequestError {}


	private HttpRequest                   request;
	private HttpRequestExecutorListener   listener;
	/**
	 * Milliseconds, used for both the connect and the read timeout; 60000 is one minute.
	 */
	private int                           timeout = 60000;


	public interface HttpRequestExecutorListener {
		void onRequestFinish(HttpRequest request, HttpResponse response);

		void onRequestError(HttpRequest request, @HttpRequestError int errorCode);
	}


	// アクセサ群
	public void setHttpRequestListener(HttpRequestExecutorListener listener) {
		this.listener = listener;
	}

	/**
	 * An AsyncTask runs only once, so each request needs a new executor; set the listener and
	 * timeout before this call because the background thread reads them.
	 */
	public void executeRequest(HttpRequest request) {
		this.request = request;

		// 並列処理
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public HttpRequest getRequest() {
		return request;
	}

	public int getTimeout() {
		return timeout;
	}

	public void notifyEvent(HttpResponse response) {
		if (!isCancelled() && (listener != null)) {
			listener.onRequestFinish(request, response);
		}
	}

	public void notifyErrorEvent(@HttpRequestError int errorCode) {
		if (!isCancelled() && (listener != null)) {
			listener.onRequestError(request, errorCode);
		}
	}

	private void setHeaders(HttpURLConnection connection, Map<String, String> headers) {
		if ((connection != null) && (headers != null)) {
			for (String key : headers.keySet()) {
				connection.setRequestProperty(key, headers.get(key));
			}
		}
	}

	public void setTimeout(int timeout) {
		// Negative values are ignored; 0 is accepted and means no timeout to HttpURLConnection.
		if (timeout >= 0) {
			this.timeout = timeout;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	// バックグラウンドでHTTPリクエスト実行
	@Override
	protected Object doInBackground(Object... params) {
		// 既にキャンセルされてるのでなにもしない
		if (isCancelled()) {
			return null;
		}

		HttpURLConnection connection = null;
		HttpResponse      response   = null;
		int               errorCode  = HTTP_REQUEST_ERROR_OTHERS;

		try {
			connection = (HttpURLConnection)new URL(request.getUrl()).openConnection();

			// タイムアウトを設定する
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);

			// データを送信をする(データ本体を送信する場合、setDoOutputを指定する)、GET・DELETEの場合は送信しない
			if ((request.getHttpMethod() == HttpRequest.HTTP_METHOD_GET) || (request.getHttpMethod() == HttpRequest.HTTP_METHOD_DELETE)) {
				// A body is written only when output is enabled and the request has one, so a GET
				// built from params never sends its body bytes.
				connection.setDoOutput(false);
			} else {
				connection.setDoOutput(true);
			}

			// Method指定
			connection.setRequestMethod(request.getHttpMethodString());

			// ヘッダ設定
			setHeaders(connection, request.getHeaders());

			// データがある場合はbodyを書き込む
			if ((connection.getDoOutput()) && (request.getBody() != null)) {
				connection.getOutputStream().write(request.getBody());
			}

			// リクエストを実行
			connection.connect();

			// レスポンスデータ取得
			int code = connection.getResponseCode();
			Map<String, String> receiveHeaders = HttpResponse.parseHeader(connection);

			// getResponseCode does not throw for 4xx or 5xx statuses, so those reach
			// onRequestFinish like a 200 unless building the response fails.
			response = new HttpResponse(code, receiveHeaders, connection);
		} catch (SocketTimeoutException e) {
			// 前もってtimeoutを設定しておくことで、ここで例外を捕捉することができる
			errorCode = HTTP_REQUEST_ERROR_TIMEOUT;
			// SocketTimeoutException is an IOException, so its clause must stay ahead of the
			// IOException clause to keep its own code; unmatched exceptions keep
			// HTTP_REQUEST_ERROR_OTHERS.
			Log.e(getClass().getSimpleName(), e.getMessage());
		} catch (SecurityException e) {
			errorCode = HTTP_REQUEST_ERROR_SECURITY_EXCEPTION;
			Log.e(getClass().getSimpleName(), e.getMessage());
		} catch (IllegalArgumentException e) {
			errorCode = HTTP_REQUEST_ERROR_ILLEGAL_ARGUMENT;
			Log.e(getClass().getSimpleName(), e.getMessage());
		} catch (IOException e) {
			errorCode = HTTP_REQUEST_ERROR_IO_EXCEPTION;
			Log.e(getClass().getSimpleName(), e.getMessage());
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		// Boxing the code lets one return type carry either outcome to onPostExecute.
		return (response != null) ? response : new Integer(errorCode);
	}

	@Override
	protected void onCancelled() {
		// キャンセル後は通知しないためリスナを解放する
		listener = null;
	}

	// リクエスト後レスポンスが返ってきた時点で呼ばれる
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		// キャンセル時にはイベント通知しない
		if (isCancelled()) {
			return;
		}

		// 成功ケース
		if ((result != null) && (result instanceof HttpResponse)) {
			HttpResponse response = (HttpResponse)result;

			notifyEvent(response);
		}
		// 失敗ケース
		else {
			// A null result or one of any other type is reported as HTTP_REQUEST_ERROR_OTHERS.
			int errorCode = HTTP_REQUEST_ERROR_OTHERS;
			if (result != null) {
				if (result instanceof Integer) {
					errorCode = ((Integer)result).intValue();
				}
			}

			notifyErrorEvent(errorCode);
		}
	}
}
