/*
 * Profile edit row that switches between an empty-state layout and a text value. It builds on the
 * shared item base class by overriding its init and layout-resource hooks.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;

public class EditProfileSetItemTextView extends EditProfileItemBaseView {

    private LinearLayout noSelectLayout;
    private TextView itemTextView;

    private boolean selected;

    public EditProfileSetItemTextView(Context context) {
        super(context);
    }

    public EditProfileSetItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditProfileSetItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;

        // Exactly one of the two children is visible at a time: true shows the text and hides the
        // empty-state layout, and false does the reverse.
        if (selected) {
            noSelectLayout.setVisibility(View.GONE);
            itemTextView.setVisibility(View.VISIBLE);
        } else {
            noSelectLayout.setVisibility(View.VISIBLE);
            itemTextView.setVisibility(View.GONE);
        }
    }

    public void setText(String text) {
        // Only changes the text; whether the text shows depends on the last setSelected call.
        itemTextView.setText(text);
    }

    @Override
    protected void init() {
        noSelectLayout = (LinearLayout) findViewById(R.id.no_select_layout);
        itemTextView = (TextView) findViewById(R.id.item_text_view);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_edit_profile_set_item_text;
    }

}
