/*
 * Base for sex-selection views: the constructor inflates a layout chosen by the subclass, which
 * must contain a RadioGroup with man, woman and other radio buttons, then calls the subclass hook
 * initView. The checked button id is the only selection state: getSelectedType reads it, setSelect
 * writes it, and getApiRequestType and convertSexType translate between this view's SEX_TYPE
 * values and the Profile values. Each check change, whether from a tap or from setSelect, is
 * reported to the optional listener.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Profile;

/**
 * プロフィール: 性別選択ベースView
 */

public abstract class ProfileSelectSexBaseView extends RelativeLayout {

    /**
     * View-side sex codes, separate from the Profile constants; convertSexType and
     * getApiRequestType translate between the two sets.
     */
    public static final int SEX_TYPE_MAN = 1;
    public static final int SEX_TYPE_WOMAN = 2;
    public static final int SEX_TYPE_OTHER = 0;
    /**
     * Used when no radio button is checked or when an id or value is not recognized.
     */
    public static final int SEX_TYPE_UNKNOWN = 3;

    public interface ProfileSelectSexViewListener {
        void changeCheck(@SelectSexType int sexType);
    }

    @IntDef({SEX_TYPE_MAN, SEX_TYPE_WOMAN, SEX_TYPE_OTHER, SEX_TYPE_UNKNOWN})
    public @interface SelectSexType {}

    public ProfileSelectSexBaseView(Context context) {
        super(context);
        init();
    }

    public ProfileSelectSexBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileSelectSexBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private ProfileSelectSexViewListener profileSelectSexViewListener;
    private RadioGroup radioGroup;

    /**
     * 性別選択変更の通知先を設定する
     *
     * @param profileSelectSexViewListener 通知先
     */
    public void setProfileSelectSexViewListener(ProfileSelectSexViewListener profileSelectSexViewListener) {
        this.profileSelectSexViewListener = profileSelectSexViewListener;
    }

    /**
     * 現在の選択状態を取得する。
     *
     * @return 選択中の性別タイプ
     */
    @SelectSexType
    public int getSelectedType() {
        // The group returns -1 when nothing is checked; that matches no case and leaves
        // SEX_TYPE_UNKNOWN.
        @IdRes int checkId = radioGroup.getCheckedRadioButtonId();
        int result = SEX_TYPE_UNKNOWN;
        switch (checkId) {
            case R.id.other_radio_button:
                result = SEX_TYPE_OTHER;
                break;
            case R.id.woman_radio_button:
                result = SEX_TYPE_WOMAN;
                break;
            case R.id.man_radio_button:
                result = SEX_TYPE_MAN;
                break;
        }
        return result;
    }

    /**
     * 性別のパラメータの設定
     *
     * @param sexType 性別データ
     */
    public void setSelect(@SelectSexType int sexType) {
        // Covers calls made before the radio group is bound.
        if (radioGroup == null) {
            // 未初期化
            return;
        }
        // SEX_TYPE_UNKNOWN matches no case, so the current check is left as it is rather than
        // cleared.
        switch (sexType) {
            case SEX_TYPE_MAN:
                radioGroup.check(R.id.man_radio_button);
                break;
            case SEX_TYPE_WOMAN:
                radioGroup.check(R.id.woman_radio_button);
                break;
            case SEX_TYPE_OTHER:
                radioGroup.check(R.id.other_radio_button);
                break;
        }
    }

    /**
     *  APIリクエスト用の性別
     *
     *        0: 男
     *        1: 女
     *        2: 選択なし
     *        未選択の場合は-1
     */
    public int getApiRequestType() {
        // An unknown selection matches no case and ends in the -1 below.
        switch (getSelectedType()) {
            case SEX_TYPE_OTHER:
                return Profile.SEX_OTHER;
            case SEX_TYPE_MAN:
                return Profile.SEX_MAN;
            case SEX_TYPE_WOMAN:
                return Profile.SEX_WOMAN;
        }
        return -1;
    }

    private void init() {
        // The abstract methods run from inside the base constructor, before the subclass's own
        // field initializers, so implementations must not depend on subclass fields.
        inflate(getContext(), getLayoutResourceId(), this);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // RadioGroup.check also fires this, so setSelect notifies the listener too.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (profileSelectSexViewListener != null) {
                    profileSelectSexViewListener.changeCheck(getSelectedType());
                }
            }
        });
        initView();
    }

    /**
     * サブクラスでのView初期化処理
     */
    protected abstract void initView();

    /**
     * サブクラスで使うレイアウトのリソースID
     */
    @LayoutRes
    protected abstract int getLayoutResourceId();

    /**
     * Translates a Profile sex value to this view's code, e.g. Profile.SEX_WOMAN gives
     * SEX_TYPE_WOMAN; any other value gives SEX_TYPE_UNKNOWN.
     */
    @SelectSexType
    public static int convertSexType(@Profile.Sex int type) {
        int sexType = SEX_TYPE_UNKNOWN;
        switch (type) {
            case Profile.SEX_MAN:
                sexType = SEX_TYPE_MAN;
                break;
            case Profile.SEX_WOMAN:
                sexType = SEX_TYPE_WOMAN;
                break;
            case Profile.SEX_OTHER:
                sexType = SEX_TYPE_OTHER;
                break;
        }
        return sexType;
    }

}
