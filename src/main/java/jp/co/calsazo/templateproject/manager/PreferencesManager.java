/*
 * Stores login tokens, ids, the arcade id, name and prefecture id, the nickname, a first-wakeup
 * flag and a device UUID as key/value pairs in one private SharedPreferences file. Every typed
 * getter and saver goes through shared helpers, which open the file from the application context
 * on each call. When no context is available, getters return their default and savers return
 * false. Saves use apply, so true means the change was queued, not that it reached disk.
 * deleteLoginUserInfo clears the login-related keys together through one editor.
 */
package jp.co.calsazo.templateproject.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import jp.co.calsazo.templateproject.PlatoApplication;

public class PreferencesManager {

    /**
     * Each key must always be read and written with the same type, because SharedPreferences
     * throws ClassCastException when a key holds a different type.
     */
    private static final String PREFERENCE_KEY_TOKEN = "token";
    private static final String PREFERENCE_KEY_REFRESH_TOKEN = "refresh_token";
    private static final String PREFERENCE_KEY_PLATO_ID = "plato_id";
    private static final String PREFERENCE_KEY_ARCADE_ID = "arcade_id";
    private static final String PREFERENCE_KEY_ARCADE_NAME = "arcade_name";
    private static final String PREFERENCE_KEY_USER_NICKNAME = "user_nickname";
    private static final String PREFERENCE_KEY_ARCADE_PREFECTURE_ID = "arcade_prefecture_id";
    private static final String PREFERENCE_KEY_FIRST_WAKEUP = "first_wakeup";
    private static final String PREFERENCE_KEY_DEVICE_UUID = "device_uuid";

    /**
     * Built lazily from the package name plus "_settings"; being static, it is shared by all
     * instances.
     */
    private static String fileName;

    public String getToken() {
        return getStringValue(PREFERENCE_KEY_TOKEN, null);
    }

    public boolean saveToken(String token) {
        return saveValue(PREFERENCE_KEY_TOKEN, token);
    }

    public String getRefreshToken() {
        return getStringValue(PREFERENCE_KEY_REFRESH_TOKEN, null);
    }

    public boolean saveRefreshToken(String refreshToken) {
        return saveValue(PREFERENCE_KEY_REFRESH_TOKEN, refreshToken);
    }

    public String getPlatoId() {
        return getStringValue(PREFERENCE_KEY_PLATO_ID, null);
    }

    public boolean savePlatoId(String platoId) {
        return saveValue(PREFERENCE_KEY_PLATO_ID, platoId);
    }

    /**
     * Returns -1 when no arcade id is stored or the preferences cannot be opened.
     */
    public long getArcadeId() {
        return getLongValue(PREFERENCE_KEY_ARCADE_ID, -1);
    }

    public boolean saveArcadeId(long arcadeId) {
        return saveValue(PREFERENCE_KEY_ARCADE_ID, arcadeId);
    }

    public String getArcadeName() {
        return getStringValue(PREFERENCE_KEY_ARCADE_NAME, null);
    }

    public boolean saveArcadeName(String arcadeName) {
        return saveValue(PREFERENCE_KEY_ARCADE_NAME, arcadeName);
    }

    public long getArcadePrefectureId() {
        return getLongValue(PREFERENCE_KEY_ARCADE_PREFECTURE_ID, -1);
    }

    public boolean saveArcadePrefectureId(long arcadePrefectureId) {
        return saveValue(PREFERENCE_KEY_ARCADE_PREFECTURE_ID, arcadePrefectureId);
    }

    public String getUserNickname() {
        return getStringValue(PREFERENCE_KEY_USER_NICKNAME, null);
    }

    public boolean saveUserNickname(String userNickname) {
        return saveValue(PREFERENCE_KEY_USER_NICKNAME, userNickname);
    }

    /**
     * Defaults to true, so a missing key or an unavailable context reads as a first wakeup until
     * false is saved.
     */
    public boolean isFirstWakeup() {
        return getBooleanValue(PREFERENCE_KEY_FIRST_WAKEUP, true);
    }

