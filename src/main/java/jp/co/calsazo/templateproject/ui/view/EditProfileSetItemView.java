/*
 * Profile edit row with two states: unselected shows hint text and an empty-state layout, and
 * selected shows the base class's title and a delete button. The row starts unselected once init
 * runs. Tapping delete returns it to unselected and then reports the row to the registered
 * listener, which decides what deletion means.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;

public class EditProfileSetItemView extends EditProfileItemBaseView implements
        View.OnClickListener {

    /**
     * Callback for the delete button. It receives the row itself, so one listener can serve
     * several rows.
     */
    public interface EditProfileSetItemViewListener {
        void deleteItem(EditProfileSetItemView itemView);
    }

    private EditProfileSetItemViewListener editProfileSetItemViewListener;

    private ImageButton deleteButton;
    private LinearLayout noSelectLayout;
    private TextView hintTextView;

    private boolean selected;

    public EditProfileSetItemView(Context context) {
        super(context);
    }

    public EditProfileSetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditProfileSetItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEditProfileSetItemViewListener(EditProfileSetItemViewListener listener) {
        editProfileSetItemViewListener = listener;
    }

    public void setHintText(String hintText) {
        hintTextView.setText(hintText);
    }

    public void setHintText(int hintTextResourceId) {
        hintTextView.setText(hintTextResourceId);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;

        // Selected shows the base title and the delete button and hides the hint and the
        // empty-state layout; unselected shows the opposite set.
        if (selected) {
            getTitleTextView().setVisibility(View.VISIBLE);
            hintTextView.setVisibility(View.GONE);
            noSelectLayout.setVisibility(View.GONE);

            deleteButton.setVisibility(View.VISIBLE);
        } else {
            getTitleTextView().setVisibility(View.GONE);
            hintTextView.setVisibility(View.VISIBLE);
            noSelectLayout.setVisibility(View.VISIBLE);

            deleteButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void init() {
        deleteButton = (ImageButton) findViewById(R.id.delete_button);
        noSelectLayout = (LinearLayout) findViewById(R.id.no_select_layout);
        hintTextView = (TextView) findViewById(R.id.hint_text_view);

        deleteButton.setOnClickListener(this);

        // Puts every toggled child into the unselected state, so the row is consistent before any
        // caller has called setSelected.
        setSelected(false);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_edit_profile_set_item;
    }

    @Override
    public void onClick(View v) {
        // The row is reset before the listener runs, so a listener that keeps the row sees it
        // unselected. With no listener, the click only resets the row.
        setSelected(false);

        if (editProfileSetItemViewListener != null) {
            editProfileSetItemViewListener.deleteItem(this);
        }
    }

}
