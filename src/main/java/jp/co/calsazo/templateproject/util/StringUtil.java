/*
 * Formats strings with Locale.JAPAN, fixing number and date formatting regardless of device
 * locale.
 */
package jp.co.calsazo.templateproject.util;

import java.util.Locale;

public class StringUtil {
    // 日本語ロケールでのフォーマット指定
    public static String stringJapanFormat(String format, Object... fmt) {
        return String.format(Locale.JAPAN, format, fmt);
    }
}
