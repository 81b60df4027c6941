/*
 * Draws an empty section separator: a full-width view with the section background color and a
 * fixed height, and no child views.
 */
package jp.co.calsazo.templateproject.ui.view.cell;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import jp.co.calsazo.templateproject.R;

/**
 * 共通のセクションのView
 */
public class CommonSectionCell extends RelativeLayout {
    public CommonSectionCell(Context context) {
        super(context);
        init();
    }

    public CommonSectionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonSectionCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Uses the same init for code and XML creation, so all three constructors give the same
        // look.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.commonSectionBackground));

        // Height is taken from common_section_height in pixels, not from content, since the view
        // has no children to measure.
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.common_section_height));

        setLayoutParams(layoutParams);
    }
}
