/*
 * Shared ListView adapter for the history screens. Subclasses build and fill a cell in getCell,
 * and getView then gives each row a border background and fixed vertical padding, with a different
 * background on the last row.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.mydata.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.view.cell.mydata.history.MydataHistoryBaseCell;

/**
 * Extends the untyped ArrayAdapter, so getItem casts each entry back to T.
 */
public abstract class HistoryBaseAdapter<T> extends ArrayAdapter {

    HistoryBaseAdapter(@NonNull Context context, @NonNull List<T> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        MydataHistoryBaseCell cell = getCell(position,convertView,parent);
        // Every row except the last gets the common border: with 4 rows, positions 0 to 2 get it
        // and position 3 gets the last-row drawable.
        if (position < getCount() - 1) {
            cell.setBackgroundResource(R.drawable.common_cell_border_back);
        } else {
            cell.setBackgroundResource(R.drawable.common_last_cell_bordar_back);
        }
        // Only the top and bottom padding come from the dimension; left and right keep the cell's
        // own values.
        cell.setPadding(cell.getPaddingLeft(), cell.getResources().getDimensionPixelSize(R.dimen.mydata_cell_padding), cell.getPaddingRight(), cell.getResources().getDimensionPixelSize(R.dimen.mydata_cell_padding));
        return cell;
    }

    @Nullable
    @Override
    public T getItem(int position) {
        return (T)super.getItem(position);
    }

    /**
     * ListViewのセル
     * 各セルで必要な更新はここで行う
     */
    @NonNull
    abstract MydataHistoryBaseCell getCell(int position, @Nullable View convertView, @NonNull ViewGroup parent);

    /**
     * リストなので選択不可能にする
     */
    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position disables all rows, so the list delivers no item
        // clicks.
        return false;
    }
}
