/*
 * Summarizes three kinds of ticket: coupons, service tickets and exchange tickets. Each kind has a
 * TopCouponHaveView for the held count and a badge image for unread items. setData pulls the
 * counts out of a Ticket, using zero wherever a level is missing, then pushes them through the
 * public setters, which can also be called on their own. Tapping any of the three areas fires the
 * same clickedCoupon callback.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Ticket;
import jp.co.calsazo.templateproject.model.data.TicketInformation;

/**
 * クーポンView
 */
public class TopCouponView extends RelativeLayout {
    /**
     * Takes no arguments, so the listener cannot tell which of the three areas was tapped.
     */
    public interface TopCouponViewListener {
        void clickedCoupon();
    }

    /**
     * Read when a click happens, so it can be set or replaced at any time after construction;
     * while it is null, clicks do nothing.
     */
    private TopCouponViewListener listener;

    private TopCouponHaveView couponHaveView;
    private TopCouponHaveView serviceTicketHaveView;
    private TopCouponHaveView exchangeTicketHaveView;
    private ImageView couponBadgeImageView;
    private ImageView serviceTicketBadgeImageView;
    private ImageView exchangeTicketBadgeImageView;

    public TopCouponView(Context context) {
        super(context);

        init();
    }

    public TopCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TopCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * クーポン数をセット
     * @param ticket
     */
    public void setData(Ticket ticket) {
        // All six values start at zero, so a null ticket or a null info object shows zero counts
        // and hides the matching badges.
        int couponCount = 0;
        int couponUnreadCount = 0;
        int serviceCount = 0;
        int serviceUnreadCount = 0;
        int exchangeCount = 0;
        int exchangeUnreadCount = 0;

        if (ticket != null) {
            couponCount = ticket.getUserCouponCount();
            // The held coupon count comes from the ticket itself, while the unread count comes
            // from its coupon info, so one can be present without the other.
            couponUnreadCount = ticket.getCouponInfo() != null ? ticket.getCouponInfo().getUnreadCount() : 0;

            TicketInformation serviceTicketInformation = ticket.getServiceTicketInfo();
            if (serviceTicketInformation != null){
                serviceCount = serviceTicketInformation.getCount();
                serviceUnreadCount = serviceTicketInformation.getUnreadCount();
            }

            TicketInformation exchangeTicketInformation = ticket.getExchangeTicketInfo();
            if (exchangeTicketInformation != null){
                exchangeCount = exchangeTicketInformation.getCount();
                exchangeUnreadCount = exchangeTicketInformation.getUnreadCount();
            }
        }

        setCouponHave(couponCount);
        // A badge is shown only for an unread count above zero; for example, 3 shows it and 0
        // hides it.
        updateCouponBadgeImageView(couponUnreadCount > 0);

        setServiceTicketHave(serviceCount);
        updateServiceTicketBadgeImageView(serviceUnreadCount > 0);

        setExchangeTicketHave(exchangeCount);
        updateExchangeTicketBadgeImageView(exchangeUnreadCount > 0);
    }

    /**
     * 保有クーポン数をセット
     * @param couponCount
     */
    public void setCouponHave(int couponCount) {
        // Each of the three held-count setters delegates to setCouponCount on its own
        // TopCouponHaveView, which formats the number.
        couponHaveView.setCouponCount(couponCount);
    }

    /**
     * 保有サービスチケット数をセット
     * @param serviceTicketCount
     */
    public void setServiceTicketHave(int serviceTicketCount) {
        serviceTicketHaveView.setCouponCount(serviceTicketCount);
    }

    /**
     * 保有交換チケット数をセット
     * @param exchangeTicketCount
     */
    public void setExchangeTicketHave(int exchangeTicketCount) {
        exchangeTicketHaveView.setCouponCount(exchangeTicketCount);
    }

    /**
     * クーポンバッジの更新
     * @param isDisplay
     */
    public void updateCouponBadgeImageView(boolean isDisplay) {
        // Uses GONE rather than INVISIBLE, so a hidden badge takes up no space in the layout.
        if (isDisplay) {
            couponBadgeImageView.setVisibility(View.VISIBLE);
        } else {
            couponBadgeImageView.setVisibility(View.GONE);
        }
    }

    /**
     * サービスチケットバッジの更新
     * @param isDisplay
     */
    public void updateServiceTicketBadgeImageView(boolean isDisplay) {
        if (isDisplay) {
            serviceTicketBadgeImageView.setVisibility(View.VISIBLE);
        } else {
            serviceTicketBadgeImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 交換チケットバッジの更新
     * @param isDisplay
     */
    public void updateExchangeTicketBadgeImageView(boolean isDisplay) {
        if (isDisplay) {
            exchangeTicketBadgeImageView.setVisibility(View.VISIBLE);
        } else {
            exchangeTicketBadgeImageView.setVisibility(View.GONE);
        }
    }

    /**
     * レイアウトの設定
     */
    private void init(){
        // The three area layouts are used only to attach click handlers and are not stored. The
        // six child views are looked up once here and must exist in view_top_coupon.
        inflate(getContext(), R.layout.view_top_coupon, this);

        RelativeLayout couponLayout = (RelativeLayout)findViewById(R.id.coupon);
        RelativeLayout serviceTicketLayout = (RelativeLayout)findViewById(R.id.service_ticket);
        RelativeLayout exchangeTicketLayout = (RelativeLayout)findViewById(R.id.exchange_ticket);

        couponHaveView = (TopCouponHaveView)findViewById(R.id.coupon_have_view);
        serviceTicketHaveView = (TopCouponHaveView)findViewById(R.id.service_ticket_have_view);
        exchangeTicketHaveView = (TopCouponHaveView)findViewById(R.id.exchange_ticket_have_view);
        couponBadgeImageView = (ImageView)findViewById(R.id.coupon_badge_image_view);
        serviceTicketBadgeImageView = (ImageView)findViewById(R.id.service_ticket_badge_image_view);
        exchangeTicketBadgeImageView = (ImageView)findViewById(R.id.exchange_ticket_badge_image_view);

        // The three click handlers are identical; each checks the listener field at click time.
        couponLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.clickedCoupon();
                }
            }
        });

        serviceTicketLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.clickedCoupon();
                }
            }
        });

        exchangeTicketLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.clickedCoupon();
                }
            }
        });
    }

    /**
     * クーポンListener
     * @param listener
     */
    public void setListener(final TopCouponViewListener listener) {
        this.listener = listener;
    }
}
