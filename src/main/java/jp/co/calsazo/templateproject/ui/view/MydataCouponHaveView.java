/*
 * Binds this coupon holding-limit view to its own layout by overriding getLayoutResourceId; apart
 * from that override it only passes its constructor arguments to CouponHaveBaseView.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.calsazo.templateproject.R;

/**
 * マイデータ、クーポンの所持限度情報
 */

public class MydataCouponHaveView extends CouponHaveBaseView {

    public MydataCouponHaveView(Context context) {
        super(context);
    }

    public MydataCouponHaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MydataCouponHaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_mydata_coupon_have;
    }

}
