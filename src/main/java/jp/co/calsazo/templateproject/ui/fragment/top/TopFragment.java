/*
 * Builds the home screen, which loads the user's top data and their pending privilege statuses
 * from the API and shows them in the profile, coupon, notice and announcement sections. Each
 * request is kept in its own field while it is in flight: that blocks duplicate calls, and the
 * ApiManagerListener callbacks compare the returned request by identity to choose a branch.
 * Unchecked privilege statuses form a queue that is shown one dialog at a time. Results that child
 * screens send back through fragmentResultData either show the next queued dialog or reload both
 * data sets. The slide-in menu's visibility changes how back presses, touches and the title bar
 * menu button behave.
 */
package jp.co.calsazo.templateproject.ui.fragment.top;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.read.ReadNoticesPostRequest;
import jp.co.calsazo.templateproject.http.api.top.PrivilegeStatusesGetRequest;
import jp.co.calsazo.templateproject.http.api.top.PrivilegeStatusesGetResponse;
import jp.co.calsazo.templateproject.http.api.top.TopGetRequest;
import jp.co.calsazo.templateproject.http.api.top.TopGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.Announcement;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Me;
import jp.co.calsazo.templateproject.model.data.Notice;
import jp.co.calsazo.templateproject.model.data.NoticeReceiveStatus;
import jp.co.calsazo.templateproject.model.data.PrivilegeStatus;
import jp.co.calsazo.templateproject.model.data.Profile;
import jp.co.calsazo.templateproject.model.data.Ticket;
import jp.co.calsazo.templateproject.model.data.Top;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.announcement.AnnouncementDetailFragment;
import jp.co.calsazo.templateproject.ui.fragment.coupon.ServiceExchangeFragment;
import jp.co.calsazo.templateproject.ui.fragment.dialog.GotPrivilegeDialogFragment;
import jp.co.calsazo.templateproject.ui.fragment.firstguide.FirstGuideFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcManagementFragment;
import jp.co.calsazo.templateproject.ui.fragment.notice.NoticeDetailFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.MenuButton;
import jp.co.calsazo.templateproject.ui.view.TopAnnouncementView;
import jp.co.calsazo.templateproject.ui.view.TopCouponView;
import jp.co.calsazo.templateproject.ui.view.TopMenuView;
import jp.co.calsazo.templateproject.ui.view.TopMyDataView;
import jp.co.calsazo.templateproject.ui.view.TopNoticeView;
import jp.co.calsazo.templateproject.ui.view.cell.NoticeCell;
import jp.co.calsazo.templateproject.ui.view.cell.announcement.AnnouncementCell;
import jp.co.calsazo.templateproject.util.EmailUtil;
import jp.co.calsazo.templateproject.util.LoginStatusUtil;

public class TopFragment extends ScrollBaseFragment implements ApiManagerListener, SwipeRefreshLayout.OnRefreshListener, IDTBaseFragmentDataListener {

    /**
     * Result-map key that FirstGuideFragment or NfcManagementFragment sets to Boolean true to make
     * this screen close its menu and request privilege statuses and top data again; any other
     * value or type is ignored.
     */
    public static final String DATA_KEY_NEED_REFRESH = "need_refresh";

    /**
     * Kept across onCreateView calls, so the layout is inflated and the initial requests are sent
     * only once per fragment instance.
     */
    private ViewGroup rootView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private TopMyDataView topMyDataView;
    private TopNoticeView topNoticeView;
    private TopCouponView topCouponView;
    private TopMenuView topMenuView;
    private TopAnnouncementView topAnnouncementView;
    private ImageButton registCardButton;

    /**
     * Last top data received; clickedArcade reads its arcade link, and it stays null until the
     * first successful load.
     */
    private Top top;

    private ApiManager apiManager;
    /**
     * Each request field stays non-null only while that call is in flight, and the API callbacks
     * use it to tell the calls apart.
     */
    private TopGetRequest topGetRequest;
    private ReadNoticesPostRequest readNoticesPostRequest;
    private PrivilegeStatusesGetRequest privilegeStatusesGetRequest;

    /**
     * Queue of unchecked privilege statuses that still have to be shown; showPrivilegeDialog takes
     * from the front, and every privilege response refills the list in place.
     */
    private List<PrivilegeStatus> privilegeStatuses;

