package jp.co.calsazo.httplib.http;

/**
 * Classes of HTTP status codes, as HttpResponse asks for them.
 */
public class HttpStatus {

    public static boolean isSuccess(int httpStatus) {
        return 200 <= httpStatus && httpStatus < 300;
    }

    public static boolean isClientError(int httpStatus) {
        return 400 <= httpStatus && httpStatus < 500;
    }

    public static boolean isServerError(int httpStatus) {
        return 500 <= httpStatus && httpStatus < 600;
    }
}
