/*
 * Holds one response's HTTP status, header map and raw body bytes. The body is either passed in or
 * read fully from an HttpURLConnection, which falls back to the error stream for error statuses.
 * parseHeader turns the connection's multi-valued headers into a single map with lowercase keys.
 * Text is decoded from the bytes as UTF-8 on first request and then cached.
 */
package jp.co.calsazo.httplib.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HttpResponse {
    private static final String TAG = HttpResponse.class.getSimpleName();

    protected int httpStatus;
    protected Map<String, String> headers;
    protected String textBody;
    protected byte[] binaryBody;


    public HttpResponse(int httpStatus, Map<String, String> headers, byte[] binaryBody) {
        this.httpStatus = httpStatus;
        this.headers = headers;
        this.binaryBody = binaryBody;
    }

    public HttpResponse(int httpStatus, Map<String, String> headers, HttpURLConnection httpConnection) {
        this.httpStatus = httpStatus;
        this.headers = headers;
        try {
            // A read failure is logged and leaves binaryBody null rather than failing
            // construction.
            this.binaryBody = parseBinaryBody(httpConnection);
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    public HttpResponse(int httpStatus, Map<String, String> headers) {
        this(httpStatus, headers, (byte[]) null);
    }

    public int getHttpStatus() {
        return this.httpStatus;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public byte[] getBinaryBody() {
        return this.binaryBody;
    }

    public String getContentType() {
        // Matches only when keys are lowercase, as parseHeader makes them; a map passed in with
        // "Content-Type" gives null here.
        return this.headers.get("content-type");
    }

    public boolean isHttpSuccess() {
        return HttpStatus.isSuccess(this.httpStatus);
    }

    public boolean isHttpClientError() {
        return HttpStatus.isClientError(this.httpStatus);
    }

    public boolean isHttpServerError() {
        return HttpStatus.isServerError(this.httpStatus);
    }

    /**
     * Parse text body.
     * @return body as text.
     */
    public String parseTextBody() {
        // Decoded at most once, and a null body gives null. UTF-8 is a charset every Java platform
        // must support.
        if(this.textBody == null && this.binaryBody != null) {
            try {
                this.textBody = new String(this.binaryBody, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
        return this.textBody;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "HttpResponse: { httpStatus: %d, headers: %s }", this.httpStatus, this.headers != null ? this.headers.toString() : "");
    }

    public static Map<String, String> parseHeader(HttpURLConnection connection) throws IOException {
        Map<String, String> headerMap = null;
        // A null connection yields a null map, not an empty one.
        if (connection != null) {
            Map<String, List<String>> headers = connection.getHeaderFields();
            headerMap = new HashMap<>();
            for (String key : headers.keySet()) {
                // HttpURLConnection reports the status line under a null key, so that entry is
                // skipped.
                if (key == null) continue;
                List<String> item = headers.get(key);
                // Repeated headers merge into one comma-joined value. For example, two Set-Cookie
                // lines "a=1" and "b=2" become "a=1,b=2" under "set-cookie".
                headerMap.put(key.toLowerCase(), TextUtils.join(",", item.toArray()));
            }
        }
        return headerMap;
    }

    private static byte[] parseBinaryBody(HttpURLConnection connection) throws IOException {
        byte[] responseBytes = null;
        if (connection != null) {
            InputStream connectionInputStream;
            try {
                connectionInputStream = connection.getInputStream();
            } catch (IOException e) {
                // Android throws FileNotFoundException for every error status, the JDK an
                // IOException for most; either way the body is in the error stream.
                connectionInputStream = connection.getErrorStream();
                // With no error stream either, the original exception reaches the constructor.
                if (connectionInputStream == null) throw e;
            }
            try {
                ByteArrayOutputStream bufOutputStream = new ByteArrayOutputStream();
                byte[] block = new byte[1024];
                int streamLen;
                while (true) {
                    // Reads up to 1024 bytes per call until -1. A 2500-byte body may arrive, for
                    // example, as reads of 1024, 1024 and 452.
                    streamLen = connectionInputStream.read(block, 0, block.length);
                    if (streamLen == -1) break;
                    bufOutputStream.write(block, 0, streamLen);
                }
                bufOutputStream.flush();
                responseBytes = bufOutputStream.toByteArray();
            } finally {
                try {
                    // Runs whether or not reading failed. A failure to close is ignored so that it
                    // cannot replace the read result or its exception.
                    connectionInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return responseBytes;
    }

}
