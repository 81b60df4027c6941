/*
 * Reads and updates login state kept in PreferencesManager: a stored token means logged in, the
 * user id comes from that token's JWT payload, and profile fields are flattened into separate
 * saved values. Logging out clears the stored data and then re-registers the device for push
 * notifications.
 */
package jp.co.calsazo.templateproject.util;

import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.model.data.Arcade;
import jp.co.calsazo.templateproject.model.data.Profile;

import org.json.JSONObject;

public class LoginStatusUtil {

    /**
     * ログイン状態取得
     * @return ログイン済み：true、未ログイン：false
     */
    public static boolean isLogin() {
        // Token を保持しているかいなかで判断
        return new PreferencesManager().getToken() != null;
    }

    /**
     * ログアウト（情報の全削除）
     */
    public static void deleteLoginUserInfo() {
        // Deletion runs before registDevice, whose request is sent later, once the Firebase
        // instance ID arrives.
        new PreferencesManager().deleteLoginUserInfo();

        // 通知設定は変える（ログアウトしたので）
        PnoteDeviceRegistUtil.registDevice();
    }

    /**
     * 保持しているトークンからプラットユーザIDを取得する<br>
     * JsonWebTokenUtil.getPayloadAsJson() を使用していしているので取得に失敗した場合JSONObject が null になる
     *
     * @return トークンが存在し取得に成功すれば値、無い場合は null
     */
    public static String getPlatoId() {
        String userId = null;

        String token = new PreferencesManager().getToken();
        // A null or malformed token, an undecodable payload or invalid JSON all end as a null
        // object here, and the id stays null.
        JSONObject payloadJson = JsonWebTokenUtil.getPayloadAsJson(token);
        if (payloadJson != null) {
            // The null fallback makes a payload without plato_id return null rather than an empty
            // string.
            userId = payloadJson.optString("plato_id", null);
        }

        return userId;
    }

    /**
     * プロフィールを SharedPreferences に保存
     * @param profile 保存したいプロフィール
     */
    public static void saveProfile(Profile profile) {
        saveProfile(profile, true);
    }

    /**
     * プロフィールを SharedPreferences に保存
     * @param profile 保存したいプロフィール
     * @param needReset profile に null が流し込まれた時に保存したいかのフラグ（ログイン時はログアウトもあるので true で呼ぶ、リフレッシュでは false で呼ぶ）
     */
    public static void saveProfile(Profile profile, boolean needReset) {
        // 保存情報
        String saveNickName = null;
        String saveArcadeName = null;
        // -1 marks an absent arcade or prefecture id in storage.
        long saveArcadeId = -1;
        long savePrefectureId = -1;

        if (profile != null) {
            // プロフィールがある場合
            saveNickName = profile.getNickname();

            // アーケード取得
            Arcade arcade = profile.getArcade();
            if (arcade != null) {
                saveArcadeName = arcade.getName();
                saveArcadeId = arcade.getId();

                if (arcade.getPrefecture() != null) {
                    savePrefectureId = arcade.getPrefecture().getId();
                }
            }
        } else {
            // プロフィールが null でリセット可能の場合はリセットを行う
            if (!needReset) return;
        }

        // 保存
        PreferencesManager pManager = new PreferencesManager();
        // With a null profile and needReset true, all four values are overwritten with null, null,
        // -1 and -1, clearing the saved profile.
        pManager.saveUserNickname(saveNickName);
        pManager.saveArcadeName(saveArcadeName);
        pManager.saveArcadeId(saveArcadeId);
        pManager.saveArcadePrefectureId(savePrefectureId);
    }
}
