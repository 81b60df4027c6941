/*
 * Hosts the icon, emblem and background pickers as pages of a ViewPager that is kept in step with
 * a TabLayout. A ProfileTopView shows the elements currently chosen. The entry Uri sets
 * fromProfile and the initial ids and urls; when fromProfile is false, onCreateView loads the user
 * with MeGetRequest and builds an EditProfile from the response. Child pages report picks to
 * onSelectItem, which updates the preview, the icon, emblem and background fields and any loaded
 * editProfile. The right bar button either returns the picks as result data or saves them with a
 * MePutRequest, and tab data loads are posted as messages and run from processMessage.
 */
package jp.co.calsazo.templateproject.ui.fragment.profile;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.user.MeGetRequest;
import jp.co.calsazo.templateproject.http.api.user.MeGetResponse;
import jp.co.calsazo.templateproject.http.api.user.MePutRequest;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Element;
import jp.co.calsazo.templateproject.model.data.Profile;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlConfig;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.ProfileTopView;
import jp.co.calsazo.templateproject.ui.view.adapter.element.ElementPagerAdapter;

/**
 * <p>
 * 要素選択の View
 * </p>
 */

public class ElementFragment extends IDTBaseFragment implements ElementSelectBaseFragment.ElementItemSelectFragmentListener, ApiManagerListener {
    /**
     * These keys hold the picked Element objects in the result map that the right button returns
     * when fromProfile is set.
     */
    public static final String RESULT_DATA_KEY_ICON = "ElementFragment_icon";
    public static final String RESULT_DATA_KEY_EMBLEM = "ElementFragment_emblem";
    public static final String RESULT_DATA_KEY_BACKGROUND = "ElementFragment_background";


    /**
     * The tab constants equal the page indices produced by makeFragments and the tab positions, so
     * the three orders must stay in step.
     */
    public static final int TAB_TYPE_ICON = 0;
    public static final int TAB_TYPE_EMBLEM = 1;
    public static final int TAB_TYPE_BACKGROUND = 2;
    private static final String MESSAGE_TAB_TYPE_KEY = "tab_type";
    /**
     * This is the what code of the posted message that asks one tab's child fragment to start
     * loading.
     */
    private static final int WHAT_GET_REQUEST = 300;

    @IntDef({TAB_TYPE_ICON, TAB_TYPE_EMBLEM, TAB_TYPE_BACKGROUND})
    public @interface TabType {
    }

    private View rootView;
    private boolean fromProfile;//プロフィール画面をもっていたら新着ないから、選択した要素を渡す

    private ProfileTopView profileTopView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private long iconId;//選択中のアイコンID
    private String iconUrl;//選択中のアイコンUrl
    private long emblemId;//選択中のエンブレムID
    private String emblemUrl;//選択中のエンブレムUrl
    private long backgroundId;//選択中の背景ID
    private String backgroundUrl;//選択中の背景Url

    //APIリクエスト用
    private MeGetRequest meGetRequest;
    private MePutRequest mePutRequest;
    private ApiManager apiManager;

    /**
     * Set only after a successful MeGetRequest and null until then. While it is null,
     * requestPostMe returns without sending, and onSelectItem skips updating it.
     */
    private ProfileFragment.EditProfile editProfile;

    /**
     * These hold the elements picked on this screen. Each stays null until its tab reports a
     * selection, and null entries are left out of the result map.
     */
    private Element icon;
    private Element emblem;
    private Element background;
    /**
     * The tab shown first, and afterwards the current tab. onResume reports it as a screen event.
     */
    @TabType
    private int tabType = TAB_TYPE_ICON;

    /**
     * The ids, urls and from_profile flag are read from the Uri before any view exists. A
     * non-numeric id parameter makes Long.parseLong throw NumberFormatException.
     */
    public static ElementFragment makeFragment(Uri uri) {
        ElementFragment fragment = new ElementFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    /**
     * Builds the query that setQueryParam later reads, with from_profile always set to true. A
     * null editProfile gives null. Each missing element omits its id and url pair; for example,
     * with only an icon set, the map has three entries: from_profile, icon_url and icon_id.
     */
    public static Map<String, String> makeQuery(ProfileFragment.EditProfile editProfile) {
        if (editProfile != null) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("from_profile", "true");
            if (editProfile.getIcon() != null) {
                paramMap.put("icon_url", editProfile.getIcon().getUrl());
                paramMap.put("icon_id", String.valueOf(editProfile.getIcon().getId()));
            }
            if (editProfile.getEmblem() != null) {
                paramMap.put("emblem_url", editProfile.getEmblem().getUrl());
                paramMap.put("emblem_id", String.valueOf(editProfile.getEmblem().getId()));
            }

            if (editProfile.getBackground() != null) {
                paramMap.put("background_id", String.valueOf(editProfile.getBackground().getId()));
                paramMap.put("background_url", editProfile.getBackground().getUrl());
            }

            return paramMap;
        }
        return null;
    }

