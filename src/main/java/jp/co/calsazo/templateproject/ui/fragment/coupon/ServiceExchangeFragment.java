/*
 * Hosts two ticket lists, service tickets and exchange tickets, in a tabbed pager with one badge
 * per tab. It fetches a ticket summary once to decide which badges start visible. Tab indices 0
 * and 1 serve both as TabType values and as positions in the pager's fragment list, so
 * makeFragments must keep that order. Selecting a tab moves the pager, posts a message that later
 * calls startLoadData on that tab's fragment, and logs a screen event when resumed. It also hides
 * the tab's badge from the second selection on. The child fragments report unread state through
 * ticketsBaseFragmentListener, which toggles the matching badge.
 */
package jp.co.calsazo.templateproject.ui.fragment.coupon;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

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
import jp.co.calsazo.templateproject.ui.fragment.ViewPagerBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.adapter.coupon.ServiceExchangePagerAdapter;
import jp.co.calsazo.templateproject.ui.view.tab.BadgeTabView;

public class ServiceExchangeFragment extends ViewPagerBaseFragment implements ApiManagerListener {

    /**
     * Factory that opens on the default service tab.
     */
    public static ServiceExchangeFragment makeFragment() {
        return new ServiceExchangeFragment();
    }

    /**
     * Out-of-range values are ignored by setTabType, which leaves the service tab.
     */
    public static ServiceExchangeFragment makeFragment(@TabType final int tabType) {
        final ServiceExchangeFragment serviceExchangeFragment = new ServiceExchangeFragment();
        serviceExchangeFragment.setTabType(tabType);
        return serviceExchangeFragment;
    }

    //----------------------------------------------------------------------------------------------
    // Constant
    //----------------------------------------------------------------------------------------------

    public static final int TAB_SERVICE_TICKETS = 0;
    public static final int TAB_EXCHANGE_TICKETS = 1;

    /**
     * Marker for ints that hold one of the TAB constants.
     */
    public @interface TabType {
    }

    /**
     * Message code for a deferred tab data load, handled in processMessage.
     */
    private static final int WHAT_DATA_LOAD_REQUEST = 100;

    private static final String MESSAGE_BUNDLE_TAB_TYPE_KEY = "tab_type";

    //----------------------------------------------------------------------------------------------
    // Variable
    //----------------------------------------------------------------------------------------------

    private View rootView;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Index matches tab position: 0 for service, 1 for exchange.
     */
    private BadgeTabView[] badgeTabViews = new BadgeTabView[2];

    /**
     * Per tab, whether it has been selected before; the first selection only sets the flag, and
     * later selections hide the badge.
     */
    private boolean[] tabChangeFlag = new boolean[] {
            false, false
    };

    /**
     * Currently shown tab; initView reads it to pick the starting page and onResume to send the
     * screen event.
     */
    @TabType
    private int tabType;

    /**
     * Created lazily in loadTickets and used only for the summary request.
     */
    private ApiManager apiManager;

    /**
     * Non-null while the summary request is in flight; the callbacks compare against it by
     * identity.
     */
    private TicketsGetRequest ticketsGetRequest;

    //----------------------------------------------------------------------------------------------
    // Function
    //----------------------------------------------------------------------------------------------

    public ServiceExchangeFragment() {
        tabType = TAB_SERVICE_TICKETS;
    }

    //----------------------------------------------------------------------------------------------
    // Function (private)
    //----------------------------------------------------------------------------------------------

    private void setTabType(@TabType final int tabType) {
        // Accepts only 0 or 1.
        if (tabType >= TAB_SERVICE_TICKETS && TAB_EXCHANGE_TICKETS >= tabType) {
            this.tabType = tabType;
        }
    }

