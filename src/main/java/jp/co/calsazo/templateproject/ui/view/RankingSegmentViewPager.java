/*
 * ViewPager that the user cannot swipe: both touch handlers return false, so pages change only
 * through setCurrentItem, and both setCurrentItem overloads force an instant jump without smooth
 * scrolling.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RankingSegmentViewPager extends ViewPager {

    public RankingSegmentViewPager(@NonNull Context context) {
        super(context);
    }

    public RankingSegmentViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The smoothScroll argument is ignored; false is passed every time.
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    /**
     * Returning false here means the pager never claims a gesture, so its children still receive
     * touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // スクロールしないようにするため
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // スクロールしないようにするため
        return false;
    }

}
