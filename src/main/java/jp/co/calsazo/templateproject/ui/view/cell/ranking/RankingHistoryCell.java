/*
 * Child row of the ranking history. The constructor inflates the layout, fixes width and height
 * and sets a fixed background colour. Two overloads fill the period, rank and exp views from
 * either a monthly or a yearly record. Each value is placed into a format string resource, so the
 * displayed wording lives in the resources.
 */
package jp.co.calsazo.templateproject.ui.view.cell.ranking;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.MonthlyRankingHistory;
import jp.co.calsazo.templateproject.model.data.YearlyRankingHistory;
import jp.co.calsazo.templateproject.util.StringUtil;

public class RankingHistoryCell extends RelativeLayout {

    private TextView monthTextView;
    private TextView rankTextView;
    private TextView expTextView;

    public RankingHistoryCell(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.cell_ranking_history_child, this);
        monthTextView = (TextView) findViewById(R.id.month);
        rankTextView = (TextView) findViewById(R.id.rank);
        expTextView = (TextView) findViewById(R.id.exp);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.common_cell_height));
        setLayoutParams(layoutParams);
        setBackgroundColor(getResources().getColor(R.color.rankingHistoryChildCell));
    }

    /**
     * The month comes from the record even when its user ranking row is missing. In that case rank
     * and exp stay 0, so such a month reads as rank 0 with 0 exp.
     */
    public void setRankingHistoryData(MonthlyRankingHistory monthlyRanking) {
        long rank = 0;
        long exp = 0;
        long month = 0;
        if (monthlyRanking != null) {
            month = monthlyRanking.getMonth();
            if (monthlyRanking.getUserRankingRow() != null) {
                rank = monthlyRanking.getUserRankingRow().getRank();
                // The exp column shows the row's point value.
                exp = monthlyRanking.getUserRankingRow().getPoint();
            }
        }

        monthTextView.setText(StringUtil.stringJapanFormat(getResources().getString(R.string.ranking_history_cell_month), month));
        rankTextView.setText(StringUtil.stringJapanFormat(getResources().getString(R.string.ranking_history_cell_rank), rank));
        expTextView.setText(StringUtil.stringJapanFormat(getResources().getString(R.string.ranking_history_cell_exp), exp));
    }

    public void setRankingHistoryData(YearlyRankingHistory yearlyRanking) {
        long rank = 0;
        long exp = 0;
        if (yearlyRanking != null && yearlyRanking.getUserRankingRow() != null) {
            rank = yearlyRanking.getUserRankingRow().getRank();
            exp = yearlyRanking.getUserRankingRow().getPoint();
        }

        // The yearly row puts a fixed yearly label where the month goes, with no number formatted
        // into it.
        monthTextView.setText(getResources().getString(R.string.ranking_history_cell_yearly));
        rankTextView.setText(StringUtil.stringJapanFormat(getResources().getString(R.string.ranking_history_cell_rank), rank));
        expTextView.setText(StringUtil.stringJapanFormat(getResources().getString(R.string.ranking_history_cell_exp), exp));
    }
}
