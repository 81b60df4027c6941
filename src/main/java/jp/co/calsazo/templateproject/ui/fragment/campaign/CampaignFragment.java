/*
 * Shows a two-tab campaign screen: a ViewPager fed by CampaignPagerAdapter holds the campaign list
 * page and the participation history page, and a TabLayout is bound to it. The tabType field is
 * the shared state: page changes write it through setTabType, both child fragments read it through
 * the CampaignTabInterface handed to them in initView, and onResume reselects the tab it names. A
 * non-null result in fragmentResultData switches tabType to history and raises isRefreshHistory.
 * The next onCreateView turns that flag into a refresh request on the history fragment. Screen
 * events are sent on page selection and on resume.
 */
package jp.co.calsazo.templateproject.ui.fragment.campaign;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.ViewPagerBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.adapter.campaign.CampaignPagerAdapter;

/**
 * キャンペーンフラグメント
 */
public class CampaignFragment extends ViewPagerBaseFragment implements IDTBaseFragmentDataListener {

    /**
     * タブタイプ
     * 「キャンペーン一覧」
     */
    public static final int TAB_TYPE_LIST = 0;

    /**
     * タブタイプ
     * 「参加履歴」
     */
    public static final int TAB_TYPE_HISTORY = 1;

    /**
     * タブタイプannotation
     */
    public @interface TabType {
    }

    /**
     * rootView
     */
    private View rootView;

    /**
     * TabLayout
     */
    private TabLayout tabLayout;

    /**
     * キャンペーン一覧タブに表示するフラグメント
     */
    private CampaignListFragment campaignListFragment;
    /**
     * キャンペーン参加履歴タブに表示するフラグメント
     */
    private CampaignHistoryFragment campaignHistoryFragment;

    /**
     * 履歴を更新するかどうか
     */
    private boolean isRefreshHistory = false;

    /**
     * タブタイプ
     */
    @TabType
    private int tabType = TAB_TYPE_LIST;

    /**
     * タブタイプをセット
     *
     * @param tabType タブタイプ
     */
    public void setTabType(int tabType) {
        // Values outside 0..1 are ignored, so tabType always stays a valid page index;
        // setTabType(2), for example, leaves the current tab unchanged.
        if (tabType < TAB_TYPE_LIST || TAB_TYPE_HISTORY < tabType) {
            return;
        }

        this.tabType = tabType;
    }

    /**
     * Viewpager ChangeListener
     */
    private ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            // The page position serves as the tab type because the pages sit in the order
            // TAB_TYPE_LIST (0), then TAB_TYPE_HISTORY (1).
            setTabType(position);

            if (position == TAB_TYPE_LIST) {
                sendScreenEvent("キャンペーン_一覧");
                // Lets the newly selected child load its first page if it is still empty, and
                // shows its menu button again.
                campaignListFragment.onSelectedCampaignListTab();
                campaignListFragment.setMenuButtonHidden(false);
            } else if (position == TAB_TYPE_HISTORY) {
                sendScreenEvent("キャンペーン_参加履歴");
                campaignHistoryFragment.onSelectedCampaignHistoryTab();
                campaignHistoryFragment.setMenuButtonHidden(false);
            }
        }
    };

    /**
     * キャンペーンタブInterface
     */
    public interface CampaignTabInterface {
        /**
         * 現在のタブタイプを返す
         *
         * @return タブタイプ
         */
        @TabType
        int getCurrentTabType();
    }

    /**
     * キャンペーンタブInterface
     */
    private CampaignTabInterface campaignTabInterface = new CampaignTabInterface() {
        @TabType
        public int getCurrentTabType() {
            // Returns the live field, so a child sees the tab that is current when it asks, not
            // the one current when the interface was handed over.
            return tabType;
        }
    };

    /**
     * CampaignFragment インスタンスを生成
     *
     * @return CampaignFragment インスタンス
     */
    public static CampaignFragment makeFragment() {
        CampaignFragment f = new CampaignFragment();

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and reused on later calls, so the adapter, the tabs and
        // the child fragment references from initView survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_campaign, container, false);
            initView(rootView);
        }

        // The flag is consumed once; the history fragment then reloads from the first page on its
        // own next onCreateView.
        if (isRefreshHistory) {
            isRefreshHistory = false;
            campaignHistoryFragment.setRefresh(true);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The event is sent here only when the tab already shows the stored type. When they
        // differ, selecting the tab below changes the page and onPageSelected sends it, so each
        // resume sends one event.
        if (tabLayout.getSelectedTabPosition() == tabType) {
            if (tabType == TAB_TYPE_LIST) {
                sendScreenEvent("キャンペーン_一覧");
            } else if (tabType == TAB_TYPE_HISTORY) {
                sendScreenEvent("キャンペーン_参加履歴");
            }
        }

        // Brings the pager back to the stored tab, for example after fragmentResultData switched
        // it to TAB_TYPE_HISTORY.
        TabLayout.Tab tab = tabLayout.getTabAt(tabType);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * 画面の初期設定をする
     *
     * @param view view
     */
    private void initView(View view) {
        setTitleBar((IDTTitleBar) view.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_campaign));
        getTitleBar().setBackgroundColor(ContextCompat.getColor(view.getContext(), android.R.color.white));

        // The child fragments are taken from the adapter, so these references are the same
        // instances the pager displays.
        CampaignPagerAdapter adapter = new CampaignPagerAdapter(getChildFragmentManager());
        campaignListFragment = adapter.getCampaignListFragment();
        campaignHistoryFragment = adapter.getCampaignHistoryFragment();

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        viewPager.setOnTouchListener(this);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        // getTabAt can return null, hence the checks before each tab gets its custom layout.
        TabLayout.Tab tab1 = tabLayout.getTabAt(TAB_TYPE_LIST);
        TabLayout.Tab tab2 = tabLayout.getTabAt(TAB_TYPE_HISTORY);
        if (tab1 != null) {
            tab1.setCustomView(R.layout.tab_layout_campaign_list);
        }
        if (tab2 != null) {
            tab2.setCustomView(R.layout.tab_layout_campaign_history);
        }

        // Opens on the stored tab before the page listener is attached, so this first selection
        // does not go through onPageSelected.
        viewPager.setCurrentItem(tabType);

        // Both children get the interface here, so their onCreateView can check whether they are
        // the visible tab before loading.
        campaignListFragment.setCampaignTabInterface(campaignTabInterface);
        campaignHistoryFragment.setCampaignTabInterface(campaignTabInterface);

        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    public void fragmentResultData(IDTBaseFragment fragment, Map<String, ?> data) {
        // Any non-null map, even an empty one, triggers the switch to history; null leaves
        // everything as it was.
        if (data != null) {
            isRefreshHistory = true;
            setTabType(TAB_TYPE_HISTORY);
        }
    }
}
