/*
 * Holds the string constants the HTTP request classes use for header names, media types, cache
 * directives, the default character encoding and parameter delimiters.
 */
package jp.co.calsazo.httplib.http;

public class HttpHeader {
	private static final String TAG = HttpHeader.class.getSimpleName();


	/**
	 * Header names are lowercase, and HttpRequest matches caller-supplied headers against them
	 * case-sensitively.
	 */
	public static final String HEADER_KEY_USER_AGENT           = "user-agent";
	public static final String CONTENT_TYPE                    = "content-type";
	public static final String CONTENT_TYPE_APPLICATION        = "application";
	public static final String CONTENT_TYPE_AUDIO              = "audio";
	public static final String CONTENT_TYPE_IMAGE              = "image";
	public static final String CONTENT_TYPE_MESSAGE            = "message";
	public static final String CONTENT_TYPE_MODEL              = "model";
	public static final String CONTENT_TYPE_MULTIPART          = "multipart";
	/**
	 * The bare top-level type HttpRequest sets as Content-Type for non-GET String bodies when the
	 * caller supplied none.
	 */
	public static final String CONTENT_TYPE_TEXT               = "text";
	public static final String CONTENT_TYPE_VIDEO              = "video";
	public static final String CONTENT_TYPE_APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
	public static final String CONTENT_TYPE_APPLICATION_JSON   = "application/json";
	public static final String CACHE_CONTROL                   = "cache-control";
	public static final String CACHE_CONTROL_NO_CACHE          = "no-cache";
	public static final String CACHE_CONTROL_NO_STORE          = "no-store";
	public static final String CACHE_CONTROL_MAX_AGE           = "max-age";
	public static final String CACHE_CONTROL_S_MAX_AGE         = "s-maxage";
	public static final String CACHE_CONTROL_NO_TRANSFORM      = "no-transform";
	public static final String CACHE_CONTROL_MUST_REVALIDATE   = "must-revalidate";
	public static final String CACHE_CONTROL_PROXY_REVALIDATE  = "proxy-revalidate";
	public static final String CACHE_CONTROL_PRIVATE           = "private";
	public static final String CACHE_CONTROL_PUBLIC            = "public";
	public static final String LAST_MODIFIED                   = "last-modified";
	/**
	 * Added by HttpRequest to PATCH requests, which are then sent with the POST method.
	 */
	public static final String X_HTTP_METHOD_OVERRIDE          = "X-HTTP-Method-Override";
	public static final String CHARSET_UTF8                    = "charset=utf-8";
	/**
	 * Used both to turn String bodies into bytes and as the charset for URL encoding.
	 */
	public static final String DEFAULT_ENCODING                = "utf-8";
	/**
	 * Joins each encoded key to its value in HttpRequest.encodeParams.
	 */
	public static final String DELIMITER_EQUAL                 = "=";
	public static final String DELIMITER_COMMA                 = ",";
}
