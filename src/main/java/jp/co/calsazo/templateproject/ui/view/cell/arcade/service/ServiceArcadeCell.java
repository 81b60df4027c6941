/*
 * Uses one text view as an arcade row instead of an inflated layout. init fixes height, vertical
 * centering, text color and size, and one-line end ellipsis, then applies the default non-last
 * background. setIsLast picks between the normal and last-in-section border drawables, and
 * setArcade shows the arcade's name or clears it for null.
 */
package jp.co.calsazo.templateproject.ui.view.cell.arcade.service;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Arcade;

/**
 * Arcade一覧表示で使う Cell
 */
public class ServiceArcadeCell extends AppCompatTextView {
    /**
     * コードから生成した時のコンストラクタ
     */
    public ServiceArcadeCell(Context context) {
        super(context);
        init();
    }


    /**
     * XMLから生成された場合のコンストラクタ
     */
    public ServiceArcadeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * XMLから生成された場合のコンストラクタ
     */
    public ServiceArcadeCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * セクション内の最後かどうか
     */
    public void setIsLast(boolean isLast) {
        // Padding is set after the background because setting a background can replace the view's
        // padding with the drawable's.
        setBackgroundResource(isLast ? R.drawable.common_last_cell_bordar_back : R.drawable.common_cell_border_back);
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.service_arcade_text_horizontal_padding);
        setPadding(horizontalMargin, 0, horizontalMargin, 0);
    }

    /**
     * アーケードを表示
     */
    public void setArcade(Arcade arcade) {
        setText(arcade != null ? arcade.getName() : null);
    }

    /**
     * 初期化
     */
    private void init() {
        // During construction the view has no params yet, so new MATCH_PARENT ones are made; if
        // params already exist, only their height is changed.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Height is forced to common_cell_height in pixels, so a row stays one cell tall whatever
        // its text.
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.common_cell_height);
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(ContextCompat.getColor(getContext(), R.color.textNormal));
        setEllipsize(TextUtils.TruncateAt.END);
        setSingleLine();
        // The integer resource is passed as a float, which TextView reads as scaled pixels.
        setTextSize(getResources().getInteger(R.integer.service_arcades_text_size));
        // Applies the normal border and padding up front, so a cell is styled even if setIsLast is
        // never called.
        setIsLast(false);
    }
}
