/*
 * A selectable cell for one background image. It spans the display width minus a margin on each
 * side, and its height comes from a fixed aspect ratio in resources. The superclass chain supplies
 * inflation, image loading, the selection mark and click notification; this class only picks the
 * layout, the size, the margins and the placeholder background.
 */
package jp.co.calsazo.templateproject.ui.view.cell.element;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.util.DisplaySizeUtil;

public class BackgroundSelectCell extends ElementOneItemSelectCell {

    public BackgroundSelectCell(Context context) {
        super(context);
        init();
    }

    public BackgroundSelectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundSelectCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    int getResourceId() {
        // The ElementSelectCell constructor calls this before this class's constructor body runs,
        // so it must return a constant and not read instance state.
        return R.layout.cell_background_select;
    }

    private void init() {
        Resources resources = getResources();
        Point displaySize = DisplaySizeUtil.getDisplaySize(getContext());
        // For example, a 1080 px display with a 24 px horizontal margin gives 1080 - 48 = 1032 px.
        int width = displaySize.x - (resources.getDimensionPixelOffset(R.dimen.element_background_item_horizontal_margin) * 2);

        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.back_img_aspect, typedValue, true);
        // The aspect is read as a raw float, not a dimension, and the product is truncated; an
        // aspect of 0.5 on 1032 px gives 516 px.
        int height = (int) (width * typedValue.getFloat());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        int horizontalMargin = resources.getDimensionPixelOffset(R.dimen.element_background_item_horizontal_margin);
        int verticalMargin = resources.getDimensionPixelOffset(R.dimen.element_background_item_vertical_margin);
        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        setLayoutParams(layoutParams);
        setBackground(resources.getDrawable(R.drawable.empty_img, null));
    }
}
