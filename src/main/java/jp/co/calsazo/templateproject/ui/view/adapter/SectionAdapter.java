/*
 * Turns an array of titles into list rows. A title equal to the common_section_mark string becomes
 * a section row, and any other title becomes a CommonCell with that title and an accessory image.
 * The row positions listed in accessoryHiddenIndexes get the accessory hidden.
 */
package jp.co.calsazo.templateproject.ui.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.view.cell.CommonCell;
import jp.co.calsazo.templateproject.ui.view.cell.CommonSectionCell;

public class SectionAdapter extends ArrayAdapter<String> {
    /**
     * Stays null with the two-argument constructor, and setArrowHidden then leaves accessory
     * visibility as the cell has it.
     */
    private int[] accessoryHiddenIndexes;
    public SectionAdapter(@NonNull Context context, @NonNull String[] objects) {
        super(context, 0, objects);
    }

    public SectionAdapter(@NonNull Context context, @NonNull String[] objects, int[] accessoryHiddenIndexes) {
        super(context, 0, objects);
        this.accessoryHiddenIndexes = accessoryHiddenIndexes;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final String title = getItem(position);
        if (title.equals(getContext().getResources().getString(R.string.common_section_mark))) {
            // セクション用Cell
            if (convertView == null || !(convertView instanceof CommonSectionCell)) {
                convertView = new CommonSectionCell(getContext());
            }
        } else {
            // 共通Cell
            if (convertView == null || !(convertView instanceof CommonCell)) {
                convertView = new CommonCell(getContext());
            }
        }

        // Only rows whose view is a CommonCell get a title and accessory state.
        if (convertView instanceof CommonCell) {
            final CommonCell cell = (CommonCell) convertView;
            cell.setTitle(title);
            setArrowHidden(cell, position);
        }

        return convertView;
    }

    private void setArrowHidden(CommonCell cell, int position) {
        if (accessoryHiddenIndexes == null || cell == null) {
            return;
        }

        // Reset to visible first, so that a recycled cell hidden for an earlier position shows its
        // accessory again unless this position is listed.
        cell.getAccessoryImageView().setVisibility(View.VISIBLE);
        for (int index : accessoryHiddenIndexes) {
            if (index == position) {
                cell.getAccessoryImageView().setVisibility(View.GONE);
                return;
            }
        }
    }

}
