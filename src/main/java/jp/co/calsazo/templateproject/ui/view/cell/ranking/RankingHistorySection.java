/*
 * Section row that shows a year from a YearlyRankingHistory and an up or down arrow chosen by the
 * caller. The constructor inflates the layout and fixes width and height. Each
 * setRankingHistoryData call redraws both the year and the arrow.
 */
package jp.co.calsazo.templateproject.ui.view.cell.ranking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.YearlyRankingHistory;
import jp.co.calsazo.templateproject.util.StringUtil;

public class RankingHistorySection extends RelativeLayout {

    private TextView yearTextView;
    private ImageView arrowImageView;

    public RankingHistorySection(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.cell_ranking_history, this);
        yearTextView = (TextView) findViewById(R.id.year);
        arrowImageView = (ImageView) findViewById(R.id.arrow_image_view);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.common_cell_height));
        setLayoutParams(layoutParams);
    }

    public void setRankingHistoryData(YearlyRankingHistory yearlyRanking, boolean isArrowUp) {
        // A null record shows year 0 rather than keeping the previous text.
        long year = 0;
        if (yearlyRanking != null) {
            year = yearlyRanking.getYear();
        }

        yearTextView.setText(StringUtil.stringJapanFormat(getResources().getString(R.string.ranking_history_cell_year), year));
        updateArrowImage(isArrowUp);
    }

    private void updateArrowImage(boolean isArrowUp) {
        if (isArrowUp) {
            // Context.getDrawable(int) needs API level 21 or later.
            Drawable arrowUp = getContext().getDrawable(R.drawable.arrow_up);
            arrowImageView.setImageDrawable(arrowUp);
        } else {
            // Flip the up arrow vertically to get the down arrow
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up);
            Matrix matrix = new Matrix();
            // A scale of -1 on y mirrors the image top to bottom, and keeping x at 1 preserves
            // left and right.
            matrix.preScale(1.f, -1.f);
            // A new bitmap the same size as the source is built on every down bind. Passing false
            // turns off filtering, which a pure flip does not need.
            arrowImageView.setImageBitmap(Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false));
        }
    }
}
