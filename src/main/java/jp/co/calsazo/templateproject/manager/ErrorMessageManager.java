/*
 * Turns int error codes and ApiError objects into error dialogs by chaining the public
 * showErrorDialog overloads down to two private builders, which create an IDTSimpleDialog and show
 * it through the caller's FragmentManager. An int code first goes through convertNetworkErrorCode,
 * which folds the four codes accepted by isNetworkErrorCode into APP_ERROR_HTTP_ERROR. The switch
 * then picks a string resource, and the final code becomes the dialog title as text. An ApiError
 * skips that mapping. The class keeps no state, and every path shows nothing when the
 * FragmentManager is null.
 */
package jp.co.calsazo.templateproject.manager;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.ui.dialog.IDTSimpleDialog;

public class ErrorMessageManager {

    /**
     * Each code in this block has its own case in the switch below, which picks the string
     * resource of the same number; its decimal text becomes the dialog title.
     */
    public static final int APP_ERROR_PASSWORD_MISS_MATCH = 600001;
    public static final int APP_ERROR_TICKET_NOT_ENOUGH = 600002;
    public static final int APP_ERROR_POINT_NOT_ENOUGH = 600003;
    public static final int APP_ERROR_CARD_NOT_CONFIRM = 600004;
    public static final int APP_ERROR_HTTP_ERROR = 600005;
    public static final int APP_ERROR_MATCHES_IMAGE_DL_FAILED_NULL = 600006;
    public static final int APP_ERROR_NICKNAME_NULL = 600007;
    public static final int APP_ERROR_MY_ARCADE_NULL = 600008;
    public static final int APP_ERROR_NICKNAME_ARCADE_NULL = 600009;
    public static final int APP_ERROR_NFC_NAME_NULL = 600010;
    public static final int APP_ERROR_DB_INSERT_FAILED = 600011;

    /**
     * These codes have no case of their own in the switch. Only the four listed in
     * isNetworkErrorCode become APP_ERROR_HTTP_ERROR; any other, such as 1000, 1002 or 3001, falls
     * to the default branch and is shown as APP_ERROR_OTHERS.
     */
    public static final int API_MANAGER_ERROR_OTHER_ERROR = 1000;
    public static final int API_MANAGER_ERROR_REQUEST_ERROR = 1001;
    public static final int API_MANAGER_ERROR_TOKEN_REFRESH_ERROR = 1002;
    public static final int API_MANAGER_ERROR_API_SERVER_ERROR = 1003;
    public static final int FILE_DL_MANAGER_ERROR_OTHER_ERROR = 2000;
    public static final int FILE_DL_MANAGER_ERROR_REQUEST_ERROR = 2001;
    public static final int FILE_DL_MANAGER_ERROR_SERVER_ERROR = 2002;
    public static final int PNOTE_MANAGER_ERROR_OTHER_ERROR = 3000;
    public static final int PNOTE_MANAGER_ERROR_REQUEST_ERROR = 3001;
    public static final int PNOTE_MANAGER_ERROR_PNOTE_ERROR = 3003;
    /**
     * Used for unmatched codes and for a null ApiError; it has no case in the switch, so it
     * reaches the default branch too.
     */
    public static final int APP_ERROR_OTHERS = 999999;

    /**
     * Marker annotation with no members, placed on convertNetworkErrorCode.
     */
    public @interface AppErrorCode {
    }

    /**
     * A non-null error is shown as it is: its numeric code becomes the title and its message the
     * text, with no mapping and no setCancelable call. A null error falls back to APP_ERROR_OTHERS
     * through the int path, which is cancelable.
     */
    public static void showErrorDialog(ApiError error, DialogInterface.OnClickListener listener, FragmentManager fragmentManager, String tag) {
        if (null != error) {
            ErrorMessageManager.showErrorDialog(String.valueOf(error.getErrorCode()), error.getMessage(), listener, fragmentManager, tag);
        } else {
            ErrorMessageManager.showErrorDialog(APP_ERROR_OTHERS, listener, fragmentManager, tag);
        }
    }

    public static void showErrorDialog(ApiError error, FragmentManager fragmentManager, String tag) {
        ErrorMessageManager.showErrorDialog(error, null, fragmentManager, tag);
    }

