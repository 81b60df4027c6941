/*
 * Displays a coupon the user holds as a padded row with its title, expiry date, target game and
 * held count. Each constructor inflates the layout through init. setData reads the title and
 * target game from the nested coupon, and the expiry date and count from the UserCoupon itself.
 */
package jp.co.calsazo.templateproject.ui.view.cell.coupon;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.UserCoupon;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

public class UserCouponCell extends RelativeLayout {

	private TextView titleTextView;
	private TextView termsTextView;
	private TextView targetGameTextView;
	private TextView countTextView;

	public UserCouponCell(Context context) {
		super(context);
		init();
	}

	public UserCouponCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UserCouponCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setData(UserCoupon userCoupon) {
		// Both the holder and its nested coupon must be non-null; if either is missing, the row is
		// cleared.
		if (userCoupon != null && userCoupon.getCoupon() != null) {
			titleTextView.setText(userCoupon.getCoupon().getTitle());
			// Only the date part of the expiry is shown.
			termsTextView.setText(DateTimeUtil.formatToDate(userCoupon.getExpireDate()));
			targetGameTextView.setText(userCoupon.getCoupon().getTargetGame());
			countTextView.setText(String.valueOf(userCoupon.getCount()));

		} else {
			titleTextView.setText(null);
			termsTextView.setText(null);
			targetGameTextView.setText(null);
			// A cleared row shows a count of "0" instead of blank text.
			countTextView.setText(String.valueOf(0));
		}
	}

	private void init() {
		inflate(getContext(), R.layout.cell_user_coupon, this);

		titleTextView = (TextView) findViewById(R.id.title_text_view);
		termsTextView = (TextView) findViewById(R.id.terms_text_view);
		targetGameTextView = (TextView) findViewById(R.id.target_game_text_view);
		countTextView = (TextView) findViewById(R.id.count_text_view);

		final Resources res = getResources();
		final int padding = res.getDimensionPixelSize(R.dimen.ticket_contents_vertical_padding);
		// Vertical padding comes from the shared ticket dimension, matching the other coupon rows.
		setPadding(0, padding, 0, padding);
	}
}
