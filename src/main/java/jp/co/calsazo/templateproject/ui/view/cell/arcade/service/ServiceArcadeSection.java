/*
 * Builds a section header from a single text view with a fixed height, a bluish background and
 * light text placed at its bottom edge. Everything is set once in init, and each constructor calls
 * it, so code-built and XML-built headers look the same. The horizontal padding uses the same
 * dimension as ServiceArcadeCell, so header text lines up with the row text beneath it.
 */
package jp.co.calsazo.templateproject.ui.view.cell.arcade.service;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import jp.co.calsazo.templateproject.R;

/**
 * サービス選択の Section
 */
public class ServiceArcadeSection extends AppCompatTextView {
    /**
     * コードから生成した時のコンストラクタ
     */
    public ServiceArcadeSection(Context context) {
        super(context);
        init();
    }


    /**
     * XMLから生成された場合のコンストラクタ
     */
    public ServiceArcadeSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * XMLから生成された場合のコンストラクタ
     */
    public ServiceArcadeSection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初期化
     */
    private void init() {
        // Params are usually absent during construction, so full-width ones are created before the
        // height is fixed.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The header uses its own service_arcade_section_height, not the row height.
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.service_arcade_section_height);
        setLayoutParams(layoutParams);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bluish));
        // Bottom gravity plus the bottom padding below keeps the label just above the header's
        // lower edge.
        setGravity(Gravity.BOTTOM);
        setTextColor(ContextCompat.getColor(getContext(), R.color.veryLightPink));
        setTextSize(getResources().getInteger(R.integer.service_arcades_text_size));
        int  horizontalMargin = getResources().getDimensionPixelSize(R.dimen.service_arcade_text_horizontal_padding);
        // Top padding is zero, so any extra height sits above the text.
        setPadding(horizontalMargin,
                0,
                horizontalMargin,
                getResources().getDimensionPixelSize(R.dimen.service_arcade_section_padding_bottom));
    }
}
