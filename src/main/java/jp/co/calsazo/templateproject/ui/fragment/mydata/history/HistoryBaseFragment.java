/*
 * Two-tab history screen shell. onCreateView inflates once and calls initView, which sets the
 * title bar, hooks the tab listener, asks the subclass for its page fragments and shows the first
 * one. Each tab selection goes through changePage, which swaps the chosen page into the container
 * and asks it to start loading. Subclasses decide the pages and the title; a page's index in the
 * list returned by makeFragments is its tab position.
 */
package jp.co.calsazo.templateproject.ui.fragment.mydata.history;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

/**
 * 以下の子クラスを実装すれば、
 * ２タブ切り替え式の履歴一覧画面に拡張できる
 *
 * {@link HistoryAngyaFragment}
 */
public abstract class HistoryBaseFragment extends IDTBaseFragment {
    /**
     * Tab positions double as indexes into fragments, so the order of makeFragments must match
     * these values.
     */
    private static final int TAB_YEAR = 0;
    private static final int TAB_ALL = 1;

    @IntDef({TAB_YEAR, TAB_ALL})
    private @interface TabType {
    }

    private View rootView;
    private List<HistoryListBaseFragment> fragments;

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The tab position is passed straight through as an index; changePage tolerates
            // positions with no matching page.
            changePage(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Runs only once per root view, from onCreateView. makeFragments is called here, so the page
     * instances persist across tab switches and keep their loaded data.
     */
    private void initView(View view) {
        setTitleBar((IDTTitleBar) view.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getTitle());
        getTitleBar().setBackgroundColor(ContextCompat.getColor(view.getContext(), android.R.color.white));

        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        fragments = makeFragments();
        // Shows the first page directly, since no tab-selected callback fires for the initial tab.
        changePage(TAB_YEAR);
    }

    /**
     * Returns silently before initView has built the pages, or when the index is past the end of
     * the list.
     */
    private void changePage(@TabType int tabType) {
        if (fragments == null) {
            return;
        }

        final HistoryListBaseFragment fragment;
        try {
            fragment = fragments.get(tabType);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        if (fragment != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
            // Loading runs on every switch, but startLoadData itself skips pages that already hold
            // data or have reached the end.
            fragment.startLoadData();
        }
    }

    abstract List<HistoryListBaseFragment> makeFragments();

    abstract String getTitle();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing rootView keeps initView from running again when the view is recreated, which
        // would otherwise rebuild the pages and drop their data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history_base, container, false);
            initView(rootView);
        }
        return rootView;
    }
}