    /**
     * Screen this fragment was opened from; initView checks it for "singup_comp" to jump straight
     * to the first guide.
     */
    private String fromViewId;

    public static TopFragment makeFragment() {
        return new TopFragment();
    }

    /**
     * Stores the source screen id before the view exists, so initView can act on it when the
     * layout is first built.
     */
    public static TopFragment makeFragment(String fromViewId) {
        TopFragment fragment = new TopFragment();
        fragment.setFromViewId(fromViewId);
        return fragment;
    }

    public void setFromViewId(String fromViewId) {
        this.fromViewId = fromViewId;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On a second call, such as a return from the back stack, the cached view is returned with
        // no reload, and the sections keep their last data.
        if (rootView == null) {

            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_top, container, false);
            initView(rootView);

            // Both requests start together and each shows the indicator; each callback branch
            // dismisses it again.
            requestGetPrivilegeStatuses();
            requestLoadData();

        }

        return rootView;

    }

    @Override
    public boolean onBackPressed() {

        // An open menu takes the back press and closes, so leaving the screen needs a second back
        // press.
        if (topMenuView.getVisibility() == View.VISIBLE) {
            dismissTopMenu();
            return true;
        }

        return super.onBackPressed();

    }

    @Override
    public void onResume() {

        super.onResume();

        // The menu can still be open when the screen resumes, for example after a menu item opened
        // another page; in that case the floating menu button is hidden again so it does not sit
        // over the open menu.
        updateMenuButtonVisibility();

        sendScreenEvent("TOP");

    }

    private void updateMenuButtonVisibility() {

        MenuButton menuButton = getMenuButton();
        // Hides the button only when the menu is showing and the button exists and is visible; in
        // all other cases nothing changes.
        if (topMenuView.getVisibility() == View.VISIBLE && menuButton != null && menuButton.getVisibility() == View.VISIBLE) {
            setMenuButtonHidden(true);
        }

    }

    private void initView(View view) {

        // Puts the logo on the left of the title bar and a menu button on the right that opens or
        // closes the top menu; the button width comes from a dimension resource.
        setTitleBar((IDTTitleBar) view.findViewById(R.id.title_bar));

        ImageView logoView = new ImageView(getContext());
        logoView.setImageResource(R.drawable.logo_navigation);
        logoView.setScaleType(ImageView.ScaleType.CENTER);
        logoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getTitleBar().setLeftItem(logoView);

        ImageButton menuButton = new ImageButton(getContext());
        menuButton.setImageResource(R.drawable.icon_menu);
        menuButton.setBackground(null);
        getTitleBar().setRightItem(menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveTopMenu();
            }
        });
        menuButton.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.top_menu_button_width), ViewGroup.LayoutParams.WRAP_CONTENT));

        topMenuView = (TopMenuView) view.findViewById(R.id.setting_menu_view);
        topMenuView.setTopMenuViewListener(topMenuViewListener);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        ScrollView topScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        topMyDataView = (TopMyDataView) view.findViewById(R.id.top_mydata_view);
        topNoticeView = (TopNoticeView) view.findViewById(R.id.top_notice_view);
        topCouponView = (TopCouponView) view.findViewById(R.id.top_coupon_view);
        registCardButton = (ImageButton) view.findViewById(R.id.regist_card_button);

        topAnnouncementView = (TopAnnouncementView) view.findViewById(R.id.top_announcement_view);

        // Touches on the scroll view and the refresh layout go to this fragment's onTouch, which
        // turns off the base class touch handling while the menu is open.
        topScrollView.setOnTouchListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnTouchListener(this);
        topMyDataView.setListener(topMyDataViewListener);
        topNoticeView.setListener(topNoticeViewListener);
        topCouponView.setListener(new TopCouponView.TopCouponViewListener() {
            @Override
            public void clickedCoupon() {
                showCoupon();
            }
        });
        registCardButton.setOnClickListener(onClickListener);
        view.findViewById(R.id.ranking_button).setOnClickListener(onClickListener);
        view.findViewById(R.id.how_to_grinding_button).setOnClickListener(onClickListener);
        topAnnouncementView.setTopAnnouncementViewListener(topAnnouncementViewListener);

        //クーポン部分の下にメニューボタンの高さ分のマージンを追加
        if (getMenuButton() != null) {
            getMenuButton().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getMenuButton() != null) {
                        ViewGroup.MarginLayoutParams topCouponViewParams = (ViewGroup.MarginLayoutParams) topCouponView.getLayoutParams();
                        topCouponViewParams.setMargins(topCouponViewParams.leftMargin, topCouponViewParams.topMargin, topCouponViewParams.rightMargin, getMenuButton().getHeight());
                        topCouponView.setLayoutParams(topCouponViewParams);
                        getMenuButton().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        // Coming from "singup_comp" opens the first guide right away; the id is then cleared so
        // the jump is not made again for this instance.
        if (fromViewId != null && fromViewId.equals("singup_comp")) {
            pageChange(IDTPageUrlManager.makeUrl("first_guide"));
            fromViewId = null;
        }

        // Clears the profile section until the first top response arrives.
        topMyDataView.setData(null);

    }

    /**
     * Saves the profile from the loaded data, or null when there is no user object, through
     * LoginStatusUtil.
     */
    private void updatePreference(Top top) {

        LoginStatusUtil.saveProfile(top.getMe() != null ? top.getMe().getProfile() : null);

    }

    /**
     * Every section starts from null, so a null top, or a top without a user object, clears the
     * matching views instead of leaving old data on screen.
     */
    private void setUpScreen(Top top) {

        List<Notice> notices = null;
        List<Announcement> announcements = null;
        Ticket ticket = null;
        Profile profile = null;
        NoticeReceiveStatus noticeReceiveStatus = null;
        int registCardButtonVisibility = View.GONE;
        if (top != null) {

            notices = top.getNotices();
            announcements = top.getAnnouncements();
            Me me = top.getMe();

            if (me != null) {
                ticket = me.getTicketInfo();
                profile = me.getProfile();
                noticeReceiveStatus = me.getNoticeReceiveStatus();
            }

            // The register-card button shows only when the card list is present and empty: cards =
            // [] makes it VISIBLE, while cards = null or one card leaves it GONE.
            if (top.getCards() != null && top.getCards().size() <= 0) {
                registCardButtonVisibility = View.VISIBLE;
            }

        }

        topMyDataView.setData(profile);
        topCouponView.setData(ticket);
        topNoticeView.setData(notices, noticeReceiveStatus);
        topAnnouncementView.setData(announcements);
        registCardButton.setVisibility(registCardButtonVisibility);

    }

    private void showHowToGrinding() {
        pageChange(IDTPageUrlManager.makeUrl("how_to_grinding"));
    }

    private void showRanking() {
        pageChange(IDTPageUrlManager.makeUrl("ranking"));
    }

    private void showMyData() {
        pageChange(IDTPageUrlManager.makeUrl("mydata"));
    }

    private void showNotice() {
        pageChange(IDTPageUrlManager.makeUrl("notice"));
    }

    private void showCoupon() {
        pageChange(IDTPageUrlManager.makeUrl("coupon"));
    }

    private void showProfile() {
        pageChange(IDTPageUrlManager.makeUrl("profile"));
    }

    private void showFirstGuide() {
        pageChange(IDTPageUrlManager.makeUrl("first_guide"));
    }

    /**
     * Shows the front status of the queue as a got_privilege dialog and removes it at once. The
     * next one appears only when a dialog or ServiceExchangeFragment result calls this method
     * again. With three unchecked statuses, the first call shows #1 and leaves two, two more
     * returns show #2 and #3, and a later call finds the list empty and does nothing.
     */
    private void showPrivilegeDialog(List<PrivilegeStatus> privilegeStatuses) {

        if (privilegeStatuses != null && privilegeStatuses.size() > 0) {

            pageChange(
                    IDTPageUrlManager.makeUrl(
                            "got_privilege",
                            GotPrivilegeDialogFragment.makeQuery(privilegeStatuses.get(0))
                    )
            );

            privilegeStatuses.remove(0);

        }

    }

    private void showTopMenu() {

        topMenuView.show();
        setMenuButtonHidden(true);

    }

    private void dismissTopMenu() {

        topMenuView.dismiss();
        setMenuButtonHidden(false);

    }

    /**
     * Opens or closes the menu depending on whether it is visible now; the menu button's click
     * listener calls it.
     */
    private void moveTopMenu() {

        if (topMenuView.getVisibility() == View.VISIBLE) {
            dismissTopMenu();
        } else {
            showTopMenu();
        }

    }

    /**
     * Creates the manager lazily on first use, and sets this fragment as its listener on every
     * call.
     */
    private void setupApiManager() {

        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

    }

    /**
     * A call made while a top request is in flight is dropped, so repeated pulls or refresh
     * results do not start parallel loads.
     */
    private void requestLoadData() {

        if (topGetRequest != null) {
            return;
        }

        setupApiManager();
        topGetRequest = new TopGetRequest();

        // When the manager refuses the request, an error dialog is shown and the field is cleared
        // so a later call can try again; otherwise the indicator stays up until a callback
        // arrives.
        if (apiManager.request(topGetRequest)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            topGetRequest = null;
        }

    }

    /**
     * Sends a single notice id as a one-element array. A call made while an earlier read post is
     * still pending is dropped, even though the caller has already marked the notice as read on
     * screen.
     */
    private void requestPostReadNotice(long noticeId) {

        if (readNoticesPostRequest != null) {
            return;
        }

        setupApiManager();
        readNoticesPostRequest = new ReadNoticesPostRequest(new long[]{noticeId});

        if (apiManager.request(readNoticesPostRequest)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            readNoticesPostRequest = null;
        }

    }

    /**
     * Uses the same in-flight guard and error handling as requestLoadData, so this can run
     * alongside a top load but never twice at once.
     */
    private void requestGetPrivilegeStatuses() {

        if (privilegeStatusesGetRequest != null) {
            return;
        }

        setupApiManager();
        privilegeStatusesGetRequest = new PrivilegeStatusesGetRequest();

        if (apiManager.request(privilegeStatusesGetRequest)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            privilegeStatusesGetRequest = null;
        }

    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {

        // Requests are compared by reference, so a response for a request that is no longer stored
        // in any field matches no branch and is ignored.
        if (request == topGetRequest) {
            // If the response has the wrong type, the screen is not updated, but the indicator is
            // still dismissed and the field cleared so the next load can start.
            if (response instanceof TopGetResponse) {
                top = ((TopGetResponse) response).getTop();
                setUpScreen(top);
                if (top != null) {
                    updatePreference(top);
                }
            }
            dismissIndicator();
            topGetRequest = null;
        } else if (request == readNoticesPostRequest) {
            dismissIndicator();
            readNoticesPostRequest = null;
        } else if (request == privilegeStatusesGetRequest) {
            dismissIndicator();
            if (response instanceof PrivilegeStatusesGetResponse) {
                PrivilegeStatusesGetResponse privilegeStatusesGetResponse = (PrivilegeStatusesGetResponse) response;
                // The list object is created once and then cleared and refilled, so the queue used
                // by later result callbacks is always the same instance.
                if (privilegeStatuses == null) {
                    privilegeStatuses = new ArrayList<>();
                }
                privilegeStatuses.clear();
                if (privilegeStatusesGetResponse.getPrivilegeStatuses() != null) {
                    for (PrivilegeStatus privilegeStatus : privilegeStatusesGetResponse.getPrivilegeStatuses()) {
                        // Only non-null statuses not yet marked checked go into the queue, and the
                        // first of them is shown straight away.
                        if (privilegeStatus != null && !privilegeStatus.isChecked()) {
                            privilegeStatuses.add(privilegeStatus);
                        }
                    }
                }
                showPrivilegeDialog(privilegeStatuses);
            }
            privilegeStatusesGetRequest = null;
        }

    }

    /**
     * Each branch does the same steps: dismiss the indicator, show the API error and clear the
     * request field so the call can be retried.
     */
    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError apiError) {

        if (request == topGetRequest) {
            dismissIndicator();
            showErrorDialog(apiError);
            topGetRequest = null;
        } else if (request == readNoticesPostRequest) {
            dismissIndicator();
            showErrorDialog(apiError);
            readNoticesPostRequest = null;
        } else if (request == privilegeStatusesGetRequest) {
            dismissIndicator();
            showErrorDialog(apiError);
            privilegeStatusesGetRequest = null;
        }

    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {

        if (request == topGetRequest) {
            dismissIndicator();
            // When toLogout returns true, no error dialog is shown for this code.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            topGetRequest = null;
        } else if (request == readNoticesPostRequest) {
            dismissIndicator();
            // For read posts, a dialog is shown only when toLogout returns false and the code
            // equals the token-refresh error constant; every other failure is silent.
            if (!toLogout(errorCode) && errorCode == ErrorMessageManager.API_MANAGER_ERROR_TOKEN_REFRESH_ERROR) {
                showErrorDialog(errorCode);
            }
            readNoticesPostRequest = null;
        } else if (request == privilegeStatusesGetRequest) {
            dismissIndicator();
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            privilegeStatusesGetRequest = null;
        }

    }

    @Override
    public void onRefresh() {

        // The swipe spinner is stopped at once, and progress is shown through the indicator from
        // requestLoadData instead; if a load is already running, the pull does nothing more.
        swipeRefreshLayout.setRefreshing(false);
        requestLoadData();

    }

    @Override
    public void fragmentResultData(IDTBaseFragment fragment, Map<String, ?> resultData) {
        // A privilege dialog result with a String "next_url" opens that page; without one, the
        // next queued privilege dialog is shown.
        if (fragment instanceof GotPrivilegeDialogFragment) {
            String nextUrl = null;
            if (resultData != null) {
                Object urlObject = resultData.get("next_url");
                if (urlObject instanceof String) {
                    nextUrl = (String) urlObject;
                }
            }
            if (nextUrl != null) {
                pageChange(nextUrl);
            } else {
                showPrivilegeDialog(privilegeStatuses);
            }
        } else if (fragment instanceof ServiceExchangeFragment) {
            showPrivilegeDialog(privilegeStatuses);
        } else if (resultData != null && (fragment instanceof FirstGuideFragment || fragment instanceof NfcManagementFragment)) {
            Object needRefreshObject = resultData.get(DATA_KEY_NEED_REFRESH);
            if (needRefreshObject instanceof Boolean && (boolean) needRefreshObject) {
                dismissTopMenu();
                requestGetPrivilegeStatuses();
                requestLoadData();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // While the menu is open, touches skip the base class handling and return false, so the
        // event is not consumed here.
        if (topMenuView.getVisibility() == View.VISIBLE) {
            return false;
        }

        return super.onTouch(view, motionEvent);

    }

    /**
     * Shared by the ranking, how-to and register-card buttons, which are told apart by view id;
     * other ids do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ranking_button:
                    showRanking();
                    break;

                case R.id.how_to_grinding_button:
                    showHowToGrinding();
                    break;

                case R.id.regist_card_button:
                    showFirstGuide();
                    break;

                default:
                    break;
            }
        }
    };

    private TopMyDataView.TopMyDataViewListener topMyDataViewListener = new TopMyDataView.TopMyDataViewListener() {
        @Override
        public void clickedIcon() {
            showMyData();
        }

        @Override
        public void clickedArcade() {

            String url = null;

            try {
                // Any missing link in the chain, including top being null before the first load,
                // throws a NullPointerException that is caught here, so url stays null and the tap
                // does nothing.
                url = top.getMe().getProfile().getArcade().getDetailLinkUrl();
            } catch (NullPointerException e) {
                // nop
            }

            if (url != null) {
                pageChange(url);
            }

        }
    };

    private TopNoticeView.TopNoticeViewListener topNoticeViewListener = new TopNoticeView.TopNoticeViewListener() {
        @Override
        public void clickedNotice(NoticeCell cell, Notice notice) {

            if (notice != null) {
                // A notice with no URL scheme, whether null or empty, opens the built-in detail
                // page by id; it is marked read on screen only and no read post is sent.
                if (notice.getUrlSchema() == null || notice.getUrlSchema().isEmpty()) {

                    //お知らせID
                    if (cell != null && !cell.isRead()) {
                        cell.updateBadge(true);
                        notice.setRead(true);
                    }

                    pageChange(IDTPageUrlManager.makeUrl("notice_detail", NoticeDetailFragment.makeQuery(notice.getId())));

                } else {

                    //お知らせURLスキーム
                    if (cell != null && !cell.isRead()) {
                        cell.updateBadge(true);
                        notice.setRead(true);
                        requestPostReadNotice(notice.getId());
                    }
                    pageChange(notice.getUrlSchema());

                }
            }

        }

        @Override
        public void clickedNoticeReceiveStatus() {
            showProfile();
        }

        @Override
        public void clickedSeeAllNotice() {
            showNotice();
        }
    };

    private TopAnnouncementView.TopAnnouncementViewListener topAnnouncementViewListener = new TopAnnouncementView.TopAnnouncementViewListener() {
        @Override
        public void clickedAnnouncement(AnnouncementCell cell, Announcement announcement) {
            // A null announcement is ignored; otherwise its id is passed as a query to the
            // announcement detail page.
            if (announcement != null) {
                pageChange(IDTPageUrlManager.makeUrl("announcement_detail", AnnouncementDetailFragment.makeQuery(announcement.getId())));
            }
        }
    };

    private TopMenuView.TopMenuViewListener topMenuViewListener = new TopMenuView.TopMenuViewListener() {
        @Override
        public void selectedItemTitle(String itemTitle) {

            boolean menuButtonHidden = false;

            if (itemTitle.equals(getResources().getString(R.string.menu_title_id_manager))) {
                pageChange(IDTPageUrlManager.makeUrl("account_management"));

            } else if (itemTitle.equals(getResources().getString(R.string.menu_title_card_manager))) {
                pageChange(IDTPageUrlManager.makeUrl("nfc_management"));

            } else if (itemTitle.equals(getResources().getString(R.string.menu_title_sega_id_connect))) {
                pageChange(IDTPageUrlManager.makeUrl("segaid_management"));

            } else if (itemTitle.equals(getResources().getString(R.string.menu_title_service_arcades))) {
                pageChange(IDTPageUrlManager.makeUrl("service_arcades"));

            } else if (itemTitle.equals(getResources().getString(R.string.menu_title_first_guide))) {
                // First guide, inquiries and logout keep the menu button hidden; every other
                // matched item shows it again after navigating.
                menuButtonHidden = true;
                pageChange(IDTPageUrlManager.makeUrl("first_guide"));

            } else if (itemTitle.equals(getResources().getString(R.string.menu_title_usage_guide))) {
                pageChange(IDTPageUrlManager.makeUrl("usage_guide"));

            } else if (itemTitle.equals(getResources().getString(R.string.menu_title_inquiries))) {
                menuButtonHidden = true;
                // Opens a mail app with the inquiry address and subject, and a body built by
                // putting the id from LoginStatusUtil into the body format string.
                EmailUtil.showMailer(
                        getActivity(),
                        getString(R.string.mail_to_inquiries),
                        getString(R.string.mail_title_inquiries),
                        String.format(getString(R.string.mail_body_inquiries), LoginStatusUtil.getPlatoId())
                );

            } else if (itemTitle.equals(getResources().getString(R.string.menu_title_terms))) {
                pageChange(IDTPageUrlManager.makeUrl("terms"));

            } else if (itemTitle.equals(getResources().getString(R.string.menu_title_privacy_policy))) {
                pageChange(IDTPageUrlManager.makeUrl("privacy_policy"));

            } else if (itemTitle.equals(getResources().getString(R.string.menu_title_specified_commercial_transaction_law))) {
                pageChange(IDTPageUrlManager.makeUrl("specified_commercial_transaction_law"));

            } else if (itemTitle.equals(getResources().getString(R.string.menu_title_delete_account))) {
                pageChange(IDTPageUrlManager.makeUrl("delete_account"));

            } else if (itemTitle.equals(getResources().getString(R.string.menu_title_logout))) {
                menuButtonHidden = true;
                // Asks for confirmation first; only the positive button clears the stored login
                // data and opens the login page.
                MessageManager.showTitleMessageDialog(
                        R.string.message_title_logout,
                        R.string.message_logout,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                LoginStatusUtil.deleteLoginUserInfo();
                                pageChange(IDTPageUrlManager.makeUrl("login"));
                            }
                        },
                        null,
                        null,
                        getChildFragmentManager(),
                        ""
                );
            }

            setMenuButtonHidden(menuButtonHidden);

        }

        @Override
        public void cancel() {
            setMenuButtonHidden(false);
        }
    };

}
