/*
 * Shows how many coupons, service tickets and exchange tickets the user holds, each with an unread
 * badge, and opens the matching page when a card or the buy button is tapped. One
 * TicketsGetRequest is sent when the view is first created, and its successful response feeds
 * updateUi, which writes the counts and toggles the badges. When another fragment hands back
 * result data, a WHAT_GET_COUPON_REQUEST message is posted. processMessage then sends the request
 * again, so the counts are refreshed. The ticketsGetRequest field marks the request in flight, and
 * every callback acts only on that exact object.
 */
package jp.co.calsazo.templateproject.ui.fragment.coupon;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ticket.TicketsGetRequest;
import jp.co.calsazo.templateproject.http.api.ticket.TicketsGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Ticket;
import jp.co.calsazo.templateproject.model.data.TicketInformation;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.view.CouponHaveView;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

/**
 * チケット画面のフラグメント。
 */
public class CouponFragment extends IDTBaseFragment implements IDTBaseFragmentDataListener, ApiManagerListener {

    /**
     * This code is posted by fragmentResultData and handled in processMessage to trigger a new
     * ticket request.
     */
    private static final int WHAT_GET_COUPON_REQUEST = 100;

    private View rootView;

    // API関連変数
    private ApiManager apiManager;
    /**
     * The field is null when no request is in flight. Callbacks compare against it by identity.
     */
    private TicketsGetRequest ticketsGetRequest;

    // UI
    private ImageView couponBadgeImageView;
    private ImageView serviceTicketBadgeImageView;
    private ImageView exchangeTicketBadgeImageView;
    private CouponHaveView couponHaveView;
    private CouponHaveView serviceTicketHaveView;
    private CouponHaveView exchangeTicketHaveView;

    // clickListener
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each clickable view id maps to a fixed page name that is turned into a URL for
            // pageChange.
            switch (view.getId()) {
                case R.id.coupon_buy_button:
                    pageChange(IDTPageUrlManager.makeUrl("coupon_list"));
                    break;
                case R.id.coupon_have_view:
                    pageChange(IDTPageUrlManager.makeUrl("user_coupon"));
                    break;
                case R.id.service_ticket_have_view:
                    pageChange(IDTPageUrlManager.makeUrl("service_ticket"));
                    break;
                case R.id.exchange_ticket_have_view:
                    pageChange(IDTPageUrlManager.makeUrl("exchange_ticket"));
                    break;
            }
        }
    };

    public static CouponFragment makeFragment() {
        return new CouponFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and tickets are requested only on the first call; later calls reuse
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_coupon, container, false);
            initView(rootView);
            requestGetTickets();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("クーポン");
    }

    private void initView(View rootView) {
        setTitleBar((IDTTitleBar) rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_coupon));

        couponBadgeImageView = (ImageView) rootView.findViewById(R.id.coupon_badge_image_view);
        serviceTicketBadgeImageView = (ImageView) rootView.findViewById(R.id.service_badge_image_view);
        exchangeTicketBadgeImageView = (ImageView) rootView.findViewById(R.id.exchange_badge_image_view);

        couponHaveView = (CouponHaveView) rootView.findViewById(R.id.coupon_have_view);
        serviceTicketHaveView = (CouponHaveView) rootView.findViewById(R.id.service_ticket_have_view);
        exchangeTicketHaveView = (CouponHaveView) rootView.findViewById(R.id.exchange_ticket_have_view);

        couponHaveView.setOnClickListener(clickListener);
        serviceTicketHaveView.setOnClickListener(clickListener);
        exchangeTicketHaveView.setOnClickListener(clickListener);
        // The buy button is only needed for its click, so no field keeps it.
        rootView.findViewById(R.id.coupon_buy_button).setOnClickListener(clickListener);
    }

    private void requestGetTickets() {
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        // The listener is set again on every call, so the shared manager reports back to this
        // fragment.
        apiManager.setListener(this);

        // Any earlier request object is replaced, so a late response to it no longer matches and
        // is ignored.
        ticketsGetRequest = new TicketsGetRequest();
        if (apiManager.request(ticketsGetRequest)) {
            showIndicator();
        } else {
            // When the manager refuses the request, the field is cleared and no indicator is
            // shown, only an error.
            ticketsGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    private void updateUi(Ticket ticket) {
        if (ticket == null) {
            return;
        }

        // The coupon count comes from getUserCouponCount, while only the unread count comes from
        // getCouponInfo, which falls back to 0 when that info is absent.
        updateCouponInfo(couponHaveView, couponBadgeImageView, ticket.getUserCouponCount(), ticket.getCouponInfo() != null ? ticket.getCouponInfo().getUnreadCount() : 0);
        updateCouponInfo(serviceTicketHaveView, serviceTicketBadgeImageView, ticket.getServiceTicketInfo());
        updateCouponInfo(exchangeTicketHaveView, exchangeTicketBadgeImageView, ticket.getExchangeTicketInfo());
    }

    /**
     * Missing information counts as zero held and zero unread, which hides the badge.
     */
    private void updateCouponInfo(CouponHaveView haveView, ImageView badgeImageView, TicketInformation ticketInformation) {
        int couponCount = 0;
        int couponUnreadCount = 0;
        if (ticketInformation != null) {
            couponCount = ticketInformation.getCount();
            couponUnreadCount = ticketInformation.getUnreadCount();
        }
        updateCouponInfo(haveView, badgeImageView, couponCount, couponUnreadCount);
    }

    private void updateCouponInfo(CouponHaveView haveView, ImageView badgeImageView, int couponCount, int couponUnreadCount) {
        if (haveView != null) {
            haveView.setCouponCount(couponCount);
        }
        if (badgeImageView != null) {
            // The badge is shown only for a positive unread count, and zero or negative values
            // hide it.
            if (couponUnreadCount > 0) {
                badgeImageView.setVisibility(View.VISIBLE);
            } else {
                badgeImageView.setVisibility(View.GONE);
            }
        }
    }


    //
    // API関連コールバック
    //
    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        if (request == ticketsGetRequest) {
            dismissIndicator();
            // The field is cleared on every outcome so that a later reload is not mistaken for a
            // stale one.
            ticketsGetRequest = null;
            // Other response types still dismiss the indicator but leave the counts unchanged.
            if (response instanceof TicketsGetResponse) {
                updateUi(((TicketsGetResponse) response).getTicket());
            }
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError error) {
        if (request == ticketsGetRequest) {
            dismissIndicator();
            ticketsGetRequest = null;
            showErrorDialog(error);
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        if (request == ticketsGetRequest) {
            dismissIndicator();
            ticketsGetRequest = null;
            // The dialog is skipped when toLogout handles the error code.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
        }
    }

    @Override
    public void processMessage(Message msg) {
        super.processMessage(msg);
        // A null message, or any other code, only gets the base class handling.
        if (msg != null && msg.what == WHAT_GET_COUPON_REQUEST) {
            requestGetTickets();
        }
    }

    @Override
    public void fragmentResultData(IDTBaseFragment fragment, Map<String, ?> resultData) {
        if (fragment != null) {
            // Any non-null returning fragment triggers a reload, whatever resultData holds. The
            // message defers that reload to processMessage instead of requesting straight away.
            sendMessage(WHAT_GET_COUPON_REQUEST, null);
        }
    }
}
