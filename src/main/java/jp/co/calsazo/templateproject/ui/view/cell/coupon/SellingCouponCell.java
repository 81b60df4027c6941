/*
 * Displays a coupon on sale as a padded row with its sale period, days left, validity, target
 * game, price, ticket count, benefit and unread badge. Each constructor inflates the layout
 * through init, and setData derives the numbers from a Coupon. The count is the price divided by
 * 100, and the benefit is the coupon's limit count minus that count, floored at zero. The days
 * left come from dateDiff between the display end date and now. For a null coupon, the text fields
 * are cleared and the numeric fields show 0.
 */
package jp.co.calsazo.templateproject.ui.view.cell.coupon;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.model.data.Coupon;
import jp.co.calsazo.templateproject.util.DateTimeUtil;
import jp.co.calsazo.templateproject.util.StringUtil;

public class SellingCouponCell extends RelativeLayout {

	private static final String TAG = "SellingCouponCell";

	/**
	 * This is 86,400,000 milliseconds, which fits in an int.
	 */
	private static final int ONE_DAY_MSEC = 24 * 60 * 60 * 1000;

	private TextView titleTextView;
	private TextView sellTermsTextView;
	private TextView termsTextView;
	private TextView targetGameTextView;
	private TextView priceTextView;
	private TextView countTextView;
	private TextView benefitTextView;
	private ImageView badgeImageView;
	private Button buyButton;
	private View.OnClickListener buyButtonClickListener;

	public SellingCouponCell(Context context) {
		super(context);
		init();
	}

	public SellingCouponCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SellingCouponCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setBuyButtonClickListener(OnClickListener listener) {
		buyButtonClickListener = listener;
		if (buyButton != null) {
			buyButton.setOnClickListener(buyButtonClickListener);
		}
	}

	public void setData(Coupon coupon) {
		final Resources res = getResources();

		if (coupon != null) {
			titleTextView.setText(coupon.getTitle());

			String sellTerms = null;
			// The sale-terms line is built only when a display end date exists; otherwise the view
			// is set to null.
			final Date to = coupon.getDispTo();
			if (to != null) {
				// Whole days from now until the end date: an end 2.5 days ahead gives 2, and an
				// end already past gives 0.
				long leftTime = dateDiff(to, new Date());
				sellTerms = StringUtil.stringJapanFormat(
						res.getString(R.string.selling_coupon_sell_terms_format),
						DateTimeUtil.formatToDate(to), leftTime);
			}
			sellTermsTextView.setText(sellTerms);

			final String terms = StringUtil.stringJapanFormat(
					res.getString(R.string.selling_coupon_terms_format), coupon.getExpireMonth());
			termsTextView.setText(terms);

			targetGameTextView.setText(coupon.getTargetGame());

			priceTextView.setText(StringUtil.stringJapanFormat(
					res.getString(R.string.selling_coupon_price_format), coupon.getPrice()));

			// Integer division, so a price of 1050 gives a count of 10.
			final int count = coupon.getPrice() / 100;
			countTextView.setText(StringUtil.stringJapanFormat(
					res.getString(R.string.selling_coupon_count_format), count));

			final int benefit = calcCouponBenefit(coupon);
			benefitTextView.setText(StringUtil.stringJapanFormat(
					res.getString(R.string.selling_coupon_benefit_format), benefit));

			badgeImageView.setVisibility(coupon.isRead() ? View.GONE : View.VISIBLE);

		} else {
			titleTextView.setText(null);
			sellTermsTextView.setText(null);
			termsTextView.setText(null);
			targetGameTextView.setText(null);
			// With no coupon, the numeric lines still render their format with 0 instead of going
			// blank.
			priceTextView.setText(StringUtil.stringJapanFormat(
					res.getString(R.string.selling_coupon_price_format), 0));
			countTextView.setText(StringUtil.stringJapanFormat(
					res.getString(R.string.selling_coupon_count_format), 0));
			benefitTextView.setText(StringUtil.stringJapanFormat(
					res.getString(R.string.selling_coupon_benefit_format), 0));
			badgeImageView.setVisibility(View.GONE);
		}
	}

	private int calcCouponBenefit(Coupon coupon) {
		if (coupon == null) {
			return 0;
		}
		// お得な金額 = LimitCount(m) - 購入金額(PriceVal) / 100
		// ※ただし0未満だったら0
		int benefit = coupon.getLimitCount() - (coupon.getPrice() / 100);
		if (benefit < 0) {
			benefit = 0;
		}
		return benefit;
	}

	/**
	 * 日付のdifference
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	private long dateDiff(Date start, Date end) {
		if (start == null || end == null) {
			return 0;
		}
		long diff = 0;
		// The difference is in milliseconds and is positive when start is later than end.
		long time = start.getTime() - end.getTime();
		try {
			// Long division truncates toward zero, so partial days are dropped.
			diff = (time / ONE_DAY_MSEC);
		} catch (ArithmeticException e) {
		}

		// A start earlier than end always yields 0 days rather than a negative count.
		if (time < 0) {
			diff = 0;
		}

		IDTDebugLog.d(TAG, "date diff: " + diff);
		return diff;
	}

	/**
	 * date calc
	 * 
	 * @return new date
	 */
	private Date dateCalc(Date date, long leftTime) {
		if (date == null) {
			return null;
		}
		Calendar calendar = DateTimeUtil.getCalender(date);
		calendar.add(Calendar.DATE, (int) leftTime);
		return calendar.getTime();
	}

	private void init() {
		inflate(getContext(), R.layout.cell_selling_coupon, this);

		titleTextView = (TextView) findViewById(R.id.title_text_view);
		sellTermsTextView = (TextView) findViewById(R.id.sell_terms_text_view);
		termsTextView = (TextView) findViewById(R.id.terms_text_view);
		targetGameTextView = (TextView) findViewById(R.id.target_game_text_view);
		priceTextView = (TextView) findViewById(R.id.price_text_view);
		countTextView = (TextView) findViewById(R.id.count_text_view);
		benefitTextView = (TextView) findViewById(R.id.benefit_text_view);
		badgeImageView = (ImageView) findViewById(R.id.badge_image_view);
		buyButton = (Button) findViewById(R.id.buy_button);
		// At construction the listener field is still null; setBuyButtonClickListener installs the
		// real one later.
		buyButton.setOnClickListener(buyButtonClickListener);

		final Resources res = getResources();
		final int padding = res.getDimensionPixelSize(R.dimen.ticket_contents_vertical_padding);
		// Only vertical padding is applied, from the shared ticket dimension.
		setPadding(0, padding, 0, padding);
	}
}
