/*
 * Shared constants for the Pnote requests: the app id and signing secret chosen per build flavor,
 * the form and reply key names, the OS type value and the endpoint URLs. PnoteRequest reads
 * getAppId and getConsumer when signing, the request subclasses read ParamKey, Value and PnoteUrl,
 * and PnoteResponse and PnoteError read the reply keys.
 */
package jp.co.calsazo.templateproject.http.pnote;

import jp.co.calsazo.templateproject.BuildConfig;

public class PnoteCommon {

    /**
     * Any FLAVOR_env other than develop or staging, including an unexpected one, falls back to the
     * production id.
     */
    public static String getAppId() {
        String ret;
        // The build's environment flavor picks the value, as in IDTHttpConfig.
        if (BuildConfig.FLAVOR_env.equals("develop")) {
            ret = "YOUR_PNOTE_APP_ID_DEV";
        } else if (BuildConfig.FLAVOR_env.equals("staging")) {
            ret = "YOUR_PNOTE_APP_ID_STG";
        } else {
            ret = "YOUR_PNOTE_APP_ID_PROD";
        }
        return ret;
    }

    /**
     * This value becomes the HMAC-SHA1 signing key in PnoteRequest. It is picked by the same
     * flavor checks.
     */
    public static String getConsumer() {
        String ret;
        if (BuildConfig.FLAVOR_env.equals("develop")) {
            ret = "YOUR_PNOTE_CONSUMER_SECRET_DEV";
        } else if (BuildConfig.FLAVOR_env.equals("staging")) {
            ret = "YOUR_PNOTE_CONSUMER_SECRET_STG";
        } else {
            ret = "YOUR_PNOTE_CONSUMER_SECRET_PROD";
        }
        return ret;
    }

    /**
     * Package-private, so only classes in this package can use these names. The first group names
     * form parameters that are sent, STATUS through ERRORS name reply fields, and MID is the
     * message counter's parameter.
     */
    class ParamKey {
        public static final String APP_ID = "app_id";
        public static final String DEVICE_ID = "device_id";
        public static final String DEVICE_TOKEN = "device_token";
        public static final String GUID = "guid";
        public static final String APP_VERSION = "app_version";
        public static final String OS = "os";
        public static final String OS_VERSION = "os_version";
        public static final String TIMEZONE = "timezone";
        public static final String LANGUAGE = "language";
        public static final String API_VERSION = "api_version";

        public static final String STATUS = "status";
        public static final String MESSAGE = "message";
        public static final String CODE = "code";
        public static final String ERRORS = "errors";

        public static final String MID = "mid";
    }

    class Value {
        public static final String OS_TYPE = "2";
    }

    class PnoteUrl {

        public static final String DOMAIN = "https://api-pnote.noahapps.jp";

        public static final String DEVICE_REGIST = DOMAIN + "/device/regist";

        public static final String MESSAGE_COUNTER = DOMAIN + "/message/counter";
    }
}
