/*
 * Selectable list cell that inflates a layout holding a title text view and a check image into
 * itself, then lets callers set the title and show or hide the check mark.
 */
package jp.co.calsazo.templateproject.ui.view.cell.select;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;

public class ItemSelectCell extends RelativeLayout {

    private TextView textView;
    private ImageView checkImageView;

    public ItemSelectCell(final Context context) {
        super(context);
        init();
    }

    public ItemSelectCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemSelectCell(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here, so the child references are ready once construction returns;
     * the layout is inflated with this view as its parent.
     */
    private void init() {
        View.inflate(getContext(), R.layout.cell_select_item, this);
        checkImageView = (ImageView) findViewById(R.id.check_image_view);
        textView = (TextView) findViewById(R.id.title_text_view);
    }

    public void setTitle(final String title) {
        if (textView != null) {
            textView.setText(title);
        }
    }

    /**
     * An unchecked cell uses INVISIBLE rather than GONE, so the check image keeps its layout space
     * whichever state the cell is in.
     */
    public void setChecked(final boolean ischecked) {
        if (checkImageView == null) {
            return;
        }
        if (ischecked) {
            checkImageView.setVisibility(VISIBLE);
        } else {
            checkImageView.setVisibility(INVISIBLE);
        }
    }
}
