/*
 * Displays ServiceTicket items as ServiceTicketCell rows, reusing a recycled cell when it has the
 * right type and filling it with the item for its position; the rows cannot be tapped.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.coupon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.ServiceTicket;
import jp.co.calsazo.templateproject.ui.view.cell.coupon.ServiceTicketCell;

public class ServiceTicketsAdapter extends ArrayAdapter<ServiceTicket> {

    public ServiceTicketsAdapter(@NonNull Context context, @NonNull List<ServiceTicket> serviceTickets) {
        super(context, 0, serviceTickets);
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled view of another type is dropped, so the cast below always succeeds.
        if (convertView == null || !(convertView instanceof ServiceTicketCell)) {
            convertView = new ServiceTicketCell(getContext());
        }

        ServiceTicket serviceTicket = null;
        // Positions outside the list give the cell null.
        if (position >= 0 && position < getCount()) {
            serviceTicket = getItem(position);
        }

        ((ServiceTicketCell) convertView).setData(serviceTicket);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;  //リストタップを無効
    }
}
