/*
 * Builds the signed POST for the message counter endpoint. The given mid is sent with the app id,
 * the OS type, api_version 1.6.0 and the stored device UUID, and PnoteRequest adds the OAuth
 * signature.
 */
package jp.co.calsazo.templateproject.http.pnote;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.manager.PreferencesManager;

public class MessageCounterPnoteRequest extends PnoteRequest {
    /**
     * Sent unchanged under the mid key.
     */
    private String mid;

    public MessageCounterPnoteRequest(String mid) {
        super();
        this.mid = mid;
    }

    @Override
    public Map<String, String> getBodyDataParams() {
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put(PnoteCommon.ParamKey.APP_ID, PnoteCommon.getAppId());
        bodyParams.put(PnoteCommon.ParamKey.MID, mid);
        bodyParams.put(PnoteCommon.ParamKey.OS, PnoteCommon.Value.OS_TYPE);
        bodyParams.put(PnoteCommon.ParamKey.API_VERSION, "1.6.0");

        // The device UUID is read through a new PreferencesManager on every call, so a changed
        // UUID shows up in the next request.
        PreferencesManager preferenceManager = new PreferencesManager();
        String deviceUuid = preferenceManager.getDeviceUuid();

        bodyParams.put(PnoteCommon.ParamKey.DEVICE_ID, deviceUuid);

        return bodyParams;
    }

    @Override
    public Class<? extends PnoteResponse> getResponseClass() {
        return MessageCounterPnoteResponse.class;
    }

    @NonNull
    @Override
    public String getUrl() {
        return PnoteCommon.PnoteUrl.MESSAGE_COUNTER;
    }
}
