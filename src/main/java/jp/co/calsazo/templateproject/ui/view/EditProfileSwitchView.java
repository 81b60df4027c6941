/*
 * Profile edit row wrapping a SwitchCompat that forwards only user-driven check changes to its
 * host listener. A touch listener raises the isTouched flag, and the switch's own check listener
 * consumes that flag and forwards the change. setChecked lowers the flag first, so programmatic
 * updates stay silent.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import jp.co.calsazo.templateproject.R;

public class EditProfileSwitchView extends EditProfileItemBaseView {

    private SwitchCompat switchCompat;

    /**
     * Set by any touch on the switch and cleared by the next check change or by setChecked. Changes
     * from setChecked are therefore not forwarded.
     */
    private boolean isTouched;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public EditProfileSwitchView(Context context) {
        super(context);
    }

    public EditProfileSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditProfileSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean isChecked) {
        isTouched = false;
        switchCompat.setChecked(isChecked);
    }

    public boolean isChecked() {
        // Reads straight from the switch, so it reflects both user changes and setChecked changes.
        return switchCompat.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    protected void init() {
        switchCompat = (SwitchCompat) findViewById(R.id.switch_compat);

        //ユーザのタッチによるSwitchのON/OFF操作を監視する
        switchCompat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouched = true;
                // Returning false leaves the touch unconsumed, so the switch still handles it and
                // toggles normally.
                return false;
            }
        });

        //Switchのタッチによるの状態変化のみをHostに通知する
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isTouched) {
                    // Clearing the flag here means one touch forwards at most one change; a later
                    // change with no new touch is dropped.
                    isTouched = false;

                    if (onCheckedChangeListener != null) {
                        // The host receives the inner SwitchCompat as buttonView, not this row.
                        onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                    }

                }
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_edit_profile_switch;
    }

}
