/*
 * Serves as the base for editing three chosen items. It inflates a shared layout and collects its
 * three item views in order into itemViews. It makes itself their listener and reports row taps as
 * positions 0 to 2 to an optional EditMyItemViewListener. Subclasses use itemViews after this
 * constructor work and implement deleteItem.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.R;

/**
 * 「好きな」系項目の編集用View
 */
public abstract class EditMyItemView extends LinearLayout implements EditProfileSetItemView.EditProfileSetItemViewListener {

    /**
     * リスナ
     */
    public interface EditMyItemViewListener {

        /**
         * 項目のタップ<br>
         * @param selectedItemView タップされた項目View
         * @param selectedPosition タップされた項目の位置
         */
        void tappedItemIndex(EditMyItemView selectedItemView, int selectedPosition);
    }

    /**
     * Package-private so subclasses in this package can read it; its order fixes the position each
     * row stands for.
     */
    List<EditProfileSetItemView> itemViews;
    private EditMyItemViewListener listener;

    public EditMyItemView(Context context) {
        super(context);
        init();
    }

    public EditMyItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditMyItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(EditMyItemViewListener listener) {
        this.listener = listener;
    }

    private void init() {
        // The onClickListener field is already assigned when this runs, because field initializers
        // run before the constructor body.
        inflate(getContext(), R.layout.view_edit_my_item, this);

        itemViews = new ArrayList<>();
        itemViews.add((EditProfileSetItemView) findViewById(R.id.select_view01));
        itemViews.add((EditProfileSetItemView) findViewById(R.id.select_view02));
        itemViews.add((EditProfileSetItemView) findViewById(R.id.select_view03));

        // Each row reports to this view through its listener interface, and its taps go to
        // onClickListener.
        for (EditProfileSetItemView itemView : itemViews) {
            itemView.setEditProfileSetItemViewListener(this);
            itemView.setOnClickListener(onClickListener);
        }

        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Click Listener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any id other than select_view02 or select_view03, including select_view01, maps to
            // position 0.
            int position = 0;
            switch (v.getId()) {
                case R.id.select_view02:
                    position = 1;
                    break;
                case R.id.select_view03:
                    position = 2;
                    break;
            }
            if (listener != null){
                listener.tappedItemIndex(EditMyItemView.this, position);
            }
        }
    };

}
