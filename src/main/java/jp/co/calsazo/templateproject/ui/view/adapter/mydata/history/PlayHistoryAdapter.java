/*
 * Shows each PlayHistory entry in a PlayHistoryCell. HistoryBaseAdapter obtains the cell through
 * getCell and then sets its row background and vertical padding.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.mydata.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.PlayHistory;
import jp.co.calsazo.templateproject.ui.view.cell.mydata.history.MydataHistoryBaseCell;
import jp.co.calsazo.templateproject.ui.view.cell.mydata.history.PlayHistoryCell;

/**
 * 「ノアの履歴」を表示するListViewのAdapter
 */
public class PlayHistoryAdapter extends HistoryBaseAdapter<PlayHistory> {

    public PlayHistoryAdapter(@NonNull Context context, @NonNull List<PlayHistory> objects) {
        super(context, objects);
    }

    @NonNull
    @Override
    MydataHistoryBaseCell getCell(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        PlayHistoryCell cell;
        // 再利用できるViewがあれば使う
        if (convertView != null && convertView instanceof PlayHistoryCell) {
            cell = (PlayHistoryCell) convertView;
        } else {
            cell = new PlayHistoryCell(getContext());
        }
        // Out-of-range positions give the cell null data.
        cell.setData(position >= 0 && position < getCount() ? getItem(position) : null);

        return cell;
    }

}
