/*
 * Shows an exchange ticket as a padded row with its title, main text, expiry terms, gift, an
 * unread badge and a remotely loaded icon. Each constructor inflates the layout and caches the
 * views through initView. setData fills them from an ExchangeTicket or clears them for null. A
 * click listener for the staff button can be attached at any time and is kept in a field.
 */
package jp.co.calsazo.templateproject.ui.view.cell.coupon;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.ExchangeTicket;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

public class ExchangeTicketCell extends RelativeLayout {

	private TextView					titleTextView;
	private TextView					descriptionTextView;
	private TextView					termsTextView;
	private TextView					giftTextView;
	private ImageView					badgeImageView;
	private ImageButton					staffButton;
	private CacheImageView				iconImageView;
	/**
	 * This stays null until setStaffButtonClickListener is called.
	 */
	private OnClickListener				staffButtonClickListener;

	public ExchangeTicketCell(Context context) {
		super(context);
		initView();
	}

	public ExchangeTicketCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ExchangeTicketCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void setData(ExchangeTicket ticket) {
		if (ticket != null) {
			titleTextView.setText(ticket.getTitle());

			descriptionTextView.setText(ticket.getMainText());

			// The expiry date is formatted with the pattern held in the terms resource string.
			final String terms = DateTimeUtil.formatDate(ticket.getExpireDate(),
					getResources().getString(R.string.ticket_common_terms_format));
			termsTextView.setText(terms);

			giftTextView.setText(ticket.getGift());

			// The badge is visible only while the ticket is unread.
			badgeImageView.setVisibility(ticket.isRead() ? View.GONE : View.VISIBLE);

			iconImageView.loadImage(ticket.getIconUrl());

		} else {
			// Clearing every view, including the icon, keeps a reused row from showing an earlier
			// ticket.
			titleTextView.setText(null);
			descriptionTextView.setText(null);
			termsTextView.setText(null);
			giftTextView.setText(null);
			badgeImageView.setVisibility(View.GONE);
			iconImageView.setImageDrawable(null);
		}
	}

	private void initView() {
		inflate(getContext(), R.layout.cell_exchange_ticket, this);

		titleTextView = (TextView) findViewById(R.id.title_text_view);
		descriptionTextView = (TextView) findViewById(R.id.description_text_view);
		termsTextView = (TextView) findViewById(R.id.terms_text_view);
		giftTextView = (TextView) findViewById(R.id.gift_text_view);
		badgeImageView = (ImageView) findViewById(R.id.badge_image_view);
		staffButton = (ImageButton) findViewById(R.id.staff_button);
		// Constructors run before any setter, so this installs the still-null listener; the real
		// one comes from setStaffButtonClickListener.
		staffButton.setOnClickListener(staffButtonClickListener);
		iconImageView = (CacheImageView) findViewById(R.id.icon_image_view);

		final Resources res = getResources();
		final int padding = res.getDimensionPixelSize(R.dimen.ticket_contents_vertical_padding);
		// Only vertical padding is applied, from a shared dimension, and the horizontal padding is
		// zero.
		setPadding(0, padding, 0, padding);
	}

	public void setStaffButtonClickListener(OnClickListener listener) {
		staffButtonClickListener = listener;
		// The listener is stored even when the button is absent.
		if (staffButton != null) {
			staffButton.setOnClickListener(staffButtonClickListener);
		}
	}
}
