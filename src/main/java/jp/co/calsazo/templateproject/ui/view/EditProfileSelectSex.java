/*
 * Sex selection row that gives view_edit_profile_select_sex as its layout and gives itself the
 * common minimum cell height.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.calsazo.templateproject.R;

/**
 * 性別選択用View
 */
public class EditProfileSelectSex extends ProfileSelectSexBaseView {

    public EditProfileSelectSex(Context context) {
        super(context);
    }

    public EditProfileSelectSex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditProfileSelectSex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // 最小高さ設定
        int minimumHeight = getResources().getDimensionPixelOffset(R.dimen.common_cell_height);
        // Uses the same common_cell_height dimension as EditProfileItemBaseView, so both kinds of
        // row share one minimum height.
        setMinimumHeight(minimumHeight);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_edit_profile_select_sex;
    }

}
