/*
 * Sizes a ListView tall enough to show every adapter row at once, deferring the measurement to the
 * parent's first layout pass, when the list's width is known.
 */
package jp.co.calsazo.templateproject.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.ListView;

public class ListViewUtil {
    /**
     * 親 View にラップされる ListView の高さを全項目分に調整する
     * @param view 親 View を入れる
     * @param listView 対象の ListView
     */
    public static void updateListViewHeight(final View view, final ListView listView) {
        // 流し込まれた ListView が無い場合は処理しない
        if (listView == null || listView.getAdapter() == null || view == null) return;

        final Adapter adapter = listView.getAdapter();

        // 親の View にリスナを仕込む（View がレイアウトされるたびに呼び出される）
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int totalHeight = 0;
                // Rows are measured at the list's actual width with unbounded height, so wrapped
                // content reports its full height.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View listItem = adapter.getView(i, null, listView);
                    listItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // Dividers sit only between rows: heights 100, 120 and 80 with a divider of 2 give
                // 300 + 2 × 2 = 304; an empty adapter gives 0.
                params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
                listView.setLayoutParams(params);
                listView.requestLayout();
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this); // 毎回呼ばれるので自動的にリスナを剥がす
            }
        });
    }
}
