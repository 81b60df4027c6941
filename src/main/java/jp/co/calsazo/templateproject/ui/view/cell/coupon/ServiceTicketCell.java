/*
 * Shows a service ticket as a padded row with its title, main text, expiry terms, target game, an
 * unread badge and a remotely loaded icon. Each constructor calls initView to inflate the layout
 * and cache the views. setData fills them from a ServiceTicket or clears every one of them when
 * given null, which suits row reuse.
 */
package jp.co.calsazo.templateproject.ui.view.cell.coupon;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.ServiceTicket;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

public class ServiceTicketCell extends RelativeLayout {

	private TextView					titleTextView;
	private TextView					descriptionTextView;
	private TextView					termsTextView;
	private TextView					targetGameTextView;
	private ImageView					badgeImageView;
	private CacheImageView				iconImageView;

	public ServiceTicketCell(Context context) {
		super(context);
		initView();
	}

	public ServiceTicketCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ServiceTicketCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void setData(ServiceTicket ticket) {
		if (ticket != null) {
			titleTextView.setText(ticket.getTitle());

			descriptionTextView.setText(ticket.getMainText());

			// The expiry date is rendered using the pattern stored in the shared terms resource
			// string.
			final String terms = DateTimeUtil.formatDate(ticket.getExpireDate(),
					getResources().getString(R.string.ticket_common_terms_format));
			termsTextView.setText(terms);

			targetGameTextView.setText(ticket.getTargetGame());

			// The badge shows only for unread tickets.
			badgeImageView.setVisibility(ticket.isRead() ? View.GONE : View.VISIBLE);

			iconImageView.loadImage(ticket.getIconUrl());

		} else {
			// A null ticket blanks all text, hides the badge and drops the icon, so nothing
			// remains from an earlier ticket.
			titleTextView.setText(null);
			descriptionTextView.setText(null);
			termsTextView.setText(null);
			targetGameTextView.setText(null);
			badgeImageView.setVisibility(View.GONE);
			iconImageView.setImageDrawable(null);
		}
	}

	private void initView() {
		// The lookups below depend on this inflation, which adds the layout's children to this
		// view.
		inflate(getContext(), R.layout.cell_service_ticket, this);

		titleTextView = (TextView) findViewById(R.id.title_text_view);
		descriptionTextView = (TextView) findViewById(R.id.description_text_view);
		termsTextView = (TextView) findViewById(R.id.terms_text_view);
		targetGameTextView = (TextView) findViewById(R.id.target_game_text_view);
		badgeImageView = (ImageView) findViewById(R.id.badge_image_view);
		iconImageView = (CacheImageView) findViewById(R.id.icon_image_view);

		final Resources res = getResources();
		final int padding = res.getDimensionPixelSize(R.dimen.ticket_contents_vertical_padding);
		// Vertical padding comes from the shared ticket dimension, and there is no horizontal
		// padding.
		setPadding(0, padding, 0, padding);
	}
}
