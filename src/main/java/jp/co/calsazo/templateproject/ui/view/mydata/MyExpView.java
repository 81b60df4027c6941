/*
 * Shows five experience figures from a Me record, grade text first and then play experience and
 * three counts, in rows whose titles come from a string array resource. init builds the rows once
 * at construction, setExp only fills their value text, and clicks on any row are forwarded to a
 * listener that may be set later. The EXP_INDEX constants address rows by position, so the array
 * must hold at least five titles in matching order.
 */
package jp.co.calsazo.templateproject.ui.view.mydata;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Me;
import jp.co.calsazo.templateproject.model.data.Profile;
import jp.co.calsazo.templateproject.util.StringUtil;

public class MyExpView extends MydataItemsBaseView {

    private MyExpViewListener myExpViewListener;
    private static final int EXP_INDEX_GRADE = 0;
    private static final int EXP_INDEX_PLAY = 1;
    private static final int EXP_INDEX_CHECKIN = 2;
    private static final int EXP_INDEX_ANGYA = 3;
    private static final int EXP_INDEX_CONVENTION = 4;

    public MyExpView(final Context context) {
        super(context);
        init();
    }

    public MyExpView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyExpView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setMyExpViewListener(final MyExpViewListener myExpViewListener) {
        this.myExpViewListener = myExpViewListener;
    }

    /**
     * A null me, or a me without a profile, gives the grade row null text, and the four numeric
     * rows fall back to "0" when me is null.
     */
    public void setExp(@Nullable final Me me) {
        Profile profile = null;
        if (me != null) {
            profile = me.getProfile();
        }
        mydataItemViews.get(EXP_INDEX_GRADE).setItemText(profile != null ? profile.getGrade() : null);
        mydataItemViews.get(EXP_INDEX_PLAY).setItemText(me != null ? getFormatString(me.getPlayExp()) : "0");
        mydataItemViews.get(EXP_INDEX_CHECKIN).setItemText(me != null ? getFormatString(me.getCheckinCount()) : "0");
        mydataItemViews.get(EXP_INDEX_ANGYA).setItemText(me != null ? getFormatString(me.getAngyaCount()) : "0");
        mydataItemViews.get(EXP_INDEX_CONVENTION).setItemText(me != null ? getFormatString(me.getAttendedConventionCount()) : "0");
    }

    private void init() {
        String[] titles = getResources().getStringArray(R.array.mydata_exp_titles);
        setViews(titles.length, R.drawable.mydata_item_back, android.R.color.white);
        for (int i = 0; i < titles.length; i++) {
            mydataItemViews.get(i).setTitleText(titles[i]);
            // Only the first row, grade, hides its arrow; with five titles, rows 1 to 4 show one.
            mydataItemViews.get(i).setArrowVisible(i > 0);
            mydataItemViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The listener field is read at click time, so setting it after construction
                    // still works; a null listener makes the click do nothing.
                    if (myExpViewListener == null || !(v instanceof MydataItemView)) {
                        return;
                    }
                    myExpViewListener.onClicked((MydataItemView) v);
                }
            });
        }
    }

    /**
     * Formats through StringUtil with the "%,d" pattern, a digit-grouped decimal integer.
     */
    private String getFormatString(final int num) {
        return StringUtil.stringJapanFormat("%,d", num);
    }

    public interface MyExpViewListener {

        void onClicked(final MydataItemView mydataItemView);
    }
}
