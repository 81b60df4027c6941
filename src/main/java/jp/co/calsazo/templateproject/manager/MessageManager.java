/*
 * Builds message dialogs from string resource ids or plain strings. Each resource-id overload
 * fills in defaults and delegates to the nine-argument method. When a title or negative button is
 * omitted, those overloads pass 0 for its id and null for its listener, and they use the yes and
 * no button resources unless the caller gives a button id. Nothing is kept between calls, and a
 * null FragmentManager makes every path return without showing anything.
 */
package jp.co.calsazo.templateproject.manager;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.dialog.IDTSimpleDialog;

public class MessageManager {

    /**
     * Single-button form with no title id: the yes button runs positiveListener, and
     * cancelListener is passed through unchanged.
     */
    public static void showMessageDialog(int messageId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnCancelListener cancelListener, FragmentManager fragmentManager, String tag) {
        MessageManager.showMessageDialog(0, messageId, R.string.dialog_button_yes, positiveListener, 0, null, cancelListener, fragmentManager, tag);
    }

    public static void showTitleMessageDialog(int titleId, int messageId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnCancelListener cancelListener, FragmentManager fragmentManager, String tag) {
        MessageManager.showMessageDialog(titleId, messageId, R.string.dialog_button_yes, positiveListener, 0, null, cancelListener, fragmentManager, tag);
    }

    /**
     * Two-button form with yes and no buttons, each with its own listener.
     */
    public static void showMessageDialog(int messageId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener, FragmentManager fragmentManager, String tag) {
        MessageManager.showMessageDialog(0, messageId, R.string.dialog_button_yes, positiveListener, R.string.dialog_button_no, negativeListener, cancelListener, fragmentManager, tag);
    }

    public static void showTitleMessageDialog(int titleId, int messageId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener, FragmentManager fragmentManager, String tag) {
        MessageManager.showMessageDialog(titleId, messageId, R.string.dialog_button_yes, positiveListener, R.string.dialog_button_no, negativeListener, cancelListener, fragmentManager, tag);
    }

    /**
     * Keeps a single button but lets the caller choose its text resource.
     */
    public static void showMessageDialog(int messageId, int positiveId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnCancelListener cancelListener, FragmentManager fragmentManager, String tag) {
        MessageManager.showMessageDialog(0, messageId, positiveId, positiveListener, 0, null, cancelListener, fragmentManager, tag);
    }

    /**
     * Two-button form that uses its own positive button resource and a cancel button resource
     * instead of yes and no.
     */
    public static void showSegaIdConnectDialog(int messageId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener, FragmentManager fragmentManager, String tag) {
        MessageManager.showMessageDialog(0, messageId, R.string.dialog_button_sega_id_status, positiveListener, R.string.dialog_button_cancel, negativeListener, cancelListener, fragmentManager, tag);
    }

    /**
     * Sets every id and listener on the dialog before show. Any 0 from the shorter overloads
     * arrives here unchanged, so how it is handled is left to IDTSimpleDialog.
     */
    public static void showMessageDialog(int titleId, int messageId, int positiveId, DialogInterface.OnClickListener positiveListener, int negativeId, DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener, FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            return;
        }

        IDTSimpleDialog dialog = new IDTSimpleDialog();
        dialog.setTitleTextId(titleId);
        dialog.setMessageTextId(messageId);
        dialog.setPositiveButtonTextId(positiveId);
        dialog.setPositiveListener(positiveListener);
        dialog.setNegativeButtonTextId(negativeId);
        dialog.setNegativeListener(negativeListener);
        dialog.setCancelListener(cancelListener);
        dialog.show(fragmentManager, tag);
    }

    /**
     * String variant with no defaults, so the caller supplies every label. All of it goes to
     * setUpDialog in one call.
     */
    public static void showMessageDialog(String title, String message, String positive, DialogInterface.OnClickListener positiveListener, String negative, DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener, FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            return;
        }

        IDTSimpleDialog dialog = new IDTSimpleDialog();
        dialog.setUpDialog(title, message, positive, positiveListener, negative, negativeListener, cancelListener);
        dialog.show(fragmentManager, tag);
    }

}
