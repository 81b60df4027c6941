/*
 * Profile edit row with a text field: the base class inflates view_edit_profile_edit_text and then
 * calls init, which finds the EditText that the setters and getEditText use.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import jp.co.calsazo.templateproject.R;

/**
 * 文字入力機能が付いているEditProfile用の項目View
 */
public class EditProfileEditTextView extends EditProfileItemBaseView {

    /**
     * Assigned in init from the base constructor; it has no initializer, since one would run
     * afterwards and overwrite it.
     */
    private EditText editText;

    public EditProfileEditTextView(Context context) {
        super(context);
    }

    public EditProfileEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditProfileEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 入力をセットする。<br>
     * @param text 入力
     */
    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * 入力をセットする。<br>
     * @param resId 入力リソース
     */
    public void setText(int resId) {
        // Takes a string resource id, which is resolved to its text.
        editText.setText(resId);
    }

    /**
     * ヒントテキストをセットする。<br>
     * @param text ヒントテキスト
     */
    public void setHint(String text) {
        editText.setHint(text);
    }

    /**
     * ヒントテキストをセットする。<br>
     * @param resId ヒントテキストリソース
     */
    public void setHint(int resId) {
        editText.setHint(resId);
    }

    /**
     * Textの取得。<br>
     * @return Text
     */
    public EditText getEditText() {
        return editText;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_edit_profile_edit_text;
    }

    @Override
    protected void init() {
        // The layout must contain edit_text, since the setters use this field without a null
        // check.
        editText = (EditText) findViewById(R.id.edit_text);
    }
}
