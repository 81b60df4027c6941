/*
 * Binds Card objects to NfcCell rows and wires each row's detail button so that it reports the row
 * index to an NfcAdapterListener.
 */
package jp.co.calsazo.templateproject.ui.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Card;
import jp.co.calsazo.templateproject.ui.view.cell.NfcCell;

public class NfcAdapter extends ArrayAdapter<Card> {
    private NfcAdapterListener nfcAdapterListener;

    public NfcAdapter(@NonNull Context context, @NonNull List<Card> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = new NfcCell(getContext());
        }
        final int index = position;
        Card data = null;
        // Positions outside the range give null data, which the cell receives as is.
        if (position >= 0 && position < getCount()) {
            data = getItem(position);
        }
        final NfcCell cell = (NfcCell) convertView;
        cell.setNfcData(data);


        // Rows with no card get a null listener, which also replaces any listener left on a
        // recycled cell, so no stale index can fire.
        View.OnClickListener listener = null;

        if (data != null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nfcAdapterListener != null) {
                        // index is a final copy of position taken when the row is bound; it is
                        // read at click time.
                        nfcAdapterListener.onClickedEditButton(index);
                    }
                }
            };
        }

        cell.setDetailClickListener(listener);

        return convertView;
    }

    public void setNfcAdapterListener(NfcAdapterListener nfcAdapterListener) {
        this.nfcAdapterListener = nfcAdapterListener;
    }

    public interface NfcAdapterListener {
        void onClickedEditButton(int position);
    }
}
