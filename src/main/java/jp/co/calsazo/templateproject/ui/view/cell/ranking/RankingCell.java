/*
 * One row of a ranking list. The constructor inflates the ranking layout and fixes the row to full
 * width and a height taken from a dimension resource. setRankingData then writes rank, nickname
 * and exp, and highlights the row whose id matches the logged-in user's.
 */
package jp.co.calsazo.templateproject.ui.view.cell.ranking;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Ranking;
import jp.co.calsazo.templateproject.util.LoginStatusUtil;
import jp.co.calsazo.templateproject.util.StringUtil;

public class RankingCell extends RelativeLayout {

    private TextView rankingTextView;
    private TextView nicknameTextView;
    private TextView expTextView;

    public RankingCell(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.cell_ranking, this);
        rankingTextView = (TextView) findViewById(R.id.ranking);
        nicknameTextView = (TextView) findViewById(R.id.nickname);
        expTextView = (TextView) findViewById(R.id.exp);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.ranking_cell_height));
        setLayoutParams(layoutParams);
    }

    public void setRankingData(Ranking ranking) {
        long rank = 0;
        String nickname = "";
        long exp = 0;
        // White is set as the default on every call, so a cell rebound to another entry drops any
        // earlier highlight.
        int backgroundColor = ContextCompat.getColor(getContext(), android.R.color.white);
        if (ranking != null) {
            rank = ranking.getRank();
            // A null nickname shows as an empty string. A null ranking shows rank 0, exp 0 and no
            // name.
            nickname = ranking.getNickname() == null ? "" : ranking.getNickname();
            exp = ranking.getExp();
            // 自分の順位の場合、背景色を変える
            String myId = LoginStatusUtil.getPlatoId();
            String rankId = ranking.getPlatoId();
            // Both ids must be non-null, so a missing login id or row id never highlights the row.
            if (rankId != null && myId != null && rankId.equals(myId)) {
                backgroundColor = getResources().getColor(R.color.myRankingCell);
            }
        }

        rankingTextView.setText(StringUtil.stringJapanFormat("%,d", rank));
        nicknameTextView.setText(nickname);
        expTextView.setText(StringUtil.stringJapanFormat("%,d", exp));

        setBackgroundColor(backgroundColor);
    }
}
