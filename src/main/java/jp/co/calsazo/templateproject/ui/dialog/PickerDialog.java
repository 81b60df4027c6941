/*
 * Builds an AlertDialog around a subclass layout: onCreateDialog inflates layoutId, lets the
 * subclass set up the picker through initPicker, then adds OK and cancel buttons that call
 * onClickedOk and onClickedCancel. A cancel by back press or an outside touch also ends in
 * onClickedCancel.
 */
package jp.co.calsazo.templateproject.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Base of the picker dialogs: shows the subclass's layout with OK and cancel buttons and hands
 * the choice back to the subclass.
 */
public abstract class PickerDialog extends DialogFragment {

    /**
     * Set by the subclass in onCreateDialog before calling super.
     */
    @LayoutRes
    int layoutId;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog takes it as its view; layoutId must
        // already hold the subclass layout by this point.
        View view = View.inflate(getContext(), layoutId, null);
        initPicker(view);

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClickedOk();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClickedCancel();
                    }
                })
                .create();
    }

    /**
     * Cancelling the dialog without a button goes to the same callback as the cancel button, so
     * the subclass has one path for giving up.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onClickedCancel();
    }

    abstract void initPicker(View view);

    abstract void onClickedOk();

    abstract void onClickedCancel();
}
