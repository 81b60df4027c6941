/*
 * Renders each check-in or check-out history entry as a CheckinHistoryCell. The base class's
 * getView calls getCell here and then decorates the returned cell with the row border and padding.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.mydata.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.CheckinHistory;
import jp.co.calsazo.templateproject.ui.view.cell.mydata.history.CheckinHistoryCell;
import jp.co.calsazo.templateproject.ui.view.cell.mydata.history.MydataHistoryBaseCell;

/**
 * 「チェックイン/アウトの履歴」を表示するListViewのAdapter
 */
public class CheckinHistoryAdapter extends HistoryBaseAdapter<CheckinHistory>{

    public CheckinHistoryAdapter(@NonNull Context context, @NonNull List<CheckinHistory> objects) {
        super(context, objects);
    }

    @NonNull
    @Override
    MydataHistoryBaseCell getCell(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        CheckinHistoryCell cell;
        // 再利用できるViewがあれば使う
        if (convertView != null && convertView instanceof CheckinHistoryCell) {
            cell = (CheckinHistoryCell) convertView;
        } else {
            cell = new CheckinHistoryCell(getContext());
        }
        // The cell gets null when the position is outside the list.
        cell.setData(position >= 0 && position < getCount() ? getItem(position) : null);

        return cell;
    }

}
