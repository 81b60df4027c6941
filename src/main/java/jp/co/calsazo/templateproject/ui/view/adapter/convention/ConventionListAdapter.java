/*
 * Builds ConventionCell rows for a list of Convention items, creating a cell only when no recycled
 * view is supplied and filling it with the item at its position.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.convention;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Convention;
import jp.co.calsazo.templateproject.ui.view.cell.convention.ConventionCell;

public class ConventionListAdapter extends ArrayAdapter<Convention> {
    public ConventionListAdapter(@NonNull Context context, @NonNull List<Convention> conventions) {
        super(context, 0, conventions);
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled view is cast to ConventionCell unchecked, so it must be a cell this adapter
        // made.
        if (convertView == null) {
            convertView = new ConventionCell(getContext());
        }

        Convention convention = null;
        // Positions outside 0 to getCount()-1 give the cell null.
        if (-1 < position && position < getCount()) {
            convention = getItem(position);
        }

        ((ConventionCell) convertView).setConventionData(convention);
        return convertView;
    }
}
