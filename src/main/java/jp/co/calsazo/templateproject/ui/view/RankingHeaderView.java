/*
 * Ranking header with two image-font numbers: experience in small yellow glyphs and ranking in
 * large green glyphs, both with thousands separators. The constructor inflates the layout, binds
 * both NumberFontImageViews and shows 0 in each until the setters are called.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import jp.co.calsazo.templateproject.R;

public class RankingHeaderView extends RelativeLayout {

    public RankingHeaderView(Context context) {
        super(context);
        init();
    }

    public RankingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankingHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private NumberFontImageView expImageView;
    private NumberFontImageView rankingImageView;

    private void init() {
        inflate(getContext(), R.layout.view_ranking_header, this);
        expImageView = (NumberFontImageView) findViewById(R.id.exp);
        rankingImageView = (NumberFontImageView) findViewById(R.id.ranking);
        // Starts both at 0 so the header is not blank before data arrives; 0 renders as a single 0
        // glyph.
        setExpImageView(0);
        setRankingImageView(0);
    }

    public void setExpImageView(long value) {
        // NumberFontImageView ignores negative values, so the previous number stays shown.
        expImageView.setData(value, NumberFontImageView.DESIGN_FONT_TYPE_YELLOW_S, true);
    }

    public void setRankingImageView(long value) {
        rankingImageView.setData(value, NumberFontImageView.DESIGN_FONT_TYPE_GREEN_L, true);
    }

}
