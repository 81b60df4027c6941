/*
 * Base for one ranking period: a tabbed pager of RankingDataFragment pages for national,
 * prefecture and arcade, supplied by the subclass through getRankingDataFragments. That list is
 * indexed by tab type throughout. tabType tracks the selected page and drives sendScreen,
 * getDuration and the tab restored in initView. Duration text flows upward: page changes and
 * data-fragment callbacks call updateDurationTextView, which forwards to the parent's
 * RankingRootFragmentListener. The parent sets the year and month source with
 * setRankingQueryParamsInterface and starts a tab's loading with startLoadData.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.fragment.ViewPagerBaseFragment;
import jp.co.calsazo.templateproject.ui.view.adapter.ranking.RankingPagerAdapter;

/**
 * ランキング：ルート
 */
public abstract class RankingRootFragment extends ViewPagerBaseFragment implements RankingDataFragment.RankingDataFragmentListener {

    /** タブタイプ：全国 */
    public static final int TAB_TYPE_NATIONAL = 0;
    /** タブタイプ：都道府県 */
    public static final int TAB_TYPE_PREFECTURE = 1;
    /** タブタイプ：アーケード */
    public static final int TAB_TYPE_ARCADE = 2;


    /** ルートビュー */
    private View rootView;


    /** タブタイプ */
    @IntDef({TAB_TYPE_NATIONAL, TAB_TYPE_PREFECTURE, TAB_TYPE_ARCADE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabType {}

    /**
     * 現在の表示するタブタイプ
     */
    @TabType
    private int tabType = TAB_TYPE_NATIONAL;

    /** リスナー */
    private RankingRootFragmentListener rankingRootFragmentListener;


    /**
     * ページ変更時リスナー
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The page position is stored as the tab type, so the subclass list must follow the
            // TAB_TYPE values 0 to 2.
            tabType = position;
            RankingDataFragment fragment = getFragment(position);
            // getFragment returns null for an out-of-range position, which skips the screen event,
            // the reload and the duration update.
            if (fragment != null) {
                // Analyticsにカレントスクリーンを送信する
                fragment.sendScreenEvent();

                // データ更新
                fragment.requestLoadData();
                // 期間表示の更新
                String duration = fragment.getCurrentDurationText();
                // An empty duration does not overwrite the parent's label.
                if (!duration.isEmpty()) {
                    updateDurationTextView(duration);
                }
            }
        }
    };


    /**
     * Analyticsにスクリーン情報送信
     */
    public void sendScreen() {
        // 表示されているフラグメントにスクリーン情報を送付する
        getRankingDataFragments().get(getTabType()).sendScreenEvent();
    }

    /**
     * タイプを取得する。
     * @return The tab type.
     */
    @TabType
    public int getTabType() {
        return tabType;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so initView and its listener registrations run once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ranking_rooot, container, false);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * 初期化処理
     * @param view ルートビュー
     */
    private void initView(View view) {
        // ページャーアダプター
        RankingPagerAdapter pagerAdapter = new RankingPagerAdapter(getChildFragmentManager(), getRankingDataFragments());

        // ViewPager
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        // タブ
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // One tab is created per adapter page; the null checks cover a subclass list shorter than
        // three.
        tabLayout.setupWithViewPager(viewPager);
        TabLayout.Tab tabRankingNational = tabLayout.getTabAt(TAB_TYPE_NATIONAL);
        if (tabRankingNational != null) {
            tabRankingNational.setCustomView(R.layout.tab_layout_ranking_national);
        }
        TabLayout.Tab tabRankingPrefecture = tabLayout.getTabAt(TAB_TYPE_PREFECTURE);
        if (tabRankingPrefecture != null) {
            tabRankingPrefecture.setCustomView(R.layout.tab_layout_ranking_prefecture);
        }
        TabLayout.Tab tabRankingGame = tabLayout.getTabAt(TAB_TYPE_ARCADE);
        if (tabRankingGame != null) {
            tabRankingGame.setCustomView(R.layout.tab_layout_ranking_arcade);
        }

        // UIを前回と同じタブを選択状態にする
        TabLayout.Tab selectTabLayout = tabLayout.getTabAt(tabType);
        // The page-change listener is attached only after this selection, so restoring the tab
        // does not call onPageSelected.
        if (selectTabLayout != null) {
            selectTabLayout.select();
        }

        // ページ変更リスナの設定
        viewPager.addOnPageChangeListener(pageChangeListener);

        // タッチリスナの設定
        viewPager.setOnTouchListener(this);

        // リスナーの設定
        for(RankingDataFragment fragment : getRankingDataFragments()) {
            // Each data fragment reports to this root, which relays duration text to the parent
            // listener.
            fragment.setRankingDataFragmentListener(this);
        }
    }

    /**
     * 指定タブのデータ読み込みを開始する
     * @param type タブ種別
     */
    public void startLoadData(@TabType int type) {
        // 各タブのフラグメント読み込みの開始処理
        RankingDataFragment fragment = getFragment(type);
        // A type outside the list is ignored and nothing loads.
        if (fragment != null) {
            fragment.startLoadData();
        }
    }

    /**
     * 期間表示テキストを取得する
     * @return 期間表示テキスト
     */
    public String getDuration() {
        // 各タブのフラグメントから期間表示テキスト取得
        RankingDataFragment fragment = getFragment(tabType);
        // Returns null when tabType has no fragment; both parents treat null as "leave the label
        // unchanged".
        if (fragment != null) {
            return fragment.getCurrentDurationText();
        }
        return null;
    }

    /**
     * フラグメントを取得する。
     * @param type タブ種別
     * @return タブ種別に応じたフラグメント
     */
    private RankingDataFragment getFragment(@TabType int type) {
        // With a three-item list, types 0 to 2 resolve and 3 returns null; negative values also
        // return null.
        if (type >= 0 && type < getRankingDataFragments().size()) {
            return getRankingDataFragments().get(type);
        }
        return null;
    }

    /**
     * リスナーの設定
     * @param listener リスナー
     */
    protected void setRankingRootFragmentListener(RankingRootFragmentListener listener) {
        // Only one listener is kept; each call replaces it, and null turns forwarding off.
        rankingRootFragmentListener = listener;
    }

    /**
     * 期間表示用TextViewのテキストを更新する
     */
    @Override
    public void updateDurationTextView(String duration) {
        // 期間表示の更新
        if (rankingRootFragmentListener != null) {
            // With no listener set, duration updates are dropped.
            rankingRootFragmentListener.updateDurationTextView(duration);
        }
    }

    /**
     * クエリーを設定する。
     * @param queryParams ランキング履歴画面へ渡されるパラメータ
     */
    public void setRankingQueryParamsInterface(RankingQueryParamsInterface queryParams) {
        // The object is kept as given and returned by getRankingQueryParamsInterface.
        rankingQueryParamsInterface = queryParams;
    }

    /**
     * クエリーを取得する。
     * @return ランキング履歴画面へ渡されるパラメータ
     */
    public RankingQueryParamsInterface getRankingQueryParamsInterface() {
        // Returns null until setRankingQueryParamsInterface has been called.
        return rankingQueryParamsInterface;
    }

    /**
     * ランキングフラグメントを取得する。
     * @return フラグメントリスト
     */
    public abstract List<RankingDataFragment> getRankingDataFragments();


    /** クエリーインターフェイス */
    private RankingQueryParamsInterface rankingQueryParamsInterface;

    /**
     * ランキングフラグメントのインターフェイス
     * - 期間表示テキストに関するリスナー
     */
    protected interface RankingRootFragmentListener {

        /** 期間表示用TextViewのテキストを更新する */
        void updateDurationTextView(String durationStr);
    }
}
