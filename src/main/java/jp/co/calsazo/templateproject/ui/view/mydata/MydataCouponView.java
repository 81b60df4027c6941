/*
 * Shows three counters (coupons, service tickets and exchange tickets), each with a badge image
 * for unread items, in a horizontal white strip inflated from a layout. setTicket derives every
 * count and badge from one Ticket and writes all six views on each call, so a null ticket resets
 * them to zero and hidden. Taps on any of the three sections go to one shared listener that takes
 * no argument, so the receiver cannot tell which section was tapped.
 */
package jp.co.calsazo.templateproject.ui.view.mydata;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Ticket;
import jp.co.calsazo.templateproject.model.data.TicketInformation;
import jp.co.calsazo.templateproject.ui.view.MydataCouponHaveView;

public class MydataCouponView extends LinearLayout {

    private MydataCouponViewListener mydataCouponViewListener;
    private MydataCouponHaveView couponHaveView;
    private MydataCouponHaveView serviceTicketHaveView;
    private MydataCouponHaveView exchangeTicketHaveView;
    private ImageView couponBadgeImageView;
    private ImageView serviceBadgeImageView;
    private ImageView exchangeBadgeImageView;
    /**
     * One instance is shared by all three section layouts; the listener field is read at click
     * time, so it may be set after init.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (mydataCouponViewListener != null) {
                mydataCouponViewListener.onClick();
            }
        }
    };

    public MydataCouponView(final Context context) {
        super(context);
        init();
    }

    public MydataCouponView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MydataCouponView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setTicket(final Ticket ticket) {
        int couponCount = 0;
        boolean couponBadge = false;
        int serviceTicketCount = 0;
        boolean serviceTicketBadge = false;
        int exchangeTicketCount = 0;
        boolean exchangeTicketBadge = false;
        // The coupon count comes from the ticket itself while its badge needs couponInfo; the
        // other two take both count and badge from their info object, and a null info leaves zero
        // and no badge.
        if (ticket != null) {
            TicketInformation couponInfo = ticket.getCouponInfo();
            couponCount = ticket.getUserCouponCount();
            // A badge shows only for an unread count above zero: an unread count of 0 hides it, 1
            // shows it.
            couponBadge = couponInfo != null && couponInfo.getUnreadCount() > 0;
            TicketInformation serviceTicketInfo = ticket.getServiceTicketInfo();
            if (serviceTicketInfo != null) {
                serviceTicketCount = serviceTicketInfo.getCount();
                serviceTicketBadge = serviceTicketInfo.getUnreadCount() > 0;
            }
            TicketInformation exchangeTicketInfo = ticket.getExchangeTicketInfo();
            if (exchangeTicketInfo != null) {
                exchangeTicketCount = exchangeTicketInfo.getCount();
                exchangeTicketBadge = exchangeTicketInfo.getUnreadCount() > 0;
            }
        }
        // クーポン所持数表示
        couponHaveView.setCouponCount(couponCount);
        serviceTicketHaveView.setCouponCount(serviceTicketCount);
        exchangeTicketHaveView.setCouponCount(exchangeTicketCount);
        // 未確認バッジ表示
        setViewVisibility(couponBadgeImageView, couponBadge);
        setViewVisibility(serviceBadgeImageView, serviceTicketBadge);
        setViewVisibility(exchangeBadgeImageView, exchangeTicketBadge);
    }

    public void setMydataCouponViewListener(final MydataCouponViewListener mydataCouponViewListener) {
        this.mydataCouponViewListener = mydataCouponViewListener;
    }

    /**
     * Inflates with this view as parent and keeps references, so every constructor ends with the
     * child views ready for setTicket.
     */
    private void init() {
        inflate(getContext(), R.layout.view_mydata_coupon, this);
        couponHaveView = (MydataCouponHaveView) findViewById(R.id.coupon_have_view);
        serviceTicketHaveView = (MydataCouponHaveView) findViewById(R.id.service_ticket_have_view);
        exchangeTicketHaveView = (MydataCouponHaveView) findViewById(R.id.exchange_ticket_have_view);
        couponBadgeImageView = (ImageView) findViewById(R.id.coupon_badge_image_view);
        serviceBadgeImageView = (ImageView) findViewById(R.id.service_badge_image_view);
        exchangeBadgeImageView = (ImageView) findViewById(R.id.exchange_badge_image_view);

        findViewById(R.id.coupon_layout).setOnClickListener(onClickListener);
        findViewById(R.id.service_ticket_layout).setOnClickListener(onClickListener);
        findViewById(R.id.exchange_ticket_layout).setOnClickListener(onClickListener);

        // Orientation and background are set in code after the super constructor, so they replace
        // any values given in this view's XML attributes.
        setOrientation(HORIZONTAL);

        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
    }

    /**
     * Hidden badges use GONE, so they take no layout space; a null view is skipped.
     */
    private void setViewVisibility(final View view, final boolean visible) {
        if (view == null) {
            return;
        }
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    public interface MydataCouponViewListener {

        void onClick();
    }
}
