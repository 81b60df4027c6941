/*
 * Shows Coupon items as SellingCouponCell rows with a buy button; each click reports the row's
 * position, stored as the cell's view id, to the listener given to setCouponAdapterListener.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.coupon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Coupon;
import jp.co.calsazo.templateproject.ui.view.cell.coupon.SellingCouponCell;

public class SellingCouponAdapter extends ArrayAdapter<Coupon> {

    /**
     * Null until it is set; with no listener, a buy click does nothing.
     */
    private CouponAdapterListener couponAdapterListener;

    public SellingCouponAdapter(@NonNull Context context, @NonNull List<Coupon> coupons) {
        super(context, 0, coupons);
    }

    public void setCouponAdapterListener(CouponAdapterListener listener) {
        couponAdapterListener = listener;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Any recycled view of another type is discarded, so the cast to SellingCouponCell always
        // holds.
        if (convertView == null || !(convertView instanceof SellingCouponCell)) {
            convertView = new SellingCouponCell(getContext());
        }

        final SellingCouponCell cell = (SellingCouponCell) convertView;

        Coupon coupon = null;
        if (position >= 0 && position < getCount()) {
            coupon = getItem(position);
        }

        cell.setData(coupon);
        cell.setBuyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponAdapterListener != null) {
                    // getId is read at click time, after the setId below has run, so the reported
                    // id is the position of the row's latest bind, for example 2 for the third
                    // row.
                    couponAdapterListener.onClickBuyButton(cell.getId());
                }
            }
        });

        //ListViewItem の取得に必須
        cell.setId(position);

        return convertView;
    }

    public interface CouponAdapterListener {
        void onClickBuyButton(int id);
    }
}
