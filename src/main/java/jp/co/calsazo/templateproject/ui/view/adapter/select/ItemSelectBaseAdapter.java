/*
 * Base for multi-select lists. getView reuses or creates an ItemSelectCell, passes it to the
 * subclass's setData, which reads the shared selectedIds, then sets a border background that
 * differs for the last row.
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
import jp.co.calsazo.templateproject.ui.view.cell.select.ItemSelectCell;

/**
 * アイテム選択のベースとなるテーブルアダプター
 */
abstract public class ItemSelectBaseAdapter<T> extends ArrayAdapter<T> {

    /**
     * Package-private so subclasses read it directly. It may be null, which the subclasses treat
     * as nothing selected.
     */
    long[] selectedIds;

    ItemSelectBaseAdapter(@NonNull Context context, @NonNull List<T> objects, long[] selectedIds) {
        super(context, 0, objects);
        this.selectedIds = selectedIds;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ItemSelectCell cell;
        // A null view or a recycled view of another type is replaced with a fresh cell.
        if (convertView instanceof ItemSelectCell) {
            cell = (ItemSelectCell) convertView;
        } else {
            cell = new ItemSelectCell(getContext());
        }
        setData(cell, position);

        // 一番下のセルは下線を消す
        if (position >= getCount() - 1) {
            // The last row, where position equals getCount() − 1, gets the background without the
            // bottom border.
            cell.setBackgroundResource(R.drawable.common_last_cell_bordar_back);
        } else {
            cell.setBackgroundResource(R.drawable.common_cell_border_back);
        }
        return cell;
    }

    /**
     * Runs for every row, including reused cells, so implementations must reset the checked state
     * before applying the selection.
     */
    abstract void setData(@NonNull ItemSelectCell cell, int position);
}
