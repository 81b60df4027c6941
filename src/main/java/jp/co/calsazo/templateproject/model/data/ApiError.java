/*
 * Holds an error the API returned, a message and a numeric error_code, and sorts the code into
 * groups. isAuthError and isTokenRefreshError each match a fixed set of the ERROR_CODE constants,
 * so callers can decide between re-authenticating and refreshing a token. The constants and the
 * ApiErrorCode IntDef list the codes known to this client.
 */
package jp.co.calsazo.templateproject.model.data;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

public class ApiError extends DataModel {
/* -----------------------------------------------------------------------------------------
 * Constructor
 * -----------------------------------------------------------------------------------------
 */

    public ApiError(JSONObject jsonObject) throws Exception {
        // The parsing is done right in the constructor, unlike the other models. A null object
        // throws before any field is set.
        if (jsonObject == null) throw new Exception();

        // message
        if (!jsonObject.isNull("message")) {
            this.message = jsonObject.optString("message", null);
        }

        // error_code
        this.errorCode = jsonObject.optInt("error_code");
    }

/* -----------------------------------------------------------------------------------------
 * Property
 * -----------------------------------------------------------------------------------------
 */

    private String message; // message

    private
    @ApiErrorCode
    int errorCode; // error_code

/* -----------------------------------------------------------------------------------------
 * Common Function
 * -----------------------------------------------------------------------------------------
 */

    public boolean isAuthError() {
        // Only 401001, 401002 and 401004 count as auth errors. 401003 (token expired) and 401005
        // to 401007 return false here and match neither group.
        switch (errorCode) {
            case ERROR_CODE_TOKEN_EMPTY:
            case ERROR_CODE_TOKEN_INVALID:
            case ERROR_CODE_PASSWORD_CHANGED:
                return true;
            default:
                return false;
        }
    }

    public boolean isTokenRefreshError() {
        // True only for the three refresh-token codes, 401008 to 401010. For example, 401009
        // returns true here and false from isAuthError, so the two groups never overlap.
        switch (errorCode) {
            case ERROR_CODE_REFRESH_TOKEN_INVALID:
            case ERROR_CODE_REFRESH_TOKEN_EXPIRED:
            case ERROR_CODE_REFRESH_TOKEN_PASSWORD_CHANGE:
                return true;
            default:
                return false;
        }
    }

/* -----------------------------------------------------------------------------------------
 * Getter
 * -----------------------------------------------------------------------------------------
 */

    public String getMessage() {
        return message;
    }

    public
    @ApiErrorCode
    int getErrorCode() {
        return errorCode;
    }

/* -----------------------------------------------------------------------------------------
 * ApiErrorCode
 * -----------------------------------------------------------------------------------------
 */

    @IntDef({
            // With source retention, this list only guides lint checks on the annotated field and
            // getter. A code from the server that is not listed is still stored and returned as
            // is.
            ERROR_CODE_PARAM_INCORRECTLY,
            ERROR_CODE_EXTERNAL_SERVER_ERROR,
            ERROR_CODE_SERVER_ERROR,
            ERROR_CODE_ACCOUNT_SUSPENDED,
            ERROR_CODE_MATCH_REQUIREMENT_FAILED,
            ERROR_CODE_TOKEN_EMPTY,
            ERROR_CODE_RANKING_PREFECTURE_NOT_SET,
            ERROR_CODE_TOKEN_INVALID,
            ERROR_CODE_TOKEN_EXPIRED,
            ERROR_CODE_PASSWORD_CHANGED,
            ERROR_CODE_WRONG_PASSWORD,
            ERROR_CODE_ACCOUNT_ROCKED,
            ERROR_CODE_CERTIFY_FAILED,
            ERROR_CODE_REFRESH_TOKEN_INVALID,
            ERROR_CODE_REFRESH_TOKEN_EXPIRED,
            ERROR_CODE_REFRESH_TOKEN_PASSWORD_CHANGE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ApiErrorCode {
    }

    /** エラー一覧 ここから **/

    public final static int ERROR_CODE_PARAM_INCORRECTLY = 400001; // バリデーションエラー
    public final static int ERROR_CODE_EXTERNAL_SERVER_ERROR = 500001; // 外部接続されているサーバが障害を起こした場合
    public final static int ERROR_CODE_SERVER_ERROR = 500002; // サーバーエラー

    public final static int ERROR_CODE_ACCOUNT_SUSPENDED = 403002; // アカウント停止されている
    public final static int ERROR_CODE_MATCH_REQUIREMENT_FAILED = 403001; // 利用資格無し
    /**
     * Listed in ApiErrorCode but in neither group check, so it is left to callers to handle.
     */
    public final static int ERROR_CODE_RANKING_PREFECTURE_NOT_SET = 404002;

    public final static int ERROR_CODE_TOKEN_EMPTY = 401001; // Authorizationが指定されていない
    public final static int ERROR_CODE_TOKEN_INVALID = 401002; // 不正なtoken
    public final static int ERROR_CODE_TOKEN_EXPIRED = 401003; // token期限切れ
    public final static int ERROR_CODE_PASSWORD_CHANGED = 401004; // パスワードが変更された
    public final static int ERROR_CODE_WRONG_PASSWORD = 401007; // パスワード間違い
    public final static int ERROR_CODE_ACCOUNT_ROCKED = 401006; // アカウントがロックされた
    public final static int ERROR_CODE_CERTIFY_FAILED = 401005; // 認証失敗

    public final static int ERROR_CODE_REFRESH_TOKEN_INVALID = 401008; // Refresh Token無効
    public final static int ERROR_CODE_REFRESH_TOKEN_EXPIRED = 401009; // Refresh Token期限切れ
    public final static int ERROR_CODE_REFRESH_TOKEN_PASSWORD_CHANGE = 401010; // Refresh Token パスワードが変更された

/* -----------------------------------------------------------------------------------------
 * /エラー一覧 ここまで
 * -----------------------------------------------------------------------------------------
 */

}
