package jp.co.calsazo.templateproject.util;

import android.util.Base64;

import jp.co.calsazo.templateproject.debug.IDTDebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonWebTokenUtil {

    private static final String TAG = JsonWebTokenUtil.class.getSimpleName();

    /**
     * split takes a regex, and a bare "." would match every character, so the dot is escaped.
     */
    private static final String JWT_SPLIT_DELIMITER = "\\.";
    /**
     * JWT segments are base64url with no padding or line breaks, so decoding uses the matching
     * flags.
     */
    private static final int JWT_BASE64_FLAG = Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE;

    /**
     * JSON Web Token 形式の文字列から必要とする Payload を取得する
     * JSON Web Token 形式は「ヘッダ.ペイロード.署名」というフォーマットになっている
     *
     * @param jwt JSON Web Token 形式の文字列
     * @return 成功した場合は Base64 エンコードされた Payload を返却する
     */
    public static String getEncodedPayload(String jwt) {
        String[] jwtElements;
        // Needs at least two segments: "a.b.c" gives "b", while "abc" or an empty string gives
        // null.
        if (jwt != null && (jwtElements = jwt.split(JWT_SPLIT_DELIMITER)).length >= 2) {
            return jwtElements[1];
        } else {
            return null;
        }
    }

    /**
     * JSON Web Token 形式の文字列から必要とする Payload を取得し、
     * Base64 でデコードを行いさらにテキストへの変換を行う
     */
    public static String getDecodedPayload(String jwt) {
        String payload = null;

        if (jwt != null) {
            // A null segment passes through base64Decode as null, so the payload stays null.
            String encodedPayload = getEncodedPayload(jwt);

            // Base64 デコード
            byte[] decodedBytes = Base64Util.base64Decode(encodedPayload, JWT_BASE64_FLAG);

            // デコードテキスト取得
            if (decodedBytes != null) {
                // Uses the platform default charset, which is UTF-8 on Android.
                payload = new String(decodedBytes);
            }
        }

        return payload;
    }

    /**
     * JSON Web Token 形式の文字列から必要とする Payload を取得し、
     * さらに JSON 形式への変換を行う
     */
    public static JSONObject getPayloadAsJson(String jwt) {
        JSONObject json = null;

        String decodedPayload = getDecodedPayload(jwt);
        if (decodedPayload != null) {
            try {
                json = new JSONObject(decodedPayload);
            } catch (JSONException e) {
                // Invalid JSON is logged and null is returned.
                IDTDebugLog.e(TAG, e.getMessage(), e);
            }
        }
        return json;
    }
}
