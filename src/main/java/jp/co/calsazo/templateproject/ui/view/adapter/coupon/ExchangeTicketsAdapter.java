/*
 * Shows ExchangeTicket items as ExchangeTicketCell rows whose staff button reports the row's
 * position to a listener. getView stores the position as the cell's view id and wires the button
 * to onClickStaffButton on the listener given to setExchangeTicketsAdapterListener; taps on the
 * rows themselves are switched off.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.coupon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.ExchangeTicket;
import jp.co.calsazo.templateproject.ui.view.cell.coupon.ExchangeTicketCell;

public class ExchangeTicketsAdapter extends ArrayAdapter<ExchangeTicket> {

    /**
     * Read at click time, not when the row is built, so a listener set after rows exist still gets
     * clicks; while it is null, clicks are ignored.
     */
    private ExchangeTicketsAdapterListener exchangeTicketsAdapterListener;

    public ExchangeTicketsAdapter(@NonNull Context context, @NonNull List<ExchangeTicket> exchangeTickets) {
        super(context, 0, exchangeTickets);
    }

    public void setExchangeTicketsAdapterListener(ExchangeTicketsAdapterListener listener) {
        exchangeTicketsAdapterListener = listener;
    }

    @Override
    @NonNull
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Views that are not ExchangeTicketCell are replaced rather than reused, so the cast below
        // cannot fail.
        if (convertView == null || !(convertView instanceof ExchangeTicketCell)) {
            convertView = new ExchangeTicketCell(getContext());
        }

        final ExchangeTicketCell exchangeTicketCell = (ExchangeTicketCell) convertView;
        exchangeTicketCell.setStaffButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exchangeTicketsAdapterListener != null) {
                    // The id is read from the cell when it is clicked, so a recycled cell reports
                    // its current row: a cell rebound to position 4 reports 4.
                    exchangeTicketsAdapterListener.onClickStaffButton(exchangeTicketCell.getId());
                }
            }
        });

        ExchangeTicket exchangeTicket = null;
        if (position >= 0 && position < getCount()) {
            exchangeTicket = getItem(position);
        }

        exchangeTicketCell.setData(exchangeTicket);
        //ListViewItem の取得に必須
        convertView.setId(position);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;  //リストタップを無効
    }

    public interface ExchangeTicketsAdapterListener {
        void onClickStaffButton(int id);
    }
}
