/*
 * Binds Notice objects to NoticeCell rows, reusing recycled cells and passing null data for
 * positions outside the list.
 */
package jp.co.calsazo.templateproject.ui.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Notice;
import jp.co.calsazo.templateproject.ui.view.cell.NoticeCell;

public class NoticeAdapter extends ArrayAdapter<Notice> {
    public NoticeAdapter(@NonNull Context context, @NonNull List<Notice> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = new NoticeCell(getContext());
        }

        Notice data = null;
        if (position >= 0 && position < getCount()) {
            data = getItem(position);
        }

        final NoticeCell cell = (NoticeCell) convertView;
        cell.setNoticeData(data);

        return convertView;
    }
}
