/*
 * A profile row that inflates a layout with an edit text, a title and a caption, and paints itself
 * white. The setters write to those views, and getEditText hands the edit text to callers for
 * further setup.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;

public class ProfileConfirmView extends RelativeLayout {

    public ProfileConfirmView(Context context) {
        super(context);
        init();
    }

    public ProfileConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private EditText editText;
    private TextView captionTextView;
    private TextView textView;

    private void init() {
        // Inflation must come first because the three views are found inside the inflated layout.
        inflate(getContext(), R.layout.view_profile_confirm, this);
        editText = (EditText) findViewById(R.id.edit_text);
        captionTextView = (TextView) findViewById(R.id.caption_text_view);
        // The title_text_view child is held in the field named textView, and setTitle writes to
        // it.
        textView = (TextView) findViewById(R.id.title_text_view);
        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
    }

    public void setItemText(String text) {
        editText.setText(text);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setTitle(@StringRes int titleResId) {
        textView.setText(titleResId);
    }

    public void setCaption(@StringRes int captionResId) {
        captionTextView.setText(captionResId);
    }

}