    public boolean saveFirstWakeup(boolean isFirstWakeUp) {
        return saveValue(PREFERENCE_KEY_FIRST_WAKEUP, isFirstWakeUp);
    }

    /**
     * Generates a random UUID on the first call and stores it, so later calls return the same
     * value. If the preferences cannot be opened, nothing is stored and each call returns a new
     * UUID.
     */
    public String getDeviceUuid() {
        String deviceUuid = getStringValue(PREFERENCE_KEY_DEVICE_UUID, null);
        if (deviceUuid == null) {
            deviceUuid = UUID.randomUUID().toString();
            saveValue(PREFERENCE_KEY_DEVICE_UUID, deviceUuid);
        }
        return deviceUuid;
    }


    /**
     * Only the login keys are removed; the PREFERENCE_KEY_PLATO_ID entry, the first-wakeup flag
     * and the device UUID are kept.
     */
    public boolean deleteLoginUserInfo() {
        return deleteValue(new String[] {
                PREFERENCE_KEY_TOKEN,
                PREFERENCE_KEY_REFRESH_TOKEN,
                PREFERENCE_KEY_ARCADE_ID,
                PREFERENCE_KEY_ARCADE_NAME,
                PREFERENCE_KEY_ARCADE_PREFECTURE_ID,
                PREFERENCE_KEY_USER_NICKNAME
        });
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. A null context yields null, which every helper below treats
     * as unavailable storage.
     */
    private SharedPreferences getSharedPreferences() {
        Context context = PlatoApplication.getContext();
        if (context == null) {
            return null;
        }
        if (fileName == null) {
            fileName = context.getPackageName() + "_settings";
        }
        return context.getSharedPreferences(fileName, 0);
    }

    private String getStringValue(String key, String defaultValue) {
        SharedPreferences pref = getSharedPreferences();
        if (pref == null) {
            return defaultValue;
        }
        return pref.getString(key, defaultValue);
    }

    private boolean getBooleanValue(String key, boolean defaultValue) {
        SharedPreferences pref = getSharedPreferences();
        if (pref == null) {
            return defaultValue;
        }
        return pref.getBoolean(key, defaultValue);
    }

    private long getLongValue(String key, long defaultValue) {
        SharedPreferences pref = getSharedPreferences();
        if (pref == null) {
            return defaultValue;
        }
        return pref.getLong(key, defaultValue);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so true only reports that
     * an editor was obtained and the change was queued.
     */
    private boolean saveValue(String key, String value) {
        SharedPreferences pref = getSharedPreferences();
        if (pref == null) {
            return false;
        }
        SharedPreferences.Editor editor = pref.edit();
        if (editor == null) {
            return false;
        }
        editor.putString(key, value);
        editor.apply();
        return true;
    }

    private boolean saveValue(String key, boolean value) {
        SharedPreferences pref = getSharedPreferences();
        if (pref == null) {
            return false;
        }
        SharedPreferences.Editor editor = pref.edit();
        if (editor == null) {
            return false;
        }
        editor.putBoolean(key, value);
        editor.apply();
        return true;
    }

    private boolean saveValue(String key, long value) {
        SharedPreferences pref = getSharedPreferences();
        if (pref == null) {
            return false;
        }
        SharedPreferences.Editor editor = pref.edit();
        if (editor == null) {
            return false;
        }
        editor.putLong(key, value);
        editor.apply();
        return true;
    }

    /**
     * A null key returns false without opening the preferences.
     */
    private boolean deleteValue(String key) {
        if (key != null) {
            return deleteValue(new String[] {key});
        } else {
            return false;
        }
    }

    /**
     * All removals share one editor and one apply, so they take effect together.
     */
    private boolean deleteValue(String[] keys) {
        SharedPreferences pref = getSharedPreferences();
        if (pref == null) {
            return false;
        }
        SharedPreferences.Editor editor = pref.edit();
        if (editor == null) {
            return false;
        }
        for (String s : keys) {
            editor.remove(s);
        }
        editor.apply();
        return true;
    }

}
