/*
 * Lets the user pick an integer between configured bounds and passes it to
 * NumberPickerDialogListener. setValue stores the minimum, maximum and default and corrects them
 * before the dialog is shown. initPicker copies them onto the NumberPicker from the shared
 * item-picker layout. OK forwards the current value, and Cancel sends onCanceled.
 */
package jp.co.calsazo.templateproject.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.NumberPicker;

import jp.co.calsazo.templateproject.R;

public class NumberPickerDialog extends PickerDialog {

    private NumberPicker picker;

    private int minValue;
    private int maxValue;
    private int defaultValue;

    private NumberPickerDialogListener numberPickerDialogListener;

    public interface NumberPickerDialogListener {

        void onSelectedValue(int selectedValue);

        //キャンセルしてダイアログを閉じます
        void onCanceled();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reuses the item-picker layout, which holds the NumberPicker found by R.id.picker.
        layoutId = R.layout.dialog_fragment_itempicker;

        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * 値のセット
     * @param minValue 見せられる最小値
     * @param maxValue 見せられる最大値
     */
    public void setValue(int minValue, int maxValue) {
        // The default becomes the minimum, and it is checked after any correction of the minimum
        // below.
        this.setValue(minValue, maxValue, minValue);
    }

    public void setValue(int minValue, int maxValue, int defaultValue) {
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.defaultValue = defaultValue;

        // Only the minimum is corrected here. For example, setValue(5, 2) becomes range 0..2, and
        // its default 5 then falls back to 0.
        if(this.minValue < 0 || this.maxValue < this.minValue) {
            this.minValue = 0;
        }

        // Runs after the minimum fix, so an out-of-range default moves to the corrected minimum.
        if (this.defaultValue < this.minValue || this.defaultValue > this.maxValue) {
            this.defaultValue = this.minValue;
        }
    }

    public void setNumberPickerDialogListener(NumberPickerDialogListener listener) {
        this.numberPickerDialogListener = listener;
    }

    @Override
    void initPicker(View view) {
        //custom preview
        picker = (NumberPicker)view.findViewById(R.id.picker);
        picker.clearFocus();

        //デフォルトのフォーカス制御（テキストボックスにフォーカスしないように[一回このように指示をしないと常にフォーカスされる]）
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // If setValue was never called, all three fields are still 0 and the picker shows only 0.
        picker.setMinValue(this.minValue);
        picker.setMaxValue(this.maxValue);
        picker.setValue(this.defaultValue);
    }


    @Override
    void onClickedOk() {
        if (numberPickerDialogListener != null) {
            numberPickerDialogListener.onSelectedValue(picker.getValue());
        }
    }

    @Override
    void onClickedCancel() {
        if (numberPickerDialogListener != null) {
            numberPickerDialogListener.onCanceled();
        }
    }
}
