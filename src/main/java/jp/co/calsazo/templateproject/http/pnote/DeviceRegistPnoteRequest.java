/*
 * Builds the form parameters for registering this device's token; PnoteRequest signs them and
 * posts them to PnoteCommon.PnoteUrl.DEVICE_REGIST, and DeviceRegistPnoteResponse reads the reply.
 * The parameters combine the stored device UUID, the given token, the login id from
 * LoginStatusUtil, build and OS data, the current UTC offset and the language.
 */
package jp.co.calsazo.templateproject.http.pnote;

import android.os.Build;
import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jp.co.calsazo.templateproject.BuildConfig;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.util.LoginStatusUtil;

public class DeviceRegistPnoteRequest extends PnoteRequest {

    private String deviceToken;

    public DeviceRegistPnoteRequest(@NonNull String token) {
        super();
        deviceToken = token;
    }

    @Override
    public Map<String, String> getBodyDataParams() {
        Map<String, String> bodyParams = new HashMap<>();

        // A new PreferencesManager is made on each call to read the stored device UUID.
        PreferencesManager preferenceManager = new PreferencesManager();
        String deviceUuid = preferenceManager.getDeviceUuid();
        bodyParams.put(PnoteCommon.ParamKey.DEVICE_ID, deviceUuid);
        bodyParams.put(PnoteCommon.ParamKey.DEVICE_TOKEN, deviceToken);
        bodyParams.put(PnoteCommon.ParamKey.GUID , LoginStatusUtil.getPlatoId());
        bodyParams.put(PnoteCommon.ParamKey.APP_ID, PnoteCommon.getAppId());
        bodyParams.put(PnoteCommon.ParamKey.APP_VERSION, BuildConfig.VERSION_NAME);
        bodyParams.put(PnoteCommon.ParamKey.OS, PnoteCommon.Value.OS_TYPE);
        bodyParams.put(PnoteCommon.ParamKey.OS_VERSION, Build.VERSION.RELEASE);
        bodyParams.put(PnoteCommon.ParamKey.TIMEZONE, getTimeZone());
        bodyParams.put(PnoteCommon.ParamKey.LANGUAGE , getLanguage());
        // Each request sends its own api_version string, and this one differs from the one in
        // MessageCounterPnoteRequest.
        bodyParams.put(PnoteCommon.ParamKey.API_VERSION, "1.8.0");

        return bodyParams;
    }

    /**
     * The offset is taken for the current instant, so it follows daylight saving time; e.g. a
     * UTC-5 default zone gives -0500, and Locale.US keeps the digits ASCII.
     */
    private String getTimeZone() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("Z", Locale.US);
        dateFormat.setTimeZone(TimeZone.getDefault());
        String utcOffset = dateFormat.format(new Date()); // 例: +0900
        return utcOffset;
    }

    @NonNull
    private static String getLanguage() {
        // Only the first two letters of the language are kept, and Chinese gets a script suffix by
        // country: zh with CN gives zh-Hans, zh with TW gives zh-Hant, and zh with any other
        // country stays zh.
        String language = Locale.getDefault().getLanguage().substring(0, 2);

        if (language.equals("zh")) {
            String country = Locale.getDefault().getCountry();
            if (country.equals("CN")) {
                language += "-Hans";
            } else if (country.equals("TW")) {
                language += "-Hant";
            }
        }
        return language;
    }

    @Override
    public Class<? extends PnoteResponse> getResponseClass() {
        return DeviceRegistPnoteResponse.class;
    }

    @NonNull
    @Override
    public String getUrl() {
        return PnoteCommon.PnoteUrl.DEVICE_REGIST;
    }
}
