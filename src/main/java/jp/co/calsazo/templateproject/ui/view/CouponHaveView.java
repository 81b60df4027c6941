/*
 * Concrete coupon count badge that gives view_coupon_have as the layout its base class inflates.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.calsazo.templateproject.R;

/**
 * クーポンの所持数
 */
public class CouponHaveView extends CouponHaveBaseView {

    public CouponHaveView(Context context) {
        super(context);
    }

    public CouponHaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponHaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        // Called from the base constructor, so it returns a constant rather than reading fields.
        return R.layout.view_coupon_have;
    }

}
