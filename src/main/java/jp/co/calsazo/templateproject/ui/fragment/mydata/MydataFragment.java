/*
 * Shows the current user's data page, built from the Me record fetched from the server when the
 * view is first created. initView binds the child views and sets the experience number to 0;
 * receivedData later splits the response into profile and ticket and pushes them into each child
 * view. Only one MeGetRequest is tracked at a time: starting a new load cancels the pending one,
 * and each callback acts only on the request it matches by reference. A true result from
 * ProfileFragment posts a handler message that loads the data again. The profile button, coupon
 * view and experience rows each open another page by URL key.
 */
package jp.co.calsazo.templateproject.ui.fragment.mydata;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.user.MeGetRequest;
import jp.co.calsazo.templateproject.http.api.user.MeGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Me;
import jp.co.calsazo.templateproject.model.data.Profile;
import jp.co.calsazo.templateproject.model.data.Ticket;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.ProfileFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.MenuButton;
import jp.co.calsazo.templateproject.ui.view.MydataTopView;
import jp.co.calsazo.templateproject.ui.view.NumberFontImageView;
import jp.co.calsazo.templateproject.ui.view.mydata.MyCharactersView;
import jp.co.calsazo.templateproject.ui.view.mydata.MyExpView;
import jp.co.calsazo.templateproject.ui.view.mydata.MyGamesView;
import jp.co.calsazo.templateproject.ui.view.mydata.MyProfileView;
import jp.co.calsazo.templateproject.ui.view.mydata.MydataCouponView;
import jp.co.calsazo.templateproject.ui.view.mydata.MydataItemView;

/**
 * マイデータ画面
 */
