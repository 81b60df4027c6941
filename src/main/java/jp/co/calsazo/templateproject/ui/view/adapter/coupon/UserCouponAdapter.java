/*
 * Displays UserCoupon items as UserCouponCell rows, reusing a recycled cell only when it is a
 * UserCouponCell and giving it the item for its position.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.coupon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.UserCoupon;
import jp.co.calsazo.templateproject.ui.view.cell.coupon.UserCouponCell;

public class UserCouponAdapter extends ArrayAdapter<UserCoupon> {

    public UserCouponAdapter(@NonNull Context context, @NonNull List<UserCoupon> userCoupons) {
        super(context, 0, userCoupons);
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null || !(convertView instanceof UserCouponCell)) {
            convertView = new UserCouponCell(getContext());
        }

        // Stays null for positions outside 0 to getCount()-1, and the cell is then given null.
        UserCoupon userCoupon = null;
        if (position >= 0 && position < getCount()) {
            userCoupon = getItem(position);
        }

        ((UserCouponCell) convertView).setData(userCoupon);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is reported as disabled, so the list does not treat any row as tappable.
        return false;
    }
}
