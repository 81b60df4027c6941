/*
 * Builds an AlertDialog with a title, a message, a positive button and an optional negative
 * button. Each text can be given as a String or as a string resource id. The setUpDialog overloads
 * and setters only store values; onCreateDialog resolves them, and a non-null String beats an id
 * greater than 0. Button clicks go to the stored OnClickListeners, and a cancel reaches
 * cancelListener through onCancel.
 */
package jp.co.calsazo.templateproject.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import jp.co.calsazo.templateproject.R;

public class IDTSimpleDialog extends DialogFragment {

    private String title;
    /**
     * 0 means no resource, because onCreateDialog only uses ids greater than 0.
     */
    private int titleTextId = 0;
    private String message;
    private int messageTextId = 0;
    private String positiveButtonLabel;
    /**
     * Starts at the shared positive label, so a dialog given only text still gets a labelled
     * positive button.
     */
    private int positiveButtonTextId = R.string.idt_dialog_default_positive_button;
    private String negativeButtonLabel;
    /**
     * While this stays 0 and negativeButtonLabel is null, the dialog has no negative button.
     */
    private int negativeButtonTextId = 0;

    //ボタンイベント
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    //バックボタンキャンセルでイベント発火
    private OnCancelListener cancelListener;

    //--------------------------------------------------------------------------------------------------------------------------
    //setUpDialog系
    //--------------------------------------------------------------------------------------------------------------------------
    public void setUpDialog(@Nullable String title, @Nullable String message, @Nullable String positiveButtonLabel, @Nullable OnClickListener positiveListener, @Nullable String negativeButtonLabel, @Nullable OnClickListener negativeListener, @Nullable OnCancelListener cancelListener) {
        this.title = title;
        this.message = message;
        this.positiveButtonLabel = positiveButtonLabel;
        this.positiveListener = positiveListener;
        this.negativeButtonLabel = negativeButtonLabel;
        this.negativeListener = negativeListener;
        this.cancelListener = cancelListener;
    }

    public void setUpDialog(@Nullable String title, @Nullable String message, @Nullable String positiveButtonLabel, @Nullable OnClickListener positiveListener, @Nullable OnCancelListener cancelListener) {
        this.setUpDialog(title, message, positiveButtonLabel, positiveListener, null, null, cancelListener);
    }

    public void setUpDialog(@Nullable String title, @Nullable String message, @Nullable String positiveButtonLabel, @Nullable OnClickListener positiveListener) {
        this.setUpDialog(title, message, positiveButtonLabel, positiveListener, null, null, null);
    }

    /**
     * Sets the id texts but not the Strings, so a message or label String stored earlier still
     * wins over these ids in onCreateDialog.
     */
    public void setUpDialog(@Nullable String title, @StringRes int messageTextId, @StringRes int positiveButtonTextId, @Nullable OnClickListener positiveListener, @StringRes int negativeButtonTextId, @Nullable OnClickListener negativeListener, @Nullable OnCancelListener cancelListener) {
        this.title = title;
        this.messageTextId = messageTextId;
        this.positiveButtonTextId = positiveButtonTextId;
        this.positiveListener = positiveListener;
        this.negativeButtonTextId = negativeButtonTextId;
        this.negativeListener = negativeListener;
        this.cancelListener = cancelListener;
    }

    public void setUpDialog(@Nullable String title, @StringRes int messageTextId, @StringRes int positiveButtonTextId, @Nullable OnClickListener positiveListener, @Nullable OnCancelListener cancelListener) {
        // Passing 0 for the negative id drops the negative button unless a negative label String
        // was stored.
        this.setUpDialog(title, messageTextId, positiveButtonTextId, positiveListener, 0, null, cancelListener);
    }

    public void setUpDialog(@Nullable String title, @StringRes int messageTextId, @StringRes int positiveButtonTextId, @Nullable OnClickListener positiveListener) {
        this.setUpDialog(title, messageTextId, positiveButtonTextId, positiveListener, 0, null, null);
    }

    public void setUpDialog(@Nullable String title, @Nullable String message) {
        // With a null positive label, the button falls back to positiveButtonTextId, whose field
        // default is the shared positive label.
        this.setUpDialog(title, message, null, null, null, null, null);
    }

    public void setUpDialog(@Nullable String title, @StringRes int messageTextId) {
        // Passes the default positive label explicitly, so it replaces any positive id set
        // earlier.
        this.setUpDialog(title, messageTextId, R.string.idt_dialog_default_positive_button, null);
    }

    //--------------------------------------------------------------------------------------------------------------------------
    //セッター
    //--------------------------------------------------------------------------------------------------------------------------
    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public void setTitleTextId(@StringRes int id) {
        this.titleTextId = id;
    }

    public void setMessage(@Nullable String message) {
        this.message = message;
    }

    public void setMessageTextId(@StringRes int id) {
        this.messageTextId = id;
    }

    public void setPositiveButtonLabel(@Nullable String positiveButtonLabel) {
        this.positiveButtonLabel = positiveButtonLabel;
    }

    public void setNegativeButtonLabel(@Nullable String negativeButtonLabel) {
        this.negativeButtonLabel = negativeButtonLabel;
    }

    public void setPositiveButtonTextId(@StringRes int id) {
        this.positiveButtonTextId = id;
    }

    public void setNegativeButtonTextId(@StringRes int id) {
        this.negativeButtonTextId = id;
    }

    public void setPositiveListener(@Nullable OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeListener(@Nullable OnClickListener listener) {
        this.negativeListener = listener;
    }

    public void setCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses getActivity(), so the dialog can only be built while the fragment is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        //titleのセット
        if(this.title != null) {
            // titleTextId is consulted only when title is null. With neither set, the dialog shows
            // no title; the message follows the same rule.
            builder.setTitle(this.title);
        } else if (this.titleTextId > 0){
            builder.setTitle(this.titleTextId);
        }

        //messageのセット
        if(this.message != null) {
            builder.setMessage(this.message);
        } else if (this.messageTextId > 0){
            builder.setMessage(this.messageTextId);
        }

        //isPositive
        if(this.positiveButtonLabel != null) {
            builder.setPositiveButton(this.positiveButtonLabel, this.positiveListener);
        } else if (this.positiveButtonTextId > 0){
            // The else below is reached only when the id was set to 0 or less, for example by
            // setPositiveButtonTextId(0), so a positive button is added in every case.
            builder.setPositiveButton(this.positiveButtonTextId, this.positiveListener);
        } else {
            builder.setPositiveButton(R.string.idt_dialog_default_positive_button, this.positiveListener);
        }

        //isNegative
        if(this.negativeButtonLabel != null) {
            // A negative button appears only when a label String or an id above 0 exists.
            builder.setNegativeButton(this.negativeButtonLabel, this.negativeListener);
        } else if(this.negativeButtonTextId > 0) {
            builder.setNegativeButton(this.negativeButtonTextId, this.negativeListener);
        }

        //DialogInterfaceを生成してreturnする
        return builder.create();
    }

    //キャンセルしたときのイベントハンドラ（backボタン押したときとか）
    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs for cancels such as the back button, not for button clicks; the caller's listener
        // is optional and receives the same dialog.
        super.onCancel(dialog);
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialog);
        }
    }

}