    public void setTabType(@TabType int tabType) {
        // Values outside 0 to 2 are ignored and the previous tab is kept. initView reads tabType
        // once to choose the start page, so a later call changes the field but not the page shown.
        if (tabType >= TAB_TYPE_ICON && TAB_TYPE_BACKGROUND >= tabType) {
            this.tabType = tabType;
        }
    }


    private void setQueryParam(Uri uri) {
        // Absent id parameters keep the default 0, and absent urls become null.
        this.fromProfile = IDTPageUrlConfig.isTrueValue(uri.getQueryParameter("from_profile"));
        String backgroundId = uri.getQueryParameter("background_id");
        if (backgroundId != null) {
            this.backgroundId = Long.parseLong(backgroundId);
        }
        this.backgroundUrl = uri.getQueryParameter("background_url");

        String icon_id = uri.getQueryParameter("icon_id");
        if (icon_id != null) {
            this.iconId = Long.parseLong(icon_id);
        }
        this.iconUrl = uri.getQueryParameter("icon_url");

        String emblem_id = uri.getQueryParameter("emblem_id");
        if (emblem_id != null) {
            this.emblemId = Long.parseLong(emblem_id);
        }
        this.emblemUrl = uri.getQueryParameter("emblem_url");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so creating the view again reuses it without re-inflating
        // or requesting the user a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_element, container, false);
            initView(rootView);
            //プロフィールから来たものは、プロフィールのをとってくるから問題ない。メニュー押して来たものはAPIで取って来ないといけない
            if (!fromProfile) {
                requestGetMe();
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current tab is reported as a screen view each time the fragment resumes.
        sendScreenEvent(tabType);
    }

    private void initView(View view) {
        setTitleBar((IDTTitleBar) view.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_element));
        profileTopView = (ProfileTopView) view.findViewById(R.id.profile_top_view);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        //表示上の設定
        profileTopView.setIcon(iconUrl);
        profileTopView.setEmblem(emblemUrl);
        profileTopView.setBackground(backgroundUrl);

        //Viewの設定
        List<ElementSelectBaseFragment> fragments = makeFragments();
        // Indices 0, 1 and 2 follow the order in makeFragments. An id absent from the Uri is
        // passed as 0.
        fragments.get(0).setSelectedElementId(iconId);
        fragments.get(1).setSelectedElementId(emblemId);
        fragments.get(2).setSelectedElementId(backgroundId);

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        viewPager.setAdapter(new ElementPagerAdapter(getChildFragmentManager(), fragments));

        //viewpager変えたら、tab動かす。
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        //tab変えたら、viewpager動かす
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as a TabType, which holds only while tabs and
                // pages share the same order.
                int tabType = tab.getPosition();
                ElementFragment.this.tabType = tabType;
                viewPager.setCurrentItem(tabType);
                // Loading goes through a posted message handled in processMessage instead of
                // calling startLoadData directly.
                postStartLoadTabDataMessage(tabType);

                // The event is sent only while resumed; otherwise onResume reports the tab.
                if (isResumed()) {
                    sendScreenEvent(tabType);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setRightBarButton(view.getContext());
        // When the start tab is 1 or 2, the page change reaches onTabSelected through
        // TabLayoutOnPageChangeListener, and that posts the load.
        viewPager.setCurrentItem(tabType);
        if (tabType == TAB_TYPE_ICON) {
            //初期のタブがイコンの時は、直接リクエスト予約する必要あり
            postStartLoadTabDataMessage(tabType);
        }
    }

    private void postStartLoadTabDataMessage(int tabType) {
        Bundle data = new Bundle();
        data.putInt(MESSAGE_TAB_TYPE_KEY, tabType);
        // The tab index travels in a Bundle under MESSAGE_TAB_TYPE_KEY with the what code
        // WHAT_GET_REQUEST.
        sendMessage(WHAT_GET_REQUEST, data);
    }

    private void startLoadTabData(int tabType) {
        PagerAdapter adapter = viewPager.getAdapter();
        // Nothing happens when the adapter is not an ElementPagerAdapter or has no fragment list.
        // tabType must be a valid index in that list.
        if (adapter instanceof ElementPagerAdapter) {
            List<ElementSelectBaseFragment> fragments = ((ElementPagerAdapter) adapter).getFragments();
            if (fragments != null) {
                fragments.get(tabType).startLoadData();
            }
        }
    }

    private void sendScreenEvent(int tabType) {
        // Each tab maps to one fixed screen name, and any other value sends nothing.
        switch (tabType) {
            case TAB_TYPE_ICON:
                sendScreenEvent("\u30d7\u30ed\u30d5\u30a3\u30fc\u30eb_\u88c5\u98fe\u4e00\u89a7_\u30a2\u30a4\u30b3\u30f3");
                break;
            case TAB_TYPE_EMBLEM:
                sendScreenEvent("\u30d7\u30ed\u30d5\u30a3\u30fc\u30eb_\u88c5\u98fe\u4e00\u89a7_\u30a8\u30f3\u30d6\u30ec\u30e0");
                break;
            case TAB_TYPE_BACKGROUND:
                sendScreenEvent("\u30d7\u30ed\u30d5\u30a3\u30fc\u30eb_\u88c5\u98fe\u4e00\u89a7_\u80cc\u666f");
                break;
        }
    }

    /**
     * 更新の右ボタンを追加
     *
     * @param context
     */
    private void setRightBarButton(@NonNull Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The label depends on the mode: apply when the picks are returned to the profile screen,
        // save when this screen writes them itself.
        if (fromProfile) {
            textView.setText(R.string.profile_right_bar_button_apply);
        } else {
            textView.setText(R.string.profile_right_bar_button_save);
        }
        textView.setTextColor(ContextCompat.getColor(context, R.color.bluish));
        textView.setTextSize(getResources().getInteger(R.integer.common_right_bar_button_text_size));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the elements picked during this visit are returned, keyed by the
                // RESULT_DATA_KEY constants, and then the screen goes back without calling the
                // server.
                if (fromProfile) {
                    HashMap result = new HashMap<>();
                    if (icon != null) {
                        result.put(RESULT_DATA_KEY_ICON, icon);
                    }
                    if (emblem != null) {
                        result.put(RESULT_DATA_KEY_EMBLEM, emblem);
                    }
                    if (background != null) {
                        result.put(RESULT_DATA_KEY_BACKGROUND, background);
                    }
                    setResultData(result);
                    goBack();

                } else {
                    // The picks are saved through the API, which does nothing until the user has
                    // been loaded.
                    requestPostMe();
                }
            }
        });

        // The button is always built, but it is attached only when a title bar exists.
        if (getTitleBar() != null) {
            getTitleBar().setRightItem(textView);
        }
    }

    private List<ElementSelectBaseFragment> makeFragments() {
        // The order of this list sets tab indices 0, 1 and 2. Each child gets this fragment as its
        // listener, so its picks arrive in onSelectItem.
        List<ElementSelectBaseFragment> list = new ArrayList<>();
        ElementIconFragment iconFragment = new ElementIconFragment();
        ElementEmblemFragment emblemFragment = new ElementEmblemFragment();
        ElementBackgroundFragment backgroundFragment = new ElementBackgroundFragment();
        list.add(iconFragment);
        list.add(emblemFragment);
        list.add(backgroundFragment);

        for (ElementSelectBaseFragment fragment : list) {
            fragment.setListener(this);
        }

        return list;
    }

    /**
     * 選択しているIconを変更
     */
    private void requestPostMe() {
        //自分の情報を取得できていない場合は更新できない
        if (editProfile == null) {
            return;
        }
        // The put request is built from editProfile, which already holds the picks merged in by
        // onSelectItem.
        mePutRequest = editProfile.makeMePutRequest();
        apiRequest(mePutRequest);
    }

    private void requestGetMe() {
        meGetRequest = new MeGetRequest();
        apiRequest(meGetRequest);
    }

    private void apiRequest(@NonNull ApiRequest request) {
        // The ApiManager is created once and reused, and the listener is set again before each
        // request. If a request is refused, a generic error dialog is shown instead of the
        // indicator.
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
        if (apiManager.request(request)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    private void setSelectedElements(Profile profile) {
        // Copies the loaded profile's elements into the preview and into the matching child
        // fragments. An element missing from the profile keeps whatever value the Uri gave.
        List<ElementSelectBaseFragment> fragments = null;
        if ((viewPager.getAdapter() instanceof ElementPagerAdapter)) {
            fragments = ((ElementPagerAdapter) viewPager.getAdapter()).getFragments();
        }
        if (profile != null && fragments != null) {
            if (profile.getIcon() != null) {
                profileTopView.setIcon(profile.getIcon().getUrl());
                fragments.get(0).setSelectedElementId(profile.getIcon().getId());
            }
            if (profile.getEmblem() != null) {
                profileTopView.setEmblem(profile.getEmblem().getUrl());
                fragments.get(1).setSelectedElementId(profile.getEmblem().getId());
            }
            if (profile.getBackImg() != null) {
                profileTopView.setBackground(profile.getBackImg().getUrl());
                fragments.get(2).setSelectedElementId(profile.getBackImg().getId());
            }
        }
    }

    /**
     * 自分の動かしているAPIか
     *
     * @param request
     * @return
     */
    private boolean isRunningRequest(ApiRequest request) {
        // Reference equality means only the two request objects this fragment created count;
        // callbacks for any other request object are ignored.
        return meGetRequest == request || mePutRequest == request;
    }

    private void resetRequest(ApiRequest request) {
        // Only the field holding this exact request is cleared, so the other pending request stays
        // tracked.
        if (meGetRequest == request) {
            meGetRequest = null;
        } else if (mePutRequest == request) {
            mePutRequest = null;
        }
    }

    @Override
    public void onSelectItem(@NonNull ElementSelectBaseFragment fragment, @NonNull Element item) {
        // The sending fragment's class decides which slot is updated. editProfile is changed only
        // if MeGetRequest has already loaded it.
        if (fragment instanceof ElementIconFragment) {
            icon = item;
            profileTopView.setIcon(icon);
            if (editProfile != null) {
                editProfile.setIcon(icon);
            }
        } else if (fragment instanceof ElementEmblemFragment) {
            emblem = item;
            profileTopView.setEmblem(emblem);
            if (editProfile != null) {
                editProfile.setEmblem(emblem);
            }
        } else if (fragment instanceof ElementBackgroundFragment) {
            background = item;
            profileTopView.setBackground(background);
            if (editProfile != null) {
                editProfile.setBackground(background);
            }
        }
    }

    @Override
    public void processMessage(Message msg) {
        super.processMessage(msg);
        if (msg != null && msg.what == WHAT_GET_REQUEST) {
            Bundle data = msg.getData();
            if (data != null) {
                // If the key is missing, getInt returns 0, and the icon tab is loaded.
                startLoadTabData(data.getInt(MESSAGE_TAB_TYPE_KEY));
            }
        }
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // When the get succeeds, editProfile is built and its selections are shown. meGetRequest
        // is cleared even when the response holds no user.
        if (request == meGetRequest) {
            dismissIndicator();
            if (response instanceof MeGetResponse) {
                MeGetResponse meResponse = (MeGetResponse) response;
                if (meResponse.getMe() != null) {
                    //プロフィール編集にも使用して良いように、設定
                    editProfile = new ProfileFragment.EditProfile(meResponse.getMe());
                    //プロフィールから来たものは、プロフィールから取って来るのでこれはしない
                    setSelectedElements(meResponse.getMe().getProfile());
                }
            }
            meGetRequest = null;
        } else if (request == mePutRequest) {
            dismissIndicator();
            // When the put succeeds, the screen is left right away.
            goBack();
            mePutRequest = null;
        }

    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError e) {
        // A failure is handled only for this fragment's own requests; the indicator is hidden and
        // the tracking field is cleared.
        if (isRunningRequest(request)) {
            dismissIndicator();
            showErrorDialog(e);
            resetRequest(request);
        }

    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        if (isRunningRequest(request)) {
            dismissIndicator();
            // The error dialog is shown only when toLogout returns false for this code.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            resetRequest(request);
        }
    }
}
