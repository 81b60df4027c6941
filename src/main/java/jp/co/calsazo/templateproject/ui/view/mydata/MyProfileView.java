/*
 * Shows a profile's nickname, birth date, prefecture and arcade in four rows titled from a string
 * array resource, on a profile-specific background and color. init builds the rows once at
 * construction; setProfile fills their values and can be called again for another profile. The
 * PROFILE_INDEX constants address rows by position, so the array needs at least four titles in
 * that order.
 */
package jp.co.calsazo.templateproject.ui.view.mydata;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Profile;

public class MyProfileView extends MydataItemsBaseView {

    private static final int PROFILE_INDEX_NICKNAME = 0;
    private static final int PROFILE_INDEX_BIRTH_DATE = 1;
    private static final int PROFILE_INDEX_PREFECTURE = 2;
    private static final int PROFILE_INDEX_ARCADE = 3;

    public MyProfileView(final Context context) {
        super(context);
        init();
    }

    public MyProfileView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyProfileView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        String[] titles = getResources().getStringArray(R.array.mydata_profile_titles);
        setViews(titles.length, R.drawable.mydata_profile_back, R.color.mypageTopBackground);
        for (int i = 0; i < titles.length; i++) {
            mydataItemViews.get(i).setTitleText(titles[i]);
        }
        // The arcade row gets no line cap, which through MydataItemView.setItemMaxLines also
        // switches its height to wrap content so a long name can span several lines.
        mydataItemViews.get(PROFILE_INDEX_ARCADE).setItemMaxLines(Integer.MAX_VALUE);
    }

    public void setProfile(final Profile profile) {
        String nickName = null;
        String prefectureName = null;
        String arcadeName = null;
        // With a profile, a missing prefecture or arcade shows the "no setting" string; with a
        // null profile, nickname, prefecture and arcade all stay null and their rows get null
        // text.
        if (profile != null) {
            nickName = profile.getNickname();
            if (profile.getPrefecture() != null) {
                prefectureName = profile.getPrefecture().getName();
            } else {
                prefectureName = getContext().getString(R.string.profile_no_setting);
            }
            if (profile.getArcade() != null) {
                arcadeName = profile.getArcade().getName();
            } else {
                arcadeName = getContext().getString(R.string.profile_no_setting);
            }
            if (profile.getBirthDate() != null) {
                mydataItemViews.get(PROFILE_INDEX_BIRTH_DATE).setVisibility(GONE);
            }
        }
        mydataItemViews.get(PROFILE_INDEX_NICKNAME).setItemText(nickName);
        mydataItemViews.get(PROFILE_INDEX_BIRTH_DATE).setItemText(getContext().getString(R.string.profile_no_setting));
        mydataItemViews.get(PROFILE_INDEX_PREFECTURE).setItemText(prefectureName);
        mydataItemViews.get(PROFILE_INDEX_ARCADE).setItemText(arcadeName);
    }
}
