/*
 * Loading overlay that attaches itself to a parent the caller supplies and detaches itself on
 * dismiss.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import jp.co.calsazo.templateproject.R;

public class IndicatorView extends RelativeLayout {

    public IndicatorView(Context context) {
        super(context);
        init();
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void show(ViewGroup parentViewGroup) {
        // Does nothing for a null parent or when already attached, so repeated show calls never
        // add the view twice or fail because it already has a parent.
        if (parentViewGroup == null || getParent() != null) {
            return;
        }

        parentViewGroup.addView(this);
    }

    public void dismiss() {
        ViewParent viewParent = this.getParent();

        // Removes itself only from a ViewGroup parent; when detached, dismiss does nothing.
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) viewParent;
            parentViewGroup.removeView(this);
        }
    }

    private void init() {
        View.inflate(getContext(), R.layout.dialog_fragment_indicator, this);
        // The indicator layout is inflated as children of this view, and the view itself is
        // disabled.
        setEnabled(false);
    }

}
