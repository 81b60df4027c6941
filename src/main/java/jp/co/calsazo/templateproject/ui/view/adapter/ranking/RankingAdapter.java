/*
 * Supplies list rows for Ranking items. Each row is a RankingCell, reused when the list hands back
 * a recycled view, and filled with the item at its position.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.ranking;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Ranking;
import jp.co.calsazo.templateproject.ui.view.cell.ranking.RankingCell;

/**
 * ランキングテーブルアダプター
 */
public class RankingAdapter extends ArrayAdapter<Ranking> {

    public RankingAdapter(@NonNull Context context, @NonNull List<Ranking> rankings) {
        super(context, 0, rankings);
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled view is cast to RankingCell without a check, so the list must only pass back
        // views this method created.
        View cell = convertView;
        if (cell == null) {
            cell = new RankingCell(getContext());
        }

        Ranking rankingData = null;
        // An out-of-range position leaves the data null, so setRankingData receives null and the
        // cell is still returned instead of the lookup throwing.
        if (0 <= position && position < getCount()) {
            rankingData = getItem(position);
        }
        ((RankingCell) cell).setRankingData(rankingData);

        return cell;
    }

}