    private void initView(final View view) {
        setTitleBar((IDTTitleBar) view.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_service_exchange));
        getTitleBar().setBackgroundColor(ContextCompat.getColor(view.getContext(), android.R.color.white));

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        // The pager adapter receives the list from makeFragments, whose order startLoadTabData
        // relies on.
        viewPager.setAdapter(new ServiceExchangePagerAdapter(getChildFragmentManager(), makeFragments()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setOnTouchListener(this);

        // Badge views are created here, so setTabBadgeVisible and updateBadge work only after
        // initView.
        badgeTabViews[0] = new BadgeTabView(view.getContext(), R.drawable.tab_service_ticket);
        badgeTabViews[1] = new BadgeTabView(view.getContext(), R.drawable.tab_exchange_ticket);

        tabLayout.addTab(tabLayout.newTab().setCustomView(badgeTabViews[0]));
        tabLayout.addTab(tabLayout.newTab().setCustomView(badgeTabViews[1]));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                // Ignores positions outside the two known tabs.
                if (position >= TAB_SERVICE_TICKETS && TAB_EXCHANGE_TICKETS >= position) {
                    tabType = position;
                    viewPager.setCurrentItem(position);

                    // Loading goes through the message queue rather than calling the child
                    // directly; the child's startLoadData runs when processMessage handles the
                    // message.
                    postStartLoadTabDataMessage(position);
                    // Screen events are sent only while resumed; onResume sends one itself for the
                    // current tab.
                    if (isResumed()) {
                        sendScreenEvent(tabType);
                    }

                    // The first selection of a tab leaves its badge as is and only sets the flag;
                    // any later selection of that tab hides the badge.
                    if (tabChangeFlag[position]) {
                        setTabBadgeVisible(tab.getPosition(), false);
                    } else {
                        tabChangeFlag[position] = true;
                    }

                    // Shows the selected child's menu button.
                    final PagerAdapter pagerAdapter = viewPager.getAdapter();
                    if (pagerAdapter instanceof ServiceExchangePagerAdapter) {
                        final Fragment fragment = ((ServiceExchangePagerAdapter) pagerAdapter).getItem(position);
                        if (fragment instanceof TicketsBaseFragment) {
                            ((TicketsBaseFragment) fragment).setMenuButtonHidden(false);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Opens the starting tab; for the exchange tab this page change reaches the tab listener
        // through TabLayoutOnPageChangeListener, which then loads it.
        viewPager.setCurrentItem(tabType);

        // The service tab is already the pager's current page, so no page change triggers the tab
        // listener for it; its first load is posted here, and its flag is set so the next
        // selection hides its badge.
        if (tabType == TAB_SERVICE_TICKETS) {
            postStartLoadTabDataMessage(tabType);
            tabChangeFlag[TAB_SERVICE_TICKETS] = true;
        }
    }

    /**
     * Wraps the tab index in a Bundle for the base class's sendMessage, so that it comes back
     * through processMessage.
     */
    private void postStartLoadTabDataMessage(final int tabType) {
        final Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_BUNDLE_TAB_TYPE_KEY, tabType);
        sendMessage(WHAT_DATA_LOAD_REQUEST, bundle);
    }

    /**
     * Indexes the adapter's fragment list by tab type, so tab 0 must be the service fragment and
     * tab 1 the exchange fragment.
     */
    private void startLoadTabData(final int tabType) {
        if (viewPager.getAdapter() instanceof ServiceExchangePagerAdapter) {
            final List<TicketsBaseFragment> ticketsBaseFragments = ((ServiceExchangePagerAdapter) viewPager.getAdapter()).getFragments();
            if (ticketsBaseFragments != null) {
                ticketsBaseFragments.get(tabType).startLoadData();
            }
        }
    }

    /**
     * Maps the tab to a fixed screen name; any other value sends nothing.
     */
    private void sendScreenEvent(@TabType final int tabType) {
        String screenName = null;

        switch (tabType) {
            case ServiceExchangeFragment.TAB_SERVICE_TICKETS:
                screenName = "サービス券";
                break;
            case ServiceExchangeFragment.TAB_EXCHANGE_TICKETS:
                screenName = "引換券";
                break;
        }

        if (screenName != null) {
            sendScreenEvent(screenName);
        }
    }

    /**
     * Both children share one listener, so their badge updates reach this fragment; the add order
     * fixes the tab positions.
     */
    private List<TicketsBaseFragment> makeFragments() {
        final List<TicketsBaseFragment> fragments = new ArrayList<>();

        final TicketsBaseFragment serviceTicketsFragment = new ServiceTicketsFragment();
        serviceTicketsFragment.setTicketsBaseFragmentListener(ticketsBaseFragmentListener);
        fragments.add(serviceTicketsFragment);

        final TicketsBaseFragment exchangeTicketsFragment = new ExchangeTicketsFragment();
        exchangeTicketsFragment.setTicketsBaseFragmentListener(ticketsBaseFragmentListener);
        fragments.add(exchangeTicketsFragment);

        return fragments;
    }

    /**
     * Registers this fragment as the ApiManager listener before each request; a refused request
     * clears the field and shows a generic error.
     */
    private void loadTickets() {
        ticketsGetRequest = new TicketsGetRequest();

        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }

        apiManager.setListener(this);

        if (apiManager.request(ticketsGetRequest)) {
            showIndicator();
        } else {
            ticketsGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * Ignores indices outside the badge array.
     */
    private void setTabBadgeVisible(@TabType final int tabType, final boolean visible) {
        if (tabType >= 0 && tabType < badgeTabViews.length) {
            badgeTabViews[tabType].setBadgeVisible(visible);
        }
    }

    /**
     * A null ticket or missing info object clears that badge. A badge shows only when its unread
     * count is above zero: service 3 and exchange 0 shows only the first badge.
     */
    private void updateBadge(final Ticket ticket) {
        boolean service = false;
        boolean exchange = false;

        if (ticket != null) {
            service = (ticket.getServiceTicketInfo() != null && ticket.getServiceTicketInfo().getUnreadCount() > 0);
            exchange = (ticket.getExchangeTicketInfo() != null && ticket.getExchangeTicketInfo().getUnreadCount() > 0);
        }

        badgeTabViews[0].setBadgeVisible(service);
        badgeTabViews[1].setBadgeVisible(exchange);
    }

    //----------------------------------------------------------------------------------------------
    // Override
    //----------------------------------------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent(tabType);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The inflated view is kept and reused, so initView and the summary request run once per
        // fragment instance even when the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_service_exchange, container, false);

            initView(rootView);

            loadTickets();
        }

        return rootView;
    }

    @Override
    public void processMessage(Message msg) {
        super.processMessage(msg);

        if (msg == null) {
            return;
        }

        // Only the load-request code is handled here, and the tab index travels in the message's
        // Bundle.
        if (msg.what == WHAT_DATA_LOAD_REQUEST) {
            final Bundle bundle = msg.getData();
            if (bundle != null) {
                // A Bundle without the key yields 0, the service tab.
                final int currentTabType = bundle.getInt(MESSAGE_BUNDLE_TAB_TYPE_KEY);
                startLoadTabData(currentTabType);
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // ApiManagerListener
    //----------------------------------------------------------------------------------------------

    @Override
    public void onRequestApiSuccess(@NonNull final ApiRequest request, @NonNull final ApiResponse response) {
        // The identity match lets only this fragment's summary request update the badges; the
        // field is cleared afterwards.
        if (ticketsGetRequest == request) {

            if (response instanceof TicketsGetResponse) {
                final Ticket ticket = ((TicketsGetResponse) response).getTicket();
                updateBadge(ticket);
            }

            dismissIndicator();
            ticketsGetRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull final ApiRequest request, @NonNull final ApiError error) {
        if (ticketsGetRequest == request) {
            dismissIndicator();
            showErrorDialog(error);
            ticketsGetRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull final ApiRequest request, final int errorCode) {
        if (ticketsGetRequest == request) {
            dismissIndicator();

            // When toLogout returns true the error dialog is skipped.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }

            ticketsGetRequest = null;
        }
    }

    //----------------------------------------------------------------------------------------------
    // TicketsBaseFragment.TicketsBaseFragmentListener
    //----------------------------------------------------------------------------------------------

    private TicketsBaseFragment.TicketsBaseFragmentListener ticketsBaseFragmentListener = new TicketsBaseFragment.TicketsBaseFragmentListener() {
        @Override
        public void updateBadgeVisible(TicketsBaseFragment ticketsBaseFragment, boolean visible) {
            // Any fragment that is not an exchange ticket list maps to the service tab.
            int tabType = TAB_SERVICE_TICKETS;
            if (!(ticketsBaseFragment instanceof ServiceTicketsFragment)) {
                if (ticketsBaseFragment instanceof ExchangeTicketsFragment) {
                    tabType = TAB_EXCHANGE_TICKETS;
                }
            }

            setTabBadgeVisible(tabType, visible);
        }
    };

}