    /**
     * Example: 2002 is a network code and becomes 600005, while 600003 is returned unchanged.
     */
    @AppErrorCode
    private static int convertNetworkErrorCode(int errorCode) {
        if (ErrorMessageManager.isNetworkErrorCode(errorCode)) {
            return ErrorMessageManager.APP_ERROR_HTTP_ERROR;
        } else {
            return errorCode;
        }
    }

    public static void showErrorDialog(
            int errorCode,
            DialogInterface.OnClickListener listener,
            FragmentManager fragmentManager,
            String tag
    ) {
        ErrorMessageManager.showErrorDialog(
                errorCode,
                listener,
                fragmentManager,
                tag,
                true
        );
    }

    /**
     * Example: 1001 is converted to 600005, picks error_600005 and titles the dialog "600005". 42
     * matches no case, so the default branch switches both title and message to the 999999 pair,
     * which keeps the title in line with the generic message.
     */
    public static void showErrorDialog(
            int errorCode,
            DialogInterface.OnClickListener listener,
            FragmentManager fragmentManager,
            String tag,
            boolean cancelable
            ) {
        int convertErrorCode = convertNetworkErrorCode(errorCode);
        int messageId;
        switch (convertErrorCode) {
            case APP_ERROR_PASSWORD_MISS_MATCH:
                messageId = R.string.error_600001;
                break;
            case APP_ERROR_TICKET_NOT_ENOUGH:
                messageId = R.string.error_600002;
                break;
            case APP_ERROR_POINT_NOT_ENOUGH:
                messageId = R.string.error_600003;
                break;
            case APP_ERROR_CARD_NOT_CONFIRM:
                messageId = R.string.error_600004;
                break;
            case APP_ERROR_HTTP_ERROR:
                messageId = R.string.error_600005;
                break;
            case APP_ERROR_MATCHES_IMAGE_DL_FAILED_NULL:
                messageId = R.string.error_600006;
                break;
            case APP_ERROR_NICKNAME_NULL:
                messageId = R.string.error_600007;
                break;
            case APP_ERROR_MY_ARCADE_NULL:
                messageId = R.string.error_600008;
                break;
            case APP_ERROR_NICKNAME_ARCADE_NULL:
                messageId = R.string.error_600009;
                break;
            case APP_ERROR_NFC_NAME_NULL:
                messageId = R.string.error_600010;
                break;
            case APP_ERROR_DB_INSERT_FAILED:
                messageId = R.string.error_600011;
                break;
            default:
                convertErrorCode = APP_ERROR_OTHERS;
                messageId = R.string.error_999999;
                break;
        }
        ErrorMessageManager.showErrorDialog(
                String.valueOf(convertErrorCode),
                messageId,
                listener,
                fragmentManager,
                tag,
                cancelable
        );
    }

    public static void showErrorDialog(int errorCode, FragmentManager fragmentManager, String tag) {
        ErrorMessageManager.showErrorDialog(errorCode, null, fragmentManager, tag);
    }

    /**
     * A null FragmentManager returns early, so no dialog appears and the listener never runs.
     * Unlike the int-message builder, this one leaves cancelable untouched.
     */
    private static void showErrorDialog(String title, String message, DialogInterface.OnClickListener listener, FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            return;
        }

        IDTSimpleDialog dialog = new IDTSimpleDialog();
        dialog.setUpDialog(title, message);
        dialog.setPositiveListener(listener);
        dialog.show(fragmentManager, tag);
    }

    /**
     * Same flow as the String-message builder, but the message is a string resource id, and
     * cancelable is set before show.
     */
    private static void showErrorDialog(String title, int message, DialogInterface.OnClickListener listener, FragmentManager fragmentManager, String tag,  boolean cancelable) {
        if (fragmentManager == null) {
            return;
        }

        IDTSimpleDialog dialog = new IDTSimpleDialog();
        dialog.setUpDialog(title, message);
        dialog.setPositiveListener(listener);
        dialog.setCancelable(cancelable);
        dialog.show(fragmentManager, tag);
    }

    /**
     * Only the request and server errors of the API and file download ranges count here; the
     * other-error and token refresh codes do not.
     */
    public static boolean isNetworkErrorCode(int errorCode) {
        switch (errorCode) {
            case API_MANAGER_ERROR_REQUEST_ERROR:
            case API_MANAGER_ERROR_API_SERVER_ERROR:
            case FILE_DL_MANAGER_ERROR_REQUEST_ERROR:
            case FILE_DL_MANAGER_ERROR_SERVER_ERROR:
                return true;
            default:
                return false;
        }
    }

}
