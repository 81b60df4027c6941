/*
 * Abstract base for medal card cells. Each constructor gives the cell full-width, wrap-content
 * LinearLayout params and vertical orientation before the subclass inflates its content.
 */
package jp.co.calsazo.templateproject.ui.view.cell.medal;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class MedalCardBaseCell extends LinearLayout {

    public MedalCardBaseCell(Context context) {
        super(context);
        init();
    }

    public MedalCardBaseCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MedalCardBaseCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A parent that adds this view with its own layout params replaces these.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
    }
}
