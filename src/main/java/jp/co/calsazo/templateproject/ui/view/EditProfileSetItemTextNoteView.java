/*
 * Adds a note line to the EditProfileSetItemTextView row. init keeps the parent's lookup and then
 * finds note_text_view in the view_edit_profile_set_item_note layout. setNote writes to that view.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;

/**
 * 左側にTextView、右側に選択項目を表すTextView、その下に注意書きを表すTextViewがあるView。
 */
public class EditProfileSetItemTextNoteView extends EditProfileSetItemTextView {

    /**
     * 説明テキストView
     */
    private TextView noteTextView;

    public EditProfileSetItemTextNoteView(Context context) {
        super(context);
    }

    public EditProfileSetItemTextNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditProfileSetItemTextNoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // Keeps the parent's view lookup; only the note view is added here.
        super.init();

        noteTextView = (TextView) findViewById(R.id.note_text_view);
    }

    /**
     * 説明テキストのセット。<br>
     * @param noteString 説明テキスト
     */
    public void setNote(String noteString) {
        // Guarded because findViewById returns null when the layout has no note_text_view.
        if (noteTextView != null) {
            noteTextView.setText(noteString);
        }
    }

    /**
     * 説明テキストのセット。<br>
     * @param resId 説明テキストリソース
     */
    public void setNote(int resId) {
        if (noteTextView != null) {
            // An unknown resource id clears the note instead of throwing.
            try {
                noteTextView.setText(resId);

            } catch (Resources.NotFoundException e) {
                noteTextView.setText(null);
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_edit_profile_set_item_note;
    }

}
