/*
 * Supplies AnnouncementCell rows for a list of Announcement items. getView reuses the view the
 * list hands back when it is already an AnnouncementCell, otherwise builds a new one, and then
 * binds the item at that position.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.announcement;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Announcement;
import jp.co.calsazo.templateproject.ui.view.cell.announcement.AnnouncementCell;

public class AnnouncementAdapter extends ArrayAdapter<Announcement> {
    public AnnouncementAdapter(@NonNull Context context, @NonNull List<Announcement> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View returnView = null;
        // instanceof is false for null, so both a missing view and a view of another type lead to
        // a fresh cell instead of a failed cast.
        if(convertView instanceof AnnouncementCell){
            returnView = convertView;
        }else{
            returnView = new AnnouncementCell(getContext());
        }
        Announcement data = null;
        // Positions outside 0..getCount()-1 bind null rather than reaching getItem.
        if(0 <= position && position < getCount()){ data = getItem(position); }
        ((AnnouncementCell)returnView).setData(data);
        return returnView;
    }
}
