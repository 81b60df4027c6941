/*
 * A selectable icon cell in a grid. Its height is one column's width: the display width minus
 * outer margins, divided by the span count from resources, minus the item margin on each side. The
 * width stays MATCH_PARENT, so the grid column sets it, and a placeholder background shows until
 * an image loads.
 */
package jp.co.calsazo.templateproject.ui.view.cell.element;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.util.DisplaySizeUtil;

public class IconSelectCell extends ElementOneItemSelectCell {

    public IconSelectCell(Context context) {
        super(context);
        init();
    }

    public IconSelectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconSelectCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    int getResourceId() {
        return R.layout.cell_icon_select;
    }

    private void init() {
        Point displaySize = DisplaySizeUtil.getDisplaySize(getContext());
        int width = displaySize.x - (getResources().getDimensionPixelOffset(R.dimen.element_icon_horizontal_margin) * 2);
        // Integer division drops the remainder; for example (1080 - 2 * 16) / 4 = 262.
        width = width / getResources().getInteger(R.integer.element_icon_span);
        // With an 8 px item margin that leaves 262 - 16 = 246 px.
        width -= (getResources().getDimensionPixelOffset(R.dimen.element_icon_item_margin) * 2);

        int height = width;

        // Only the height uses the computed size. Left and right margins are not set here, just
        // top and bottom.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.element_icon_item_margin);
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.element_icon_item_margin);
        setLayoutParams(layoutParams);

        setBackground(getResources().getDrawable(R.drawable.empty_icon, null));
    }
}
