/*
 * Serves as the base for a coupon count badge: each constructor inflates the layout a subclass
 * names, finds its count text view and sets the shared background, and setCouponCount writes the
 * count with grouping separators.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.util.StringUtil;

/**
 * クーポンの所持数のベースView
 */
public abstract class CouponHaveBaseView extends RelativeLayout {

    private TextView countTextView;
    
    public CouponHaveBaseView(Context context) {
        super(context);
        init();
    }

    public CouponHaveBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponHaveBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        try {
            // getLayoutResourceId runs from the constructor, before subclass fields are
            // initialized, so it must return a constant. A missing layout is swallowed and leaves
            // countTextView null.
            inflate(getContext(), getLayoutResourceId(), this);
        } catch (Resources.NotFoundException e) {
            // nothing to do.
        }

        countTextView = (TextView) findViewById(R.id.count_text_view);

        // 背景画像
        setBackground(getResources().getDrawable(R.drawable.coupon_item_have_back, null));
    }

    /**
     * クーポンの所持数をセットする。<br>
     * @param count クーポンの所持数
     */
    public void setCouponCount(int count) {
        if (countTextView != null) {
            // The %,d pattern adds grouping separators, so with comma grouping 12345 shows as
            // 12,345.
            countTextView.setText(StringUtil.stringJapanFormat("%,d", count));
        }
    }

    /**
     * レイアウトのリソースIDを取得する。
     * @return レイアウトのリソースID
     */
    protected abstract int getLayoutResourceId();

}
