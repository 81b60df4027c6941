/*
 * Hosts two coupon tabs, coupons on sale and purchased coupons, in a ViewPager tied to a
 * TabLayout, with a count label and a badge on the sale tab. On first view creation it builds the
 * pages, selects the starting tab from the arguments and fetches ticket totals, which fill the
 * count and badge. Tab changes post a load message that processMessage turns into startLoadData on
 * the matching page, and later visits to a tab clear its badge. The child fragments call back
 * through three listener fields to toggle the badge, set the count and report a purchase, after
 * which the purchased tab is refreshed and shown.
 */
package jp.co.calsazo.templateproject.ui.fragment.coupon;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import jp.co.calsazo.templateproject.ui.view.adapter.coupon.CouponPagerAdapter;
import jp.co.calsazo.templateproject.ui.view.tab.BadgeTabView;

public class CouponRootFragment extends ViewPagerBaseFragment implements ApiManagerListener {
    /**
     * Limits tab arguments to the two positions, which also index the page list, badgeTabViews and
     * tabChangeFlag.
     */
    @IntDef({TAB_SELLING_COUPON, TAB_USER_COUPON})
    public @interface TabType {}

    /** 販売中の回数券 */
    public static final int TAB_SELLING_COUPON = 0;
    /** 購入済みの回数券 */
    public static final int TAB_USER_COUPON = 1;

    /** 表示する回数券のタブ */
    @TabType private int tabType = TAB_SELLING_COUPON;

    /**
     * Kept across onCreateView calls so the view, pages and ticket request are built once.
     */
    private View rootView;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    /** API */
    private ApiManager apiManager;
    /** チケット取得 */
    private TicketsGetRequest ticketsGetRequest;

    private TextView countTextView;

    /** Badgeを更新するタブのView */
    private final BadgeTabView[] badgeTabViews = new BadgeTabView[2];
    /** Tabが初回切り替えかどうか */
    private final boolean[] tabChangeFlag = {false, false};

    /** タブ切り替え時にデータロードを行うためのMessage */
    private static final int WHAT_DATA_LOAD_REQUEST = 100;
    /** 買うの結果更新のためのMessage */
    private static final int WHAT_DATA_BUY_COMP = 101;

    /** メッセージ送信のBundleのキー 表示するタブ */
    private static final String MESSAGE_BUNDLE_TAB_TYPE_KEY = "tab_type";

    /** 引数のBundleのキー 表示するタブ */
    private static final String ARG_TAB_TYPE = "arg_tab_type";

    /**
     * インスタンスを取得するメソッド
     * @return CouponRootFragment
     */
    public static CouponRootFragment makeFragment() {
        return new CouponRootFragment();
    }

    /**
     * インスタンスを取得するメソッド
     * @param tabType 表示タブ
     * @return CouponRootFragment
     */
    public static CouponRootFragment makeFragment(@TabType int tabType) {
        // The tab is kept both in the field and in the arguments, so it can be read back when the
        // fragment is recreated from its arguments.
        CouponRootFragment fragment = new CouponRootFragment();
        fragment.setTabType(tabType);
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_TYPE, tabType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Repeat calls return the cached view, so initView and loadTickets run once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_coupon_root, container, false);

            if (getArguments() != null) {
                // The argument wins over the field; the field is the default when the key is
                // absent.
                setTabType(getArguments().getInt(ARG_TAB_TYPE, tabType));
            }

