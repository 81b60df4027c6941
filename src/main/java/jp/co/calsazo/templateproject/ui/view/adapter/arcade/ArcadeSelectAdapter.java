/*
 * Base adapter that shows every item of a list as a CommonCell titled by the subclass's getTitle,
 * using the same last-row background rule as the arcade list. Subclasses only map an index to a
 * title string.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.arcade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.view.cell.CommonCell;

public abstract class ArcadeSelectAdapter<T> extends ArrayAdapter<T> {
    ArcadeSelectAdapter(Context context, List<T> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int index, @Nullable View convertView, @NonNull ViewGroup parent) {
        String title = getTitle(index);
        View returnView = null;
        // The null test is already covered by instanceof; either way a new CommonCell is built
        // rather than casting a foreign view.
        if(convertView == null || !(convertView instanceof CommonCell)){
            returnView = new CommonCell(getContext());
        }else{
            returnView = convertView;
        }
        ((CommonCell)returnView).setTitle(title);
        // In a list of 5, only index 4 gets the last-cell background. Every bind sets one of the
        // two, so a recycled cell never keeps a stale background.
        if(index >= this.getCount() - 1){
            returnView.setBackgroundResource(R.drawable.common_last_cell_bordar_back);
        }else {
            returnView.setBackgroundResource(R.drawable.common_cell_border_back);
        }

        return returnView;
    }

    /**
     * getView passes the index unchecked, so implementations must handle out-of-range values; the
     * result may be null.
     */
    abstract String getTitle(int index);
}
