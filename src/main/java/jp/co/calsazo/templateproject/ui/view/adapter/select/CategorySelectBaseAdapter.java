/*
 * Base for category pick lists. getView reuses or creates a CommonCell, lets the subclass fill it
 * through setData, then chooses a border background depending on whether the row is last.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.select;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.view.cell.CommonCell;

/**
 * カテゴリー選択のベースとなるテーブルアダプター
 */
abstract public class CategorySelectBaseAdapter<T> extends ArrayAdapter<T> {

    CategorySelectBaseAdapter(@NonNull Context context, @NonNull List<T> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        CommonCell cell;
        // A null view or a recycled view of another type gets a fresh cell.
        if (convertView instanceof CommonCell) {
            cell = (CommonCell) convertView;
        } else {
            cell = new CommonCell(getContext());
        }
        setData(cell, position);

        // 一番下のセルは下線を消す
        if (position >= getCount() - 1) {
            // With 5 items, position 4 gets the last-row background and positions 0 to 3 get the
            // normal one.
            cell.setBackgroundResource(R.drawable.common_last_cell_bordar_back);
        } else {
            cell.setBackgroundResource(R.drawable.common_cell_border_back);
        }
        return cell;
    }

    /**
     * Subclasses put the item at the position into the cell. It runs on every getView, including
     * for reused cells.
     */
    abstract void setData(@NonNull CommonCell cell, int position);
}
