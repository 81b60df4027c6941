/*
 * Concrete sex-selection row: it gives the base class the view_profile_select_sex layout and
 * paints the background white from the initView hook, which runs during construction. All
 * selection logic comes from ProfileSelectSexBaseView.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import jp.co.calsazo.templateproject.R;

public class ProfileSelectSexView extends ProfileSelectSexBaseView {

    public ProfileSelectSexView(Context context) {
        super(context);
    }

    public ProfileSelectSexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileSelectSexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Runs inside the base constructor after inflation, so it uses only the context.
        setBackgroundColor(ContextCompat.getColor(getContext(),android.R.color.white));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_profile_select_sex;
    }
}
