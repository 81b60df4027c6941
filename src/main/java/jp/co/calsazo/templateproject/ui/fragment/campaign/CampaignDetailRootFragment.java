/*
 * Hosts a three-tab pager for one campaign (detail, ticket, mobile point) under a banner image.
 * makeQuery builds the id and optional type query. makeFragment keeps the Uri in arguments and
 * parses it into campaignId and tabType. The first onCreateView sets up the banner, pager and
 * tabs, selects the start tab, passes campaignId to the ticket and point pages, then requests the
 * campaign once. On success, the Campaign goes to the detail page's setUpScreen and its banner URL
 * to the image view, while tabType follows the selected page and is shared with the ticket and
 * point pages through CampaignDetailTabInterface.
 */
package jp.co.calsazo.templateproject.ui.fragment.campaign;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsDetailGetRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsDetailGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Campaign;
import jp.co.calsazo.templateproject.ui.fragment.ViewPagerBaseFragment;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.adapter.campaign.CampaignDetailPagerAdapter;
import jp.co.calsazo.templateproject.util.DisplaySizeUtil;

public class CampaignDetailRootFragment extends ViewPagerBaseFragment implements ApiManagerListener {

    // タブタイプ
    public static final int TAB_TYPE_DETAIL = 0; // 詳細
    public static final int TAB_TYPE_TICKET = 1; // チケット
    public static final int TAB_TYPE_POINT = 2; // 携帯ポイント
    /**
     * Marks ints meant to be one of the three TAB_TYPE constants; as declared, it carries no
     * checked constraint.
     */
    public @interface TabType {}
    /**
     * Current tab, which is also the pager position: 0 detail, 1 ticket, 2 point.
     */
    @TabType
    private int tabType = TAB_TYPE_DETAIL;

    private View rootView;
    private CacheImageView bannerImageView;

    private ApiManager apiManager;
    private CampaignsDetailGetRequest campaignsDetailGetRequest;

    /**
     * Page instances taken from the pager adapter in initView; the page listener and the success
     * callback use them.
     */
    private CampaignDetailFragment campaignDetailFragment;
    private CampaignTicketFragment campaignTicketFragment;
    private CampaignMobilePointFragment campaignMobilePointFragment;

    private long campaignId;


    /**
     * On each page change, records the position as tabType and sends that tab's screen event. For
     * ticket and point, it also tells the page that its tab was selected, and it shows the
     * selected page's menu button.
     */
    private ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            setTabType(position);

