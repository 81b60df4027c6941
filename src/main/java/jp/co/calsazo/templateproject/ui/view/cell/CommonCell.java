/*
 * Builds a white, full-width row of fixed height holding a title text and a right-edge accessory
 * image. Each constructor runs the same init, so both child views exist before setTitle or the
 * getters are used. Callers set the title through setTitle or restyle either view through the
 * getters.
 */
package jp.co.calsazo.templateproject.ui.view.cell;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;

/**
 * 共通のCellのView
 */
public class CommonCell extends RelativeLayout {
    public CommonCell(Context context) {
        super(context);
        init();
    }

    /**
     * XML内から直接生成された
     */
    public CommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * XML内から直接生成された
     */
    public CommonCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Cellのテキスト
     */
    private TextView titleText;

    /**
     * Cellの右端にあるアクセサリ用イメージ
     */
    private ImageView accessoryImageView;


    private void init() {
        // Inflating with this as the root attaches the layout's children to this cell, so the
        // findViewById lookups below must come after it.
        inflate(getContext(), R.layout.cell_common, this);

        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));

        titleText = (TextView) findViewById(R.id.title_text_view);
        accessoryImageView = (ImageView) findViewById(R.id.accessory_image_view);

        // The height comes from the common_cell_height dimension, converted to whole pixels, so
        // every CommonCell has the same height whatever its title length.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.common_cell_height));

        setLayoutParams(layoutParams);
    }

    /**
     * Works from any constructor, because init has already bound titleText.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public ImageView getAccessoryImageView() {
        return accessoryImageView;
    }
}
