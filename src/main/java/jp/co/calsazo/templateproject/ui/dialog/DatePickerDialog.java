/*
 * Lets the user pick a calendar date and reports it to a listener. Callers may set a default and a
 * maximum date before the view is built, and initPicker applies them to the DatePicker. On OK, the
 * picker's fields become a year/month/day string that DateTimeUtil parses back into a Date for the
 * listener. Cancel only notifies the listener.
 */
package jp.co.calsazo.templateproject.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

public class DatePickerDialog extends PickerDialog {

    private final String TAG = DatePickerDialog.class.getSimpleName();
    /**
     * Produces year/month/day with no zero padding, which matches DATE_CONVERT_FORMAT so the
     * string parses back.
     */
    private final String DATE_FORMAT = "%d/%d/%d";
    private final String DATE_CONVERT_FORMAT = "yyyy/M/d";

    private DatePickerDialogListener datePickerDialogListener;

    private Date maxDate;
    private Date defaultDate;

    private DatePicker datePicker;

    public interface DatePickerDialogListener {

        void onSelectedDate(Date date);

        //キャンセルしてダイアログを閉じます
        void onCanceled();
    }

    public DatePickerDialog() {
        // Unless setMaxDate is called, dates after the moment of construction cannot be chosen.
        // setMaxDate(null) lifts the limit because initPicker skips a null maxDate.
        maxDate = new Date();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The inherited layout field is assigned before delegating to PickerDialog.onCreateDialog,
        // so it names the date-picker layout when the dialog is built.
        layoutId = R.layout.dialog_fragment_datepicker;

        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * デフォルト日付のセット（デフォルト: 現在日時）
     * @param date
     */
    public void setDefaultDate(Date date) {
        this.defaultDate = date;
    }

    /**
     * 表示の最終日付の設定
     * @param date
     */
    public void setMaxDate(Date date) {
        this.maxDate = date;
    }

    @Override
    void initPicker(View view) {
        datePicker = (DatePicker)view.findViewById(R.id.picker);

        if (maxDate != null) {
            datePicker.setMaxDate(maxDate.getTime());
        }

        if (defaultDate != null) {

            Calendar calender = DateTimeUtil.getCalender(defaultDate);
            // Calendar.MONTH is zero-based, the same base that updateDate expects, so no
            // adjustment is made here, unlike in onClickedOk.
            datePicker.updateDate(calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DATE));
        }

    }

    /**
     * getMonth is zero-based, so 1 is added before formatting. For example, picker month 0, day 5
     * gives "y/1/5", which the yyyy/M/d pattern reads as the fifth of the first month. The
     * listener receives whatever DateTimeUtil returns.
     */
    @Override
    void onClickedOk() {
        //選択された日付を送信する
        String dateString = String.format(Locale.JAPAN, DATE_FORMAT, datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth());
        IDTDebugLog.d(TAG, "dateString: " + dateString);

        Date date = DateTimeUtil.formatToDateFromString(dateString, DATE_CONVERT_FORMAT);
        IDTDebugLog.d(TAG, "result: " + date);

        //イベントを送信する
        if (datePickerDialogListener != null) {
            datePickerDialogListener.onSelectedDate(date);
        }
    }

    @Override
    void onClickedCancel() {
        //キャンセルイベントを送信する
        if (datePickerDialogListener != null) {
            datePickerDialogListener.onCanceled();
        }
    }

    public void setDatePickerDialogListener(DatePickerDialogListener datePickerDialogListener) {
        this.datePickerDialogListener = datePickerDialogListener;
    }
}
