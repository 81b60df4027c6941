/*
 * Adds no behavior of its own to ElementsBaseView; its three constructors only pass the context,
 * attributes and style through, which lets the view be inflated from XML.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class MydataTopView extends ElementsBaseView {

    public MydataTopView(Context context) {
        super(context);
    }

    public MydataTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MydataTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
