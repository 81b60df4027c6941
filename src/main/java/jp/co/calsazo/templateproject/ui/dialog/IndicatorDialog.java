/*
 * Shows a full-screen, transparent, non-cancelable indicator and keeps it visible while show
 * requests are outstanding. showIndicator and dismissIndicator keep a count per FragmentManager in
 * a static map. Only a show that finds a count of 0 creates the dialog, and only a dismiss that
 * finds 1 or less closes it. The close travels as WHAT_DISMISS through DialogBaseFragment's
 * handler to processMessage.
 */
package jp.co.calsazo.templateproject.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;

public class IndicatorDialog extends DialogBaseFragment implements DialogBaseFragment.DialogFragmentHandler.FragmentHandlerInterface{

    private static final String INDICATOR_TAG = "IndicatorDialog";
    private static final int WHAT_DISMISS = 100;

    public static void showIndicator(FragmentManager manager) {
        if(manager == null) {
            return;
        }

        int count = getCount(manager);
        if(count == 0) {
            new IndicatorDialog().show(manager, INDICATOR_TAG);
        }

        // Example: two showIndicator calls leave a count of 2, so the first dismissIndicator
        // lowers it to 1 and the second closes the dialog.
        showCounter.put(manager.toString(), count + 1);
    }

    /**
     *
     * @param manager
     * @return FragmentManagerに対応する表示数。無ければ0。引数が無ければ-1
     */
    private static int getCount(FragmentManager manager) {
        if(manager == null) {
            return -1;
        }

        // Keys are manager.toString(), so two managers share one count only if their strings
        // match.
        Integer count = showCounter.get(manager.toString());
        return count == null ? 0 : count.intValue();
    }

    public static void dismissIndicator(FragmentManager manager) {
        if(manager == null) {
            return;
        }

        int count = getCount(manager);
        if(count <= 1) {
            //カウントが 1 以下ならダイアログを閉じる
            Fragment indicatorDialog = manager.findFragmentByTag(INDICATOR_TAG);
            // The class check stops a different fragment stored under the same tag from being
            // cast.
            if (indicatorDialog != null && indicatorDialog.getClass() == IndicatorDialog.class) {
                ((IndicatorDialog) indicatorDialog).sendMessage(WHAT_DISMISS, null);
            }

            // The entry is removed even when no dialog was found, so a dismiss without a matching
            // show leaves nothing behind.
            showCounter.remove(manager.toString());
        } else  {
            // A count above 1 means other callers still want the indicator, so only the count is
            // lowered.
            showCounter.put(manager.toString(), count - 1);
        }
    }

    //nullを許可しない FragmentManagerの文字列をkeyとする Dialogの表示数をカウントするMap
    private static final Map<String, Integer> showCounter = new HashMap<>();

    public IndicatorDialog() {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.dialog_fragment_indicator, null);

        Dialog dialog = new Dialog(getActivity(), R.style.PlatoTransparentDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnCancelListener(null);
        dialog.setContentView(view);
        // A transparent window background and a match-parent layout make the dialog cover the
        // whole screen, with only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setCancelable(false); //Backボタンキャンセル停止

        return dialog;
    }

    @Override
    public void processMessage(Message message) {
        // Only WHAT_DISMISS is acted on; any other code is ignored.
        if (message != null && message.what == WHAT_DISMISS) {
            this.dismiss();
        }
    }
}
