/*
 * Base for vertical lists of MydataItemView rows: setViews discards all current children and
 * builds the requested number of rows, which subclasses then fill through the shared
 * mydataItemViews list. Every row but the last gets a drawable background and the last a solid
 * color, and a request for zero rows shows a single "no setting" row instead.
 */
package jp.co.calsazo.templateproject.ui.view.mydata;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.R;

public abstract class MydataItemsBaseView extends LinearLayout {

    /**
     * Package-visible so subclasses index rows directly; it holds only the counted rows and never
     * the "no setting" placeholder, so it is empty after setViews(0).
     */
    final List<MydataItemView> mydataItemViews = new ArrayList<>();

    public MydataItemsBaseView(final Context context) {
        super(context);
        init();
    }

    public MydataItemsBaseView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MydataItemsBaseView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * 行数を指定してMydataアイテムを表示
     *
     * @param rows 行数(0行の場合、「設定なし」を表示)
     */
    void setViews(int rows) {
        setViews(rows, R.drawable.mydata_item_back, android.R.color.white);
    }

    /**
     * 行数と背景を指定してMydataアイテムを表示
     *
     * @param rows 行数
     * @param resid 最終行以外の背景リソース
     * @param color 最終行の背景色リソース
     */
    void setViews(final int rows, final int resid, final int color) {
        removeAllViews();
        mydataItemViews.clear();
        for (int i = 0; i < rows; i++) {
            MydataItemView mydataItemView = new MydataItemView(getContext());
            try{
                // With rows = 3, rows 0 and 1 get the drawable and row 2 the color, while a single
                // row gets only the color; a missing resource leaves that row without a
                // background.
                if (i < rows - 1) {
                    mydataItemView.setBackgroundResource(resid);
                } else {
                    mydataItemView.setBackgroundColor(ContextCompat.getColor(getContext(), color));
                }
            } catch (Resources.NotFoundException e) {
                // 背景が見つからなかった場合、何もしない。背景なしで表示
            }
            addView(mydataItemView);
            mydataItemViews.add(mydataItemView);
        }

        // 0行の場合、「設定なし」を表示
        if (rows == 0) {
            MydataItemView mydataItemView = new MydataItemView(getContext());
            mydataItemView.setNoSetting();
            addView(mydataItemView);
        }
    }
}
