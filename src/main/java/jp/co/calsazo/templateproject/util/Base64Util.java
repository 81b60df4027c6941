package jp.co.calsazo.templateproject.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Wrappers around android.util.Base64 that return null instead of throwing for null input, an
 * unknown charset or malformed Base64.
 */
public class Base64Util {

    /**
     * Base64Encode<br>
     * @param text エンコードする文字列
     * @return フラグによってエンコードされた文字列 失敗していたら null
     */
    public static String base64Encode(String text) {
        // Base64.DEFAULT breaks long output into lines; use the flag overload with NO_WRAP when
        // one line is needed.
        return base64Encode(text, Base64.DEFAULT);
    }

    /**
     * Base64Encode<br>
     * @param text エンコードする文字列
     * @param flag Flag for base64 (NO_WRAP等)
     * @return フラグによってエンコードされた文字列 失敗していたら null
     */
    public static String base64Encode(String text, int flag) {
        return base64Encode(text, "UTF-8", flag);
    }

    /**
     * Base64Encode<br>
     * @param text エンコードする文字列
     * @param charset 文字セット。null なら "UTF-8"
     * @param flag Flag for base64 (NO_WRAP等)
     * @return フラグによってエンコードされた文字列 失敗していたら null
     */
    public static String base64Encode(String text, String charset, int flag) {
        if (text == null) return null;
        String encodeText = null;
        try {
            // A null charset falls back to UTF-8; an unknown charset name is printed and the
            // method returns null.
            if (charset == null) charset = "UTF-8";
            byte[] bytes = text.getBytes(charset);
            encodeText = base64Encode(bytes, flag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeText;
    }

    /**
     * Base64Encode<br>
     * Note : UrlSafe にするには Base64.URL_SAFE が必要
     * @param textData エンコードするバイト配列
     * @return フラグによってエンコードされた文字列 失敗していたら null
     */
    public static String base64Encode(byte[] textData) {
        return base64Encode(textData, Base64.DEFAULT);
    }


    /**
     * Base64Encode<br>
     * Note : UrlSafe にするには Base64.URL_SAFE が必要
     * @param textData エンコードするバイト配列
     * @param flag Flag for base64 (NO_WRAP等)
     * @return フラグによってエンコードされた文字列 失敗していたら null
     */
    public static String base64Encode(byte[] textData, int flag) {
        // Null bytes give null; an empty array gives an empty string.
        return (textData == null) ? null : Base64.encodeToString(textData, flag);
    }

    /**
     * Base64Decode<br>
     * Note : UrlSafe の場合は Base64.URL_SAFE 付きでないとデコードエラーになる<br>
     * IllegalArgumentException は catch して null を返す
     * @param encodeText エンコードされた文字列(Base64形式)
     * @return デコードされたバイト配列 失敗していたら null
     */
    public static byte[] base64Decode(String encodeText) {
        return base64Decode(encodeText, Base64.DEFAULT);
    }

    /**
     * Base64Decode<br>
     * Note : UrlSafe の場合は Base64.URL_SAFE 付きでないとデコードエラーになる<br>
     * IllegalArgumentException は catch して null を返す
     * @param encodeText エンコードされた文字列(Base64形式)
     * @param flag Flag for base64 (NO_WRAP等)
     * @return デコードされたバイト配列 失敗していたら null
     */
    public static byte[] base64Decode(String encodeText, int flag) {
        byte[] decodeText = null;
        // Malformed input makes Base64.decode throw IllegalArgumentException, which is swallowed
        // so the caller gets null.
        if (encodeText == null) return null;
        try {
            decodeText = Base64.decode(encodeText, flag);
        } catch (IllegalArgumentException ignored) { }
        return decodeText;
    }
}