public class MydataFragment extends ScrollBaseFragment
        implements ApiManagerListener, IDTBaseFragmentDataListener {

    /**
     * Handler message code that processMessage maps to loadMe.
     */
    private static final int WHAT_LOAD_DTA = 200;

    /**
     * Cached so the layout is inflated, and the first load sent, only once per fragment instance.
     */
    private View rootView;
    private NumberFontImageView expNumberFontImageView;
    private MyProfileView myProfileView;
    private MyGamesView myGamesView;
    private MyCharactersView myCharactersView;
    private MyExpView myExpView;
    private MydataCouponView mydataCouponView;
    private MydataTopView mydataTopView;

    private ApiManager apiManager;
    /**
     * Non-null only while a load is pending; cleared in every callback that matches it.
     */
    private MeGetRequest meGetRequest;

    //////////////////////////////////////////////////////////////////////////////////////////////////

    public static MydataFragment makeFragment() {
        MydataFragment fragment = new MydataFragment();
        return fragment;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later onCreateView calls reuse the cached view without fetching again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mydata, container, false);
            initView(rootView);
            loadMe();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only when the view is first created.
        sendScreenEvent("\u30de\u30a4\u30c7\u30fc\u30bf");
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    private void initView(@Nullable View view) {
        // A null view returns before any field is bound, leaving every child view field null.
        if (view == null) {
            return;
        }
        setTitleBar((IDTTitleBar) view.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_mydata));
        expNumberFontImageView = (NumberFontImageView) view.findViewById(R.id.number_font_image_view);
        myProfileView = (MyProfileView) view.findViewById(R.id.profile_view);
        myGamesView = (MyGamesView) view.findViewById(R.id.my_games_view);
        myCharactersView = (MyCharactersView) view.findViewById(R.id.my_character_view);
        myExpView = (MyExpView) view.findViewById(R.id.my_exp_view);
        mydataCouponView = (MydataCouponView) view.findViewById(R.id.mydata_coupon_view);
        mydataTopView = (MydataTopView) view.findViewById(R.id.mydata_top_view);

        NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        scrollView.setOnTouchListener(this);

        view.findViewById(R.id.profile_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = IDTPageUrlManager.makeUrl("profile");
                pageChange(url);
            }
        });

        mydataCouponView.setMydataCouponViewListener(new MydataCouponView.MydataCouponViewListener() {
            @Override
            public void onClick() {
                showCoupon();
            }
        });

        myExpView.setMyExpViewListener(new MyExpView.MyExpViewListener() {
            @Override
            public void onClicked(final MydataItemView mydataItemView) {
                // Rows are told apart by comparing their displayed title with string resources; a
                // null title, or one matching none of the four, does nothing.
                String title = mydataItemView.getTitleText();
                if (title != null) {
                    if (title.equals(MydataFragment.this.getString(R.string.mydata_play))) {
                        showPlayHistory();

                    } else if (title.equals(MydataFragment.this.getString(R.string.mydata_checkin))) {
                        showCheckinHistory();

                    } else if (title.equals(MydataFragment.this.getString(R.string.mydata_angya))) {
                        showAngyaHistory();

                    } else if (title.equals(MydataFragment.this.getString(R.string.mydata_convention))) {
                        showConventionHistory();

                    }
                }
            }
        });

        MenuButton menuButton = getMenuButton();
        if (menuButton != null) {
            LinearLayout scrollLayout = (LinearLayout) view.findViewById(R.id.scroll_layout);
            // Sets top, left and right padding to 0 and the bottom to the menu button's current
            // height so the last section can scroll above the button.
            scrollLayout.setPadding(0, 0, 0, menuButton.getHeight()) ;
        }

        // Shows 0 until the Me response arrives.
        setExpNumberFontImageValue(0);
    }

    private void showPlayHistory() {
        String url = IDTPageUrlManager.makeUrl("history_play");
        pageChange(url);
    }

    private void showCheckinHistory() {
        String url = IDTPageUrlManager.makeUrl("history_checkin");
        pageChange(url);
    }

    private void showAngyaHistory() {
        String url = IDTPageUrlManager.makeUrl("history_angya");
        pageChange(url);
    }

    private void showConventionHistory() {
        String url = IDTPageUrlManager.makeUrl("convention_attended");
        pageChange(url);
    }

    private void showCoupon() {
        String url = IDTPageUrlManager.makeUrl("coupon");
        pageChange(url);
    }

    private void loadMe() {
        // A pending request is cancelled and its indicator dismissed before a new one starts, so
        // indicators do not stack; once the field is replaced, callbacks for the old request no
        // longer match.
        if (meGetRequest != null) {
            apiManager.cancel(meGetRequest);
            dismissIndicator();
        }

        meGetRequest = new MeGetRequest();

        // The manager is created once and reused, and the listener is set again on every load.
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }

        apiManager.setListener(this);

        // request returns false when the call cannot start; the error is shown and the field
        // cleared so no callback is awaited.
        if (apiManager.request(meGetRequest)) {
            // 通信開始
            showIndicator();
        } else {
            // 通信不能
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            meGetRequest = null;
        }
    }

    /**
     * A null Me leaves profile and ticket null; the child views are still given those nulls, the
     * experience number drops to 0, and the top view keeps its previous images.
     */
    private void receivedData(Me me) {
        Profile profile = null;
        Ticket ticket = null;

        if (me != null) {
            profile = me.getProfile();
            ticket = me.getTicketInfo();
        }

        myCharactersView.setMyCharacters(profile);
        myGamesView.setMyGames(profile);
        myProfileView.setProfile(profile);
        myExpView.setExp(me);
        mydataCouponView.setTicket(ticket);

        // For example, a profile whose getExp returns 1200 shows 1200, and a missing profile shows
        // 0.
        setExpNumberFontImageValue(profile != null ? profile.getExp() : 0);

        // Background, emblem and icon are updated only when a profile exists.
        if (profile != null) {
            mydataTopView.setBackground(profile.getBackImg());
            mydataTopView.setEmblem(profile.getEmblem());
            mydataTopView.setIcon(profile.getIcon());
        }
    }

    private void setExpNumberFontImageValue(int value) {
        // Every call passes the same two trailing arguments, so only the value varies.
        expNumberFontImageView.setData(value, 1, true);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // ApiManagerListener
    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest apiRequest, @NonNull ApiResponse apiResponse) {
        // Identity check ensures only the currently tracked request updates the screen.
        if (meGetRequest != null && meGetRequest == apiRequest) {
            // A response of another type skips the view update, but the indicator is still
            // dismissed and the field cleared.
            if (apiResponse instanceof MeGetResponse) {
                MeGetResponse meGetResponse = (MeGetResponse) apiResponse;
                receivedData(meGetResponse.getMe());
            }

            // 通信終了
            dismissIndicator();
            meGetRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest apiRequest, @NonNull ApiError apiError) {
        if (meGetRequest != null && meGetRequest == apiRequest) {
            // 通信終了
            dismissIndicator();
            // The indicator is hidden before the error dialog is shown, and the field is cleared
            // so a retry can start fresh.
            showErrorDialog(apiError);
            meGetRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest apiRequest, int i) {
        if (meGetRequest != null && meGetRequest == apiRequest) {
            // 通信終了
            dismissIndicator();
            // When toLogout returns true the error dialog is skipped.
            if (!toLogout(i)) {
                showErrorDialog(i);
            }
            meGetRequest = null;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // IDTBaseFragmentDataListener
    //////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void fragmentResultData(IDTBaseFragment idtBaseFragment, Map<String, ?> stringMap) {
        // Only a ProfileFragment result holding Boolean true under this key triggers a reload; a
        // null map, a missing key, false or any other type does nothing.
        if (idtBaseFragment instanceof ProfileFragment) {
            if (stringMap != null) {
                Object ret = stringMap.get("ProfileFragment_result");
                if (ret instanceof Boolean && ((Boolean) ret).booleanValue()) {
                    // The reload is posted through the handler rather than run inside this
                    // callback.
                    sendMessage(WHAT_LOAD_DTA, null);
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // IDTHandlerListener
    //////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void processMessage(Message msg) {
        // The base class handles the message first; a null message then returns before the switch.
        super.processMessage(msg);
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case WHAT_LOAD_DTA:
                loadMe();
                break;
        }
    }
}
