/*
 * Converts between Date and strings in the Asia/Tokyo zone, with ISO 8601 parsers for incoming
 * values and Japan-locale formatters for display, query parameters and file names. Each call
 * builds a fresh SimpleDateFormat, so no formatter instance is shared between threads. Null inputs
 * yield null throughout, but strToDate and strToDateSimple throw ParseException on bad text while
 * formatToDateFromString returns null.
 */
package jp.co.calsazo.templateproject.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtil {
    private  static final String TIME_ZONE_ASIA_TOKYO = "Asia/Tokyo";
    private static final String ISO8601 = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
    private static final String ISO8601_SIMPLE = "yyyy-MM-dd";

    private static SimpleDateFormat getISO8601AsiaTokyo() {
        SimpleDateFormat format = new SimpleDateFormat(ISO8601);
        format.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_ASIA_TOKYO));
        return format;
    }

    private static SimpleDateFormat getISO8601AsiaTokyoDateSimple() {
        SimpleDateFormat format = new SimpleDateFormat(ISO8601_SIMPLE);
        format.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_ASIA_TOKYO));
        return format;
    }

    public static Date strToDate(String date) throws ParseException {
        if (date != null) {
            return getISO8601AsiaTokyo().parse(date);
        } else {
            return null;
        }
    }

    public static Date strToDateSimple(String date) throws ParseException {
        if (date != null) {
            return getISO8601AsiaTokyoDateSimple().parse(date);
        } else {
            return null;
        }
    }

    /**
     * Produces yyyy-MM-dd, the same pattern strToDateSimple parses, which dateTimeToDateOnly
     * relies on.
     */
    public static String formatToQueryParamDate(Date date) {
        return formatDate(date, ISO8601_SIMPLE);
    }

    public static String formatToDateTimeJP(Date date) {
        return formatDate(date, DATE_TIME_FORMAT_JP);
    }

    public static String formatToDateTime(Date date) {
        return formatDate(date, DATE_TIME_FORMAT_STANDARD);
    }

    public static String formatToDate(Date date) {
        return formatDate(date, DATE_FORMAT_STANDARD);
    }

    public static String formatToDateDownloadImageName(Date date) {
        return formatDate(date, DATE_FORMAT_DOWNLOAD_IMAGE_NAME);
    }

    public static String formatDate(Date date, String dateFormat) {
        if(date != null && dateFormat != null) {
            // Locale.JAPAN makes the (E) field render a Japanese weekday name in the display
            // patterns.
            SimpleDateFormat simpleDateFormat = makeJapanSimpleDateFormat(dateFormat);
            return simpleDateFormat.format(date);
        } else {
            return null;
        }
    }

    /**
     * Truncates to midnight Tokyo time by a format-then-parse round trip: an instant at 23:30
     * Tokyo becomes 00:00 Tokyo of the same day, which is 15:00 UTC of the previous day. A null
     * date formats to null and the method returns null.
     */
    public static Date dateTimeToDateOnly(Date date) throws ParseException {
        String dateString = formatToQueryParamDate(date);

        if (dateString != null) {
            return strToDateSimple(dateString);
        } else {
            return null;
        }
    }

    public static Date formatToDateFromString(String dateString, String dateFormat) {
        if(dateString == null || dateFormat == null) return null;

        try {
            SimpleDateFormat simpleDateFormat = makeJapanSimpleDateFormat(dateFormat);
            return simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    private static SimpleDateFormat makeJapanSimpleDateFormat(String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.JAPAN);
        format.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_ASIA_TOKYO));
        return format;
    }

    public static Calendar getNowCalender() {
        return Calendar.getInstance(TimeZone.getTimeZone(TIME_ZONE_ASIA_TOKYO), Locale.JAPAN);
    }

    public static Calendar getCalender(Date date) {
        if (date == null) return null;
        // Starting from the Tokyo, Japan-locale calendar keeps field reads such as HOUR_OF_DAY in
        // Tokyo time; setTime only replaces the instant.
        Calendar cal = getNowCalender();
        cal.setTime(date);
        return cal;
    }

    /**
     * These patterns go through formatDate, so they render in Tokyo time with Japanese weekday
     * names.
     */
    private static final String DATE_TIME_FORMAT_JP = "yyyy年M月d日(E) HH時mm分";
    private static final String DATE_TIME_FORMAT_STANDARD = "yyyy/MM/dd(E) HH:mm";
    private static final String DATE_FORMAT_STANDARD = "yyyy/MM/dd(E)";
    /**
     * Gives fourteen digits with no separators, usable inside a file name.
     */
    private static final String DATE_FORMAT_DOWNLOAD_IMAGE_NAME = "yyyyMMddHHmmss";
}