            if (position == TAB_TYPE_DETAIL) {
                sendScreenEvent("\u30ad\u30e3\u30f3\u30da\u30fc\u30f3_\u8a73\u7d30");
                campaignDetailFragment.setMenuButtonHidden(false);

            } else if (position == TAB_TYPE_TICKET) {
                sendScreenEvent("\u30ad\u30e3\u30f3\u30da\u30fc\u30f3_\u30c1\u30b1\u30c3\u30c8");
                campaignTicketFragment.onSelectedCampaignTicketTab();
                campaignTicketFragment.setMenuButtonHidden(false);
            } else if (position == TAB_TYPE_POINT) {
                sendScreenEvent("\u30ad\u30e3\u30f3\u30da\u30fc\u30f3_\u643a\u5e2f\u30dd\u30a4\u30f3\u30c8");
                campaignMobilePointFragment.onSelectedCampaignMobilePointTab();
                campaignMobilePointFragment.setMenuButtonHidden(false);
            }
        }
    };

    /**
     * Lets the ticket and point pages read the live tabType rather than a copy taken at setup.
     */
    private CampaignDetailTabInterface campaignDetailTabInterface = new CampaignDetailTabInterface() {
        @Override
        public int getCurrentTabType() {
            return tabType;
        }
    };

    public static CampaignDetailRootFragment makeFragment(Uri uri) {
        CampaignDetailRootFragment fragment = new CampaignDetailRootFragment();
        Bundle args = new Bundle();
        // The Uri is also kept in arguments so that a recreated fragment can parse it again in
        // onCreateView.
        args.putParcelable("uri", uri);
        fragment.setArguments(args);
        // Parsed right away too, so a setTabType call made after makeFragment but before the view
        // exists overrides the Uri's type.
        fragment.setQueryParam(uri);
        return fragment;
    }

    /**
     * A null campaign gives null, not an empty query.
     */
    public static Map<String, String> makeQuery(Campaign campaign) {
        if (campaign == null) return null;

        return makeQuery(campaign.getId());
    }

    public static Map<String, String> makeQuery(long id) {
        Map<String, String> query = new HashMap<>();
        query.put("id", String.valueOf(id));
        return query;
    }

    public static Map<String, String> makeQuery(Campaign campaign, @TabType int tabType) {
        if (campaign == null) return null;

        return makeQuery(campaign.getId(), tabType);
    }

    /**
     * For example, id 7 with TAB_TYPE_TICKET gives {id=7, type=1}.
     */
    public static Map<String, String> makeQuery(long id, @TabType int tabType) {
        Map<String, String> query = new HashMap<>();
        query.put("id", String.valueOf(id));
        query.put("type", String.valueOf(tabType));
        return query;
    }

    public void setTabType(@TabType int tabType) {
        // Values outside 0..2 are ignored, which keeps tabType a valid page position.
        if(TAB_TYPE_DETAIL <= tabType && tabType  <= TAB_TYPE_POINT) {
            this.tabType = tabType;
        }
    }

    private void setQueryParam(Uri uri) {
        if (uri == null) return;

        String id = uri.getQueryParameter("id");
        if (id != null) {
            campaignId = Long.parseLong(id);
        }

        String type = uri.getQueryParameter("type");
        if (type != null) {
            // Stored as parsed, without setTabType's range check; initView later replaces it with
            // the position of the tab actually selected. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            tabType = Integer.parseInt(type);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // A fragment the system recreated has only its arguments; a new one keeps the tab that
            // setTabType chose after makeFragment.
            if (savedInstanceState != null && getArguments() != null) {
                setQueryParam((Uri) getArguments().getParcelable("uri"));
            }
            rootView = inflater.inflate(R.layout.fragment_campaign_detail_root, container, false);
            initView(rootView);
            // Requested after initView so that campaignDetailFragment exists when the response
            // arrives.
            requestLoadData(campaignId);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 表示中のタブに応じて画面イベントを送信
        if (tabType == TAB_TYPE_DETAIL) {
            this.sendScreenEvent("\u30ad\u30e3\u30f3\u30da\u30fc\u30f3_\u8a73\u7d30");
        } else if (tabType == TAB_TYPE_TICKET) {
            this.sendScreenEvent("\u30ad\u30e3\u30f3\u30da\u30fc\u30f3_\u30c1\u30b1\u30c3\u30c8");
        } else if (tabType == TAB_TYPE_POINT) {
            this.sendScreenEvent("\u30ad\u30e3\u30f3\u30da\u30fc\u30f3_\u643a\u5e2f\u30dd\u30a4\u30f3\u30c8");
        }
    }

    private void initView(View rootView) {
        // タイトルバーをセットアップ
        setTitleBar((IDTTitleBar) rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_campaign_detail));

        bannerImageView = (CacheImageView) rootView.findViewById(R.id.banner_image_view);
        bannerImageView.setCacheImageViewListener(new CacheImageView.CacheImageViewListener() {
            @Override
            public void onFinishedLoadImage(CacheImageView view, Bitmap bitmap) {
                // A null bitmap leaves the view's size unchanged.
                if (bitmap != null) {
                    Point size = DisplaySizeUtil.getDisplaySize(getContext());
                    // Scales the banner to the display width while keeping its aspect ratio, e.g.
                    // a 1080 px display and a 600×200 bitmap give 1080*200/600 = 360; the integer
                    // division truncates.
                    int adjustHeight = size.x * bitmap.getHeight() / bitmap.getWidth();
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = adjustHeight;
                    params.width = size.x;
                    view.setLayoutParams(params);
                }
            }
        });

        // ページャーとタブをセットアップ
        CampaignDetailPagerAdapter pagerAdapter = new CampaignDetailPagerAdapter(getChildFragmentManager());
        // The pages come from the adapter, so these fields point at the same instances the pager
        // shows.
        campaignDetailFragment = pagerAdapter.getCampaignDetailFragment();
        campaignTicketFragment = pagerAdapter.getCampaignTicketFragment();
        campaignMobilePointFragment = pagerAdapter.getCampaignMobilePointFragment();

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // Every tab stays created, so the detail page has its views for the campaign even when the
        // point tab is the one shown first.
        viewPager.setOffscreenPageLimit(2);
        // Touches on the pager go to this fragment as its OnTouchListener.
        viewPager.setOnTouchListener(this);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // getTabAt returns null past the tab count, so each custom view is set only if that tab
        // exists.
        TabLayout.Tab tab0 = tabLayout.getTabAt(0);
        TabLayout.Tab tab1 = tabLayout.getTabAt(1);
        TabLayout.Tab tab2 = tabLayout.getTabAt(2);
        if (tab0 != null) {
            tab0.setCustomView(R.layout.tab_layout_campaign_detail);
        }
        if (tab1 != null) {
            tab1.setCustomView(R.layout.tab_layout_campaign_ticket);
        }
        if (tab2 != null) {
            tab2.setCustomView(R.layout.tab_layout_campaign_mobile_point);
        }

        // The type from the Uri picks the start tab; an out-of-range value finds no tab, and the
        // selection stays as setupWithViewPager left it.
        TabLayout.Tab initTab = tabLayout.getTabAt(tabType);
        if (initTab != null) {
            initTab.select();
        }
        // Read back so that tabType matches the shown tab even when the requested one did not
        // exist.
        tabType = tabLayout.getSelectedTabPosition();

        // Set Tab Interface And Send Param
        campaignTicketFragment.setCampaignDetailTabInterface(campaignDetailTabInterface);
        campaignMobilePointFragment.setCampaignDetailTabInterface(campaignDetailTabInterface);
        // The ticket and point pages get only the id; the detail page gets its data from the
        // response instead.
        campaignTicketFragment.setCampaignId(campaignId);
        campaignMobilePointFragment.setCampaignId(campaignId);

        // Added last, so the initial selection above fires no page event; onResume sends the first
        // screen event instead.
        viewPager.addOnPageChangeListener(listener);
    }

    /**
     * Called from the first onCreateView only, so no pending-request check is made.
     */
    private void requestLoadData(long id) {
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        campaignsDetailGetRequest = new CampaignsDetailGetRequest(id);
        // On a false return, the field is cleared and the generic error shown; no indicator was
        // shown, so none is dismissed.
        if (apiManager.request(campaignsDetailGetRequest)) {
            // インジケータを表示してリクエスト開始
            showIndicator();
        }
        else {
            // リクエスト開始に失敗
            campaignsDetailGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * ApiManagerを使って開始したリクエストについて成功時のコールバック
     */
    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest apiRequest, @NonNull ApiResponse apiResponse) {
        if (apiRequest == campaignsDetailGetRequest) {
            if (apiResponse instanceof CampaignsDetailGetResponse) {
                CampaignsDetailGetResponse response = (CampaignsDetailGetResponse) apiResponse;
                // A null campaign or a null banner leaves the detail page and the banner as they
                // were.
                if (response.getCampaign() != null) {
                    Campaign campaign = response.getCampaign();
                    campaignDetailFragment.setUpScreen(campaign);
                    if (campaign.getImgBanner() != null) {
                        // The load ends in the listener set in initView, which sizes the view to
                        // the display.
                        bannerImageView.loadImage(campaign.getImgBanner().getUrl());
                    }
                }
            }
            // The indicator is dismissed and the request cleared for any response to this request,
            // whatever its type.
            dismissIndicator();
            campaignsDetailGetRequest = null;
        }
    }

    /**
     * ApiManagerを使って開始したリクエストについて失敗時のコールバック
     */
    @Override
    public void onRequestApiFail(@NonNull ApiRequest apiRequest, @NonNull ApiError apiError) {
        if (apiRequest == campaignsDetailGetRequest) {
            dismissIndicator();
            showErrorDialog(apiError);
            campaignsDetailGetRequest = null;
        }
    }

    /**
     * ApiManagerを使って開始したリクエストについて失敗時のコールバック
     */
    @Override
    public void onRequestFail(@NonNull ApiRequest apiRequest, int errorCode) {
        if (apiRequest == campaignsDetailGetRequest) {
            dismissIndicator();
            // When toLogout returns true, no error dialog is shown.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }

            campaignsDetailGetRequest = null;
        }
    }

    /**
     * Read-only access to the root's current tab for the ticket and point pages.
     */
    public interface CampaignDetailTabInterface {
        public @TabType int getCurrentTabType();
    }
}