            initView(rootView);
            loadTickets();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 子のスクリーンイベントを送る
        sendScreenEvent(tabType);
    }

    /**
     * レイアウトをセットアップするメソッド
     *
     * @param rootView インフレートしたView
     */
    private void initView(View rootView) {

        // TitleBar
        setTitleBar((IDTTitleBar) rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_coupon_list));
        getTitleBar().setBackgroundColor(ContextCompat.getColor(rootView.getContext(), android.R.color.white));

        countTextView = (TextView) rootView.findViewById(R.id.count_text_view);

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);

        // ViewPagerのアダプタ
        viewPager.setAdapter(new CouponPagerAdapter(getChildFragmentManager(), makeFragments()));
        // Swipes move the tab selection, which in turn runs the selection listener below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setOnTouchListener(this);

        // Tab
        badgeTabViews[0] = new BadgeTabView(getContext(), R.drawable.tab_selling_coupon);
        badgeTabViews[1] = new BadgeTabView(getContext(), R.drawable.tab_user_coupon);

        tabLayout.addTab(tabLayout.newTab().setCustomView(badgeTabViews[0]));
        tabLayout.addTab(tabLayout.newTab().setCustomView(badgeTabViews[1]));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();

                // Keeps the pager in step when a tab is tapped rather than swiped.
                viewPager.setCurrentItem(tabPosition);

                tabType = tabPosition;

                // The load runs later in processMessage, not inside this callback.
                postStartLoadTabDataMessage(tabPosition);

                // Screen events for tab changes are sent only while resumed; onResume sends the
                // first one.
                if (isResumed()) {
                    sendScreenEvent(tabPosition);
                }

                // A first visit only marks the tab and a later visit hides its badge: start on tab
                // 0 (marked in initView), select tab 1 (marked), return to tab 0 and its badge is
                // hidden.
                if (tabChangeFlag[tabPosition]) {
                    // Tabとバッジを紐づいていたので表示更新を行う
                    setTabBadgeVisible(tab.getPosition(), false);
                } else {
                    tabChangeFlag[tabPosition] = true;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.setCurrentItem(tabType);

        // Tab 0 is already current, so no selection event fires for it; its load is posted and its
        // flag set here instead.
        if (tabType == TAB_SELLING_COUPON) {
            postStartLoadTabDataMessage(tabType);
            tabChangeFlag[TAB_SELLING_COUPON] = true;
        }

        countTextView = (TextView) rootView.findViewById(R.id.count_text_view);
        // Shows a zero count and no badge until the tickets request answers.
        updateBadge(null);
    }

    /**
     * 表示する回数券のタブを設定する
     */
    private void setTabType(@TabType int tabType) {
        this.tabType = tabType;
    }

    /**
     * 回数券のタブのスクリーンイベントを送信する
     *
     * @param tabPosition 送信するスクリーンタブを表すポジション
     */
    private void sendScreenEvent(@TabType int tabPosition) {
        // Each tab has a fixed screen name; an unknown position sends nothing.
        String screenName = null;
        switch (tabPosition) {
            case TAB_SELLING_COUPON:
                screenName = "\u56de\u6570\u5238_\u8ca9\u58f2\u4e00\u89a7";
                break;
            case TAB_USER_COUPON:
                screenName = "\u56de\u6570\u5238_\u8cfc\u5165\u6e08\u307f";
                break;
        }
        if (screenName != null) {
            sendScreenEvent(screenName);
        }
    }

    /**
     * ViewPagerのFragmentを作成するメソッド
     */
    private List<TicketsBaseFragment> makeFragments() {

        // リスナーを紐付ける
        List<TicketsBaseFragment> fragmentList = new ArrayList<>();

        // Only the sale page gets the badge listener; the purchased page reports its count
        // instead.
        CouponListFragment couponListFragment = new CouponListFragment();
        couponListFragment.setTicketsBaseFragmentListener(ticketsBaseFragmentListener);
        couponListFragment.setCouponListFragmentListener(couponListFragmentListener);
        fragmentList.add(couponListFragment);

        CouponUserListFragment couponUserListFragment = new CouponUserListFragment();
        couponUserListFragment.setCouponUserListFragmentListener(couponUserListFragmentListener);
        fragmentList.add(couponUserListFragment);

        return fragmentList;
    }

    /**
     * Tabローディングのデータロードを行うメッセージを送信するメソッド
     */
    private void postStartLoadTabDataMessage(int tabPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_BUNDLE_TAB_TYPE_KEY, tabPosition);
        // The tab position travels in the bundle and is read back in processMessage.
        this.sendMessage(WHAT_DATA_LOAD_REQUEST, bundle);
    }

    /**
     * タブのバッジ表示を設定するメソッド
     *
     * @param tabPosition タブポジション
     * @param visible バッジ表示状態
     */
    private void setTabBadgeVisible(@TabType int tabPosition, boolean visible) {
        // Positions outside the array are ignored.
        if (tabPosition >= 0 && tabPosition < badgeTabViews.length) {
            badgeTabViews[tabPosition].setBadgeVisible(visible);
        }
    }

    /**
     * Badge表示を更新するメソッド
     *
     * 受け取ったtickitモデルがnullの場合Badgeを0で置換する
     */
    private void updateBadge(Ticket ticket) {
        int count = 0;
        boolean badgeVisible = false;
        if (ticket != null) {
            // The purchased coupon count feeds the label; the sale badge shows only when coupon
            // info exists with an unread count above zero.
            count = ticket.getUserCouponCount();
            if (ticket.getCouponInfo() != null && ticket.getCouponInfo().getUnreadCount() > 0) {
                badgeVisible = true;
            }
        }

        setTicketCount(count);
        badgeTabViews[TAB_SELLING_COUPON].setBadgeVisible(badgeVisible);
    }

    /**
     * 回数券数を更新する
     */
    private void setTicketCount(int count) {
        countTextView.setText(String.format(getResources().getString(R.string.coupon_count_format), count));
    }

    /**
     * チケットの未読数を取得するメソッド
     *
     * タブにバッジを設定するためのチケット数をを取得する
     */
    private void loadTickets() {
        ticketsGetRequest = new TicketsGetRequest();

        // ApiManager is created once and reused; the listener is set again on every call.
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }

        apiManager.setListener(this);
        // The indicator shows only if the request started; otherwise the field is cleared and a
        // generic error shown.
        if (apiManager.request(ticketsGetRequest)) {
            showIndicator();
        } else {
            ticketsGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * 指定したtabPositionのデータロードを行うメソッド
     *
     * @param tabPosition 対象タブポジション
     */
    private void startLoadTabData(int tabPosition) {

        //対象Fragmentを取得してデータロードリクエストを送信
        TicketsBaseFragment fragment = getFragment(tabPosition);
        // Null when the pager or the index does not resolve, and then the load is skipped.
        if (fragment != null) {
            fragment.startLoadData();
        }
    }

    /**
     * fragmentを取得するメソッド
     *
     * 異常系処理を省いただけのヘルパー
     *
     * @param position Fragmentのindex
     */
    private TicketsBaseFragment getFragment(@TabType int position) {

        // PagerAdapterからFragmentを取得し対象Fragmentを取得する
        final PagerAdapter pageAdapter = viewPager.getAdapter();

        //チェック
        if (pageAdapter instanceof CouponPagerAdapter) {

            // Out-of-range positions give null instead of throwing.
            List<TicketsBaseFragment> fragments = ((CouponPagerAdapter) viewPager.getAdapter()).getFragments();

            if (fragments != null) {
                try {
                    return fragments.get(position);
                } catch (IndexOutOfBoundsException e) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * バッジ通知するためのリスナー
     */
    private TicketsBaseFragment.TicketsBaseFragmentListener ticketsBaseFragmentListener = new TicketsBaseFragment.TicketsBaseFragmentListener() {

        @Override
        public void updateBadgeVisible(TicketsBaseFragment fragment, boolean isVisible) {
            // Only updates from the sale page reach the badge; others are ignored.
            if (fragment instanceof CouponListFragment) {
                setTabBadgeVisible(TAB_SELLING_COUPON, isVisible);
            }
        }
    };

    private CouponUserListFragment.CouponUserListFragmentListener couponUserListFragmentListener = new CouponUserListFragment.CouponUserListFragmentListener() {

        @Override
        public void updateTicketsCount(int count) {
            setTicketCount(count);
        }
    };

    private CouponListFragment.CouponListFragmentListener couponListFragmentListener = new CouponListFragment.CouponListFragmentListener() {

        @Override
        public void buySuccess() {
            //購入完了時は「購入済み回数券」タブを更新する
            sendMessage(WHAT_DATA_BUY_COMP, null);
        }

    };

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {

        // The identity check ignores responses to other requests sent to this listener.
        if (ticketsGetRequest == request) {

            if (response instanceof TicketsGetResponse) {
                // Another response type leaves the badge unchanged but still ends the request.
                updateBadge(((TicketsGetResponse) response).getTicket());
            }

            dismissIndicator();

            ticketsGetRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError e) {

        if (ticketsGetRequest == request) {
            dismissIndicator();

            showErrorDialog(e);

            ticketsGetRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int code) {

        if (ticketsGetRequest == request) {
            dismissIndicator();

            // The error dialog is shown only when toLogout does not handle the code.
            if (!toLogout(code)) {
                showErrorDialog(code);
            }

            ticketsGetRequest = null;
        }
    }

    @Override
    public void processMessage(Message message) {
        super.processMessage(message);

        if (message == null) {
            return;
        }

        int what = message.what;

        switch (what) {

            case WHAT_DATA_LOAD_REQUEST:
                Bundle bundle = message.getData();
                if (bundle != null) {
                    // A missing key reads as 0, the sale tab.
                    startLoadTabData(bundle.getInt(MESSAGE_BUNDLE_TAB_TYPE_KEY));
                }
                break;

            case WHAT_DATA_BUY_COMP:

                //1.表示済みの場合は「購入済み回数券」タブデータをリロード
                if(tabChangeFlag[TAB_USER_COUPON]) {

                    TicketsBaseFragment fragment = getFragment(TAB_USER_COUPON);

                    if(fragment instanceof CouponUserListFragment) {

                        fragment.onRefresh();

                    }
                }

                //2.購入済み回数券タブに切り替える
                viewPager.setCurrentItem(TAB_USER_COUPON);
                break;

        }
    }

}
