/*
 * Lets the user choose one string from a list and reports its index to a listener. The items and a
 * starting index are stored by setItems or setDefaultItem before the dialog is shown. initPicker
 * maps NumberPicker values 0 to n-1 onto the strings, so the picker value is the item index. OK
 * passes that value to ItemPickerDialogListener, and Cancel sends onCanceled.
 */
package jp.co.calsazo.templateproject.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

import jp.co.calsazo.templateproject.R;

public class ItemPickerDialog extends PickerDialog {

    private NumberPicker picker;

    private ItemPickerDialogListener itemPickerDialogListener;

    private String[] items;
    /**
     * When set through setItems(String[], int), this is kept within 0..items.length-1; failed name
     * lookups give 0.
     */
    private int defaultIndex;

    public interface ItemPickerDialogListener {

        void onSelectedItemIndex(int selectIndex);

        //キャンセルしてダイアログを閉じます
        void onCanceled();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assigned before PickerDialog.onCreateDialog runs, so the inherited field names the
        // item-picker layout when the dialog is built.
        layoutId = R.layout.dialog_fragment_itempicker;

        return super.onCreateDialog(savedInstanceState);
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------
    //アイテムセット
    //----------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * ItemPickerを表示させるときに必要なメソッド
     * ピッカーで表示させる文字列のセット
     * デフォルト: 0
     * @param items
     */
    public void setItems(@NonNull List<String> items) {
        this.setItems(items, 0);
    }

    public void setItems(@NonNull String[] items) {
        this.setItems(items, 0);
    }

    public void setItems(@NonNull List<String> items, int defaultIndex) {
        // A null list leaves the earlier items and index unchanged.
        if (items != null) {
            this.setItems(items.toArray(new String[items.size()]), defaultIndex);
        }
    }

    /**
     *
     * ピッカーで表示させる文字列のセット
     * @param items
     * @param defaultItem devaultで選択させたいitem名
     */
    public void setItems(@NonNull List<String> items, String defaultItem) {
        if (items != null) {
            // The index is looked up after the new array is stored, because getItemIndex searches
            // it. An unknown or null name gives index 0.
            this.setItems(items.toArray(new String[items.size()]));
            this.defaultIndex = getItemIndex(defaultItem);
        }
    }

    /**
     * ピッカーで表示させる文字列のセット
     * @param items
     * @param defaultIndex デフォルトで表示させたいindex
     */
    public void setItems(@NonNull String[] items, int defaultIndex) {
        this.items = items;
        // An out-of-range index resets to 0; for example, 5 with three items gives 0, as does -1.
        if (defaultIndex < items.length && defaultIndex >= 0) {
            this.defaultIndex = defaultIndex;
        } else {
            this.defaultIndex = 0;
        }
    }
    //----------------------------------------------------------------------------------------------------------------------------------------------------


    //----------------------------------------------------------------------------------------------------------------------------------------------------
    //アイテムセット
    //----------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * デフォルトを指定文字列にする場合必要
     * デフォルト: 0
     * @param item
     */
    public void setDefaultItem(String item) {
        // Call this after setItems, because every setItems overload rewrites defaultIndex. Called
        // before any items exist, it yields 0.
        defaultIndex = getItemIndex(item);
    }

    private int getItemIndex(String item) {
        if (items == null || item == null) {
            return 0;
        }

        // Returns the first match, so duplicate strings resolve to the lowest index.
        for (int i=0; i<items.length; i++) {
            if(item.equals(items[i])) {
                return i;
            }
        }

        return 0;
    }
    //----------------------------------------------------------------------------------------------------------------------------------------------------

    public void setItemPickerDialogListener(ItemPickerDialogListener listener) {
        this.itemPickerDialogListener = listener;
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

        // With items null or empty, the picker keeps its default range and labels.
        if(items != null && items.length > 0) {
            picker.setDisplayedValues(items);
            // Relies on the picker's minimum being 0, so that values line up with array indexes;
            // setValue then starts on the chosen item.
            picker.setMaxValue(items.length - 1);
            picker.setValue(defaultIndex);
        }
    }

    @Override
    void onClickedOk() {
        // The value is an item index only when items were set; otherwise it is the picker's own
        // default value.
        sendSelectedEvent(picker.getValue());
    }
    @Override
    void onClickedCancel() {
        sendCancelEvent();
    }

    //キャンセルイベントを送信する
    private void sendCancelEvent() {
        if (itemPickerDialogListener != null) {
            itemPickerDialogListener.onCanceled();
        }
    }

    //選択されたイベントを送信する
    private void sendSelectedEvent(int index) {
        if (itemPickerDialogListener != null) {
            itemPickerDialogListener.onSelectedItemIndex(index);
        }
    }
}
