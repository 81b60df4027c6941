/*
 * Displays one formatted count in an inflated text view over a fixed background drawable;
 * setCouponCount is its only operation and it keeps no other state.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.util.StringUtil;

/**
 * クーポン保有数
 */
public class TopCouponHaveView extends RelativeLayout {

    private TextView countTextView;

    public TopCouponHaveView(Context context) {
        super(context);

        init();
    }

    public TopCouponHaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TopCouponHaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }


    /**
     * クーポンの数様
     * @param couponCount
     */
    public void setCouponCount(int couponCount) {
        // "%,d" requests digit grouping, so a count such as 1234567 is shown with separators
        // between groups of three digits. StringUtil does the formatting.
        String countString = StringUtil.stringJapanFormat("%,d", couponCount);
        countTextView.setText(countString);
    }

    /**
     * レイアウト設定
     */
    private void init(){
        inflate(getContext(), R.layout.view_top_coupon_have, this);

        countTextView = (TextView)findViewById(R.id.count_text_view);

        // Passes a null theme to Resources.getDrawable(int, Theme), so the drawable is loaded
        // without resolving theme attributes.
        setBackground(getResources().getDrawable(R.drawable.coupon_item_have_back, null));
    }


}
