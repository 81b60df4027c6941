/*
 * Tutorial screen that shows the four tutorial pages in a ViewPager, with a TabLayout as page
 * indicator. Swipes are forwarded to the tabs, and tab selection moves the pager and enables the
 * start button only on the last page. The pager's height comes from
 * TutorialContentsBaseFragment.calcFragmentHeight, and its top margin from the screen height left
 * after the pager and both buttons. The start button opens the login page and then stores false
 * for the first-wakeup preference; the other button opens the arcade list page.
 */
package jp.co.calsazo.templateproject.ui.fragment.tutorial;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.view.adapter.tutorial.TutorialPagerAdapter;
import jp.co.calsazo.templateproject.util.DisplaySizeUtil;

public class TutorialFragment extends IDTBaseFragment {
    /**
     * Cached so the view and its listeners are built only once per fragment instance.
     */
    private View rootView;

    private ViewPager viewPager;
    private ImageButton appStartButton;
    private TutorialPagerAdapter pagerAdapter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);
            setupView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends the analytics screen event on every resume, not only on first creation.
        sendScreenEvent("チュートリアル");
    }

    private void setupView(View view) {
        appStartButton = (ImageButton) view.findViewById(R.id.app_start_button);
        // Stays disabled until the tab listener sees the last position selected.
        appStartButton.setEnabled(false);
        appStartButton.setOnClickListener(appStartButtonClickListener);
        view.findViewById(R.id.service_arcade_button).setOnClickListener(arcadeListButtonClickListenr);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        // Child fragment manager, because the pages are nested inside this fragment.
        pagerAdapter = new TutorialPagerAdapter(getChildFragmentManager(), makeTutorialFragments());
        viewPager.setAdapter(pagerAdapter);
        // Forwards swipes to the TabLayout, so swiping also reaches onTabSelected and updates the
        // start button.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 最終ページの時のみアプリスタートボタンを有効にする
                appStartButton.setEnabled(tab.getPosition() ==
                        pagerAdapter.getCount() - 1);

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // NOP
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // NOP
            }
        });

        int fragmentHeight = TutorialContentsBaseFragment.calcFragmentHeight();
        int displayHeight = DisplaySizeUtil.getDisplaySize(view.getContext()).y;
        // Height left for margins: display height minus the pager height and the two button
        // heights.
        int remainingAreaHeight = displayHeight - fragmentHeight
                - getResources().getDimensionPixelSize(R.dimen.tutorial_start_app_button_height)
                - getResources().getDimensionPixelSize(R.dimen.tutorial_arcade_button_height);

        // viewPagerの高さと上部からの距離を計算して設定
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        layoutParams.height = fragmentHeight;
        // A quarter of the spare height goes above the pager, reduced if that leaves less than the
        // indicator border below. E.g. spare 450 gives 112, and 450 - 112 = 338; with a border of
        // 400 the margin becomes 50, and it is clamped at 0 if the spare height is under the
        // border.
        int topMargin = remainingAreaHeight / 4;
        if (remainingAreaHeight - topMargin < getResources().getDimensionPixelSize(
                R.dimen.tutorial_indicator_border)) {
            topMargin = remainingAreaHeight -
                    getResources().getDimensionPixelSize(R.dimen.tutorial_indicator_border);
            if (topMargin < 0) {
                topMargin = 0;
            }
        }
        layoutParams.topMargin = topMargin;
        viewPager.setLayoutParams(layoutParams);
    }

    @NonNull
    private List<TutorialContentsBaseFragment> makeTutorialFragments() {
        // List order is page order; the last entry is the page that enables the start button.
        List<TutorialContentsBaseFragment> fragments = new ArrayList<>();
        fragments.add(new TutorialContentsFirstFragment());
        fragments.add(new TutorialContentsSecondFragment());
        fragments.add(new TutorialContentsThirdFragment());
        fragments.add(new TutorialContentsFourthFragment());

        return fragments;
    }

    private void showMainActivity() {
        // Returns without navigating when the fragment is no longer attached to an activity.
        if (getActivity() == null) {
            return;
        }

        pageChange(IDTPageUrlManager.makeUrl("login"));
    }

    private void showServiceArcades() {
        pageChange(IDTPageUrlManager.makeUrl("service_arcades"));
    }

    private void updateFirstWakeup() {
        PreferencesManager pref = new PreferencesManager();
        pref.saveFirstWakeup(false);
    }

    private final View.OnClickListener appStartButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showMainActivity();
            updateFirstWakeup();
        }
    };

    private final View.OnClickListener arcadeListButtonClickListenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showServiceArcades();
        }
    };
}
