/*
 * Describes one outgoing HTTP request, holding URL, method code, headers and body bytes, for
 * HttpRequestExecutor to send. The constructors build on one another: the params form encodes the
 * map and passes it to the String form, which turns it into UTF-8 bytes for the byte[] form, and
 * each outer layer then adjusts the URL or Content-Type. The byte[] form copies caller headers
 * before adding the method-override and user-agent entries.
 */
package jp.co.calsazo.httplib.http;

import android.support.annotation.IntDef;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
	private static final String TAG = HttpRequest.class.getSimpleName();

	public static final int    HTTP_METHOD_GET          = 1;
	public static final String HTTP_METHOD_GET_STRING   = "GET";
	public static final int    HTTP_METHOD_POST         = 2;
	public static final String HTTP_METHOD_POST_STRING  = "POST";
	public static final int    HTTP_METHOD_PUT          = 3;
	public static final String HTTP_METHOD_PUT_STRING   = "PUT";
	public static final int    HTTP_METHOD_PATCH        = 4;
	public static final String HTTP_METHOD_PATCH_STRING = "PATCH";
	public static final int    HTTP_METHOD_DELETE       = 5;
	public static final String HTTP_METHOD_DELETE_STRING = "DELETE";

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({HTTP_METHOD_GET, HTTP_METHOD_POST, HTTP_METHOD_PUT, HTTP_METHOD_PATCH, HTTP_METHOD_DELETE})
	public @interface HttpMethod {}

	protected Map<String, String> headers;
	protected byte[]              body;

	/**
	 * Shared by all requests and read at construction, so setUserAgent must run before requests
	 * are built; the value replaces any caller user-agent entry.
	 */
	private static String USER_AGENT;

	private String     url;
	private @HttpMethod int    httpMethod;


	// コンストラクタ各種
	public HttpRequest(String url, @HttpMethod int httpMethod, Map<String, String> headers, byte[] body) {
		this.url = url;
		this.httpMethod = httpMethod;
		this.headers = new HashMap<>();
		if (headers != null) {
			for (String key : headers.keySet()) {
				this.headers.put(key, headers.get(key));
			}
		}
		this.body = body;

		if (httpMethod == HTTP_METHOD_PATCH) {
			// PATCHはPOSTをベースにするため、PATCHの場合はX-HTTP-Method-Overrideをつける
			this.headers.put(HttpHeader.X_HTTP_METHOD_OVERRIDE, HttpRequest.HTTP_METHOD_PATCH_STRING);
		}
		this.headers.put(HttpHeader.HEADER_KEY_USER_AGENT, USER_AGENT);
	}

	public HttpRequest(String url, @HttpMethod int httpMethod, Map<String, String> headers, String body) {
		this(url, httpMethod, headers, (body != null) ? body.getBytes(Charset.forName(HttpHeader.DEFAULT_ENCODING)) : null);

		// The check looks only for the exact lowercase key, so a caller's "Content-Type" is not
		// seen and a second entry is added.
		if ((httpMethod != HTTP_METHOD_GET) && ((headers == null) || !headers.containsKey(HttpHeader.CONTENT_TYPE))) {
			this.headers.put(HttpHeader.CONTENT_TYPE, HttpHeader.CONTENT_TYPE_TEXT);
		}
	}

	public HttpRequest(String url, @HttpMethod int httpMethod, Map<String, String> headers, Map<String, String> params) {
		// The encoded params become the body even for GET, but HttpRequestExecutor does not write
		// a body for GET, so there they travel only in the URL.
		this(url, httpMethod, headers, encodeParams(params));

		if (httpMethod == HTTP_METHOD_GET) {
			String paramString = encodeParams(params);
			// For params {q: "a b"} and url u this gives u?q=a%20b; empty or all-null params leave
			// the URL unchanged.
			if ((url != null) && (paramString.length() > 0)) {
				this.url = url + "?" + paramString;
			}
		} else if ((headers == null) || !headers.containsKey(HttpHeader.CONTENT_TYPE)) {
			// Replaces the text type the String constructor just set, unless the caller chose a
			// Content-Type.
			this.headers.put(HttpHeader.CONTENT_TYPE, HttpHeader.CONTENT_TYPE_APPLICATION_X_WWW_FORM_URLENCODED);
		}
	}

	public HttpRequest(String url, @HttpMethod int httpMethod, Map<String, String> headers) {
		// The cast selects the byte[] overload, since a bare null would match the byte[], String
		// and Map forms alike.
		this(url, httpMethod, headers, (byte[]) null);
	}

	public HttpRequest(String url, @HttpMethod int httpMethod) {
		this(url, httpMethod, null);
	}

	// Getter各種
	public String getUrl() {
		return this.url;
	}

	public @HttpMethod int getHttpMethod() {
		return this.httpMethod;
	}

	public String getHttpMethodString() {
		String httpMethodString = null;

		switch (httpMethod) {
			case HTTP_METHOD_GET:
				httpMethodString = HTTP_METHOD_GET_STRING;
				break;
			case HTTP_METHOD_POST:
				httpMethodString = HTTP_METHOD_POST_STRING;
				break;
			case HTTP_METHOD_PUT:
				httpMethodString = HTTP_METHOD_PUT_STRING;
				break;
			case HTTP_METHOD_PATCH:
				// PATCH goes out as POST, with the real method carried in the
				// X-HTTP-Method-Override header; codes outside the five constants return null.
				httpMethodString = HTTP_METHOD_POST_STRING;
				break;
			case HTTP_METHOD_DELETE:
				httpMethodString = HTTP_METHOD_DELETE_STRING;
				break;
			default:
				// no defined method string
				break;
		}

		return httpMethodString;
	}

	public Map<String, String> getHeaders() { return this.headers; }

	public byte[] getBody() {
		return this.body;
	}

	// Util各種
	public static String encodeParams(Map<String, String> params) {
		// パラメータのエンコードを行う
		StringBuilder paramsEncoded = new StringBuilder();

		if (params != null) {
			// Pairs follow the map's iteration order; entries with a null key or value, or that
			// fail to encode, are skipped.
			for (String key : params.keySet()) {
				String    value        = params.get(key);

				if ((key != null) && (value != null)) {
					// URLエンコード処理 + 整形
					String keyEncoded   = urlEncode(key);
					String valueEncoded = urlEncode(value);

					if ((keyEncoded != null) && (valueEncoded != null)) {
						if (paramsEncoded.length() > 0) {
							paramsEncoded.append("&");
						}

						paramsEncoded.append(keyEncoded + HttpHeader.DELIMITER_EQUAL + valueEncoded);
					}
				}
			}
		}

		return paramsEncoded.toString();
	}

	public static void setUserAgent(String userAgent) {
		HttpRequest.USER_AGENT = userAgent;
	}

	public static String urlEncode(String str) {
		return urlEncode(str, HttpHeader.DEFAULT_ENCODING);
	}

	public static String urlEncode(String str, String encoding) {
		String encodedStr = null;

		if ((str != null) && (encoding != null) && (encoding.length() > 0)) {
			try {
				// URLEncoder writes spaces as "+" and a literal plus as "%2B", so this replace
				// changes only spaces, e.g. "a b+c" becomes "a%20b%2Bc"; an unsupported encoding
				// is logged and gives null.
				encodedStr = URLEncoder.encode(str, encoding).replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				Log.e(HttpRequest.class.getSimpleName(), e.getMessage());
			}
		}

		return encodedStr;
	}
}
