/*
 * Base for dialog screens; when attached to a ModalActivity it calls setBackTransparent on it, and
 * other hosts get only the default attach.
 */
package jp.co.calsazo.templateproject.ui.fragment.dialog;

import android.content.Context;

import jp.co.calsazo.templateproject.ui.activity.ModalActivity;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;

/**
 * 共通ダイアログフラグメント
 */
public abstract class BaseDialogFragment extends IDTBaseFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ModalActivity) {
            ModalActivity modalActivity = (ModalActivity) context;
            modalActivity.setBackTransparent();
        }
    }

}
