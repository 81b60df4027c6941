/*
 * Profile row with an editable text field and an accessory image, built on ProfileTitleView: init
 * lets the parent inflate the layout and bind the title views, then binds its own two children.
 * hasText treats null and empty text alike, and getTextEditText turns both into null.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

import jp.co.calsazo.templateproject.R;

public class ProfileEditTextView extends ProfileTitleView {

    public ProfileEditTextView(Context context) {
        super(context);
        init();
    }

    public ProfileEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private EditText editText;
    private ImageView accessoryImageView;

    private void init() {
        // inflateView must run before the lookups so the children exist; it also sets the white
        // background and shows the required label.
        inflateView(R.layout.view_profile_edit_text);
        editText = (EditText) findViewById(R.id.edit_text);
        accessoryImageView = (ImageView) findViewById(R.id.accessory_image_view);
    }

    public void setTextEditable(boolean canEdit) {
        // Both flags are switched, so when canEdit is false the field can be focused neither by
        // keyboard navigation nor by touch.
        editText.setFocusable(canEdit);
        editText.setFocusableInTouchMode(canEdit);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * 中身が入っているかの確認
     *
     * @return 中身がはいっていた場合true
     */
    public boolean hasText() {
        Editable text = editText.getText();
        return text != null && text.length() > 0;
    }

    public String getTextEditText() {
        // An empty field yields null, not an empty string.
        return hasText() ? editText.getText().toString() : null;
    }

    public ImageView getAccessoryImageView() {
        return accessoryImageView;
    }

}
