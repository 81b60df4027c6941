/*
 * Hosts the ranking screen as a two-page pager: monthly first, then yearly, each page a
 * RankingRootFragment. initView gives both roots a year and month taken from one Date captured at
 * setup, registers this fragment as their listener, and starts loading only the monthly root. When
 * the user switches pages, the page listener records the segment, notifies the chosen root and
 * copies that root's duration text into the shared header text view. Roots also push duration text
 * through updateDurationTextView. segmentType picks which root reports the analytics screen on
 * resume and which tab initView selects.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.RankingSegmentViewPager;
import jp.co.calsazo.templateproject.ui.view.adapter.ranking.RankingRootPagerAdapter;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

/**
 * ランキング
 */
public class RankingFragment extends IDTBaseFragment implements RankingRootFragment.RankingRootFragmentListener {

    /** セグメントタイプ：月間*/
    public static final int SEGMENT_TYPE_MONTHLY = 0;

    /** セグメントタイプ：年間 */
    public static final int SEGMENT_TYPE_YEARLY = 1;

    /**
     * Parsing the "yyyy" output of a Date gives the four-digit year as an int.
     */
    private static final String DATE_FORMAT_REQUEST_PARAM_YEAR = "yyyy";
    /**
     * "M" formats the month without padding, so March becomes "3" and parses to 3; the range is 1
     * to 12.
     */
    private static final String DATE_FORMAT_REQUEST_PARAM_MONTH = "M";

    /**
     * セグメントタイプ
     */
    @IntDef({SEGMENT_TYPE_MONTHLY, SEGMENT_TYPE_YEARLY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SegmentType {
    }

    /**
     * ルートビュー
     */
    private View rootView;

    /**
     * 期間表示テキストビュー
     */
    private TextView durationTextView;

    /**
     * フラグメント：月間ランキング
     */
    private RankingRootMonthlyFragment rankingRootMonthlyFragment = new RankingRootMonthlyFragment();

    /**
     * フラグメント：年間ランキング
     */
    private RankingRootYearlyFragment rankingRootYearlyFragment = new RankingRootYearlyFragment();

    /**
     * セグメントタイプ
     */
    @SegmentType
    private int segmentType = SEGMENT_TYPE_MONTHLY;


    /** ページ変更時リスナー */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Positions map straight onto the segment constants because initView adds the monthly
            // root at index 0 and the yearly root at index 1, matching SEGMENT_TYPE_MONTHLY and
            // SEGMENT_TYPE_YEARLY.
            segmentType = position;
            switch (position) {
                case SEGMENT_TYPE_MONTHLY:
                    // 月間ランキング
                    rankingRootMonthlyFragment.onSelectedSegment();
                    // getDuration returns null when the root has no fragment for its current tab;
                    // updateDurationTextView ignores null, so the previous text stays.
                    updateDurationTextView(rankingRootMonthlyFragment.getDuration());
                    break;
                case SEGMENT_TYPE_YEARLY:
                    // 年間ランキング
                    rankingRootYearlyFragment.onSelectedSegment();
                    updateDurationTextView(rankingRootYearlyFragment.getDuration());
                    break;
            }
        }
    };

    /**
     * ランキングフラグメント生成
     * @return RankingFragment
     */
    public static RankingFragment makeFragment() {
        // Returns a fresh instance with no arguments; all setup happens in initView on the first
        // view creation.
        RankingFragment fragment = new RankingFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so initView, its listeners and
        // the first monthly load run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ranking, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analyticsにカレントスクリーンを送信する
        if (segmentType == SEGMENT_TYPE_MONTHLY) {
            rankingRootMonthlyFragment.sendScreen();
        }
        else {
            rankingRootYearlyFragment.sendScreen();
        }
    }

    /**
     * 初期化処理
     * @param view ルートビュー
     */
    private void initView(View view) {
        // タイトルバーの初期化
        setTitleBar((IDTTitleBar) view.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_ranking));
        getTitleBar().setBackgroundColor(ContextCompat.getColor(view.getContext(), android.R.color.white));

        // One Date backs both query-parameter objects, so the year and month they return stay
        // fixed for this fragment's lifetime, even across a month or year boundary.
        final Date now = new Date();

        // 月間ランキングフラグメント生成
        rankingRootMonthlyFragment.setRankingQueryParamsInterface(new RankingQueryParamsInterface() {
            @Override
            public int getYear() {
                // Delegates to the enclosing fragment's helper with the captured date, so both
                // roots return the same year.
                return RankingFragment.this.getYear(now);
            }

            @Override
            public int getMonth() {
                return RankingFragment.this.getMonth(now);
            }
        });

        // 年間ランキングフラグメント生成
        rankingRootYearlyFragment.setRankingQueryParamsInterface(new RankingQueryParamsInterface() {
            @Override
            public int getYear() {
                return RankingFragment.this.getYear(now);
            }

            @Override
            public int getMonth() {
                // 年間の場合は指定しないのでリクエストpramsのmonthは0を設定しておく
                return 0;
            }
        });

        // 期間表示用テキストビュー生成
        durationTextView = (TextView) view.findViewById((R.id.duration));

        // 月間・年間ランキングのフラグメントリストを生成
        List<RankingRootFragment> fragmlentList = new ArrayList<>();
        fragmlentList.add(rankingRootMonthlyFragment);
        fragmlentList.add(rankingRootYearlyFragment);

        // ページャーアダプタ
        RankingRootPagerAdapter pagerAdapter = new RankingRootPagerAdapter(getChildFragmentManager(), fragmlentList);

        // ViewPager
        RankingSegmentViewPager viewPager = view.findViewById(R.id.ranking_root_fragment_view_pager);
        viewPager.setAdapter(pagerAdapter);

        // タブ
        TabLayout tabLayout = view.findViewById(R.id.duration_tab_layout);
        // setupWithViewPager creates one tab per adapter page, and getTabAt returns null for an
        // index outside them, which the null checks below tolerate.
        tabLayout.setupWithViewPager(viewPager);
        TabLayout.Tab tabRankingMonthly = tabLayout.getTabAt(SEGMENT_TYPE_MONTHLY);
        if (tabRankingMonthly != null) {
            tabRankingMonthly.setCustomView(R.layout.tab_layout_ranking_duration_monthly);
        }
        TabLayout.Tab tabRankingYearly = tabLayout.getTabAt(SEGMENT_TYPE_YEARLY);
        if (tabRankingYearly != null) {
            tabRankingYearly.setCustomView(R.layout.tab_layout_ranking_duration_yearly);
        }

        // UIを前回と同じタブを選択状態にする
        TabLayout.Tab selectTabLayout = tabLayout.getTabAt(segmentType);
        // The page-change listener is attached only after this selection, so restoring the tab
        // here does not reach onPageSelected.
        if (selectTabLayout != null) {
            selectTabLayout.select();
        }

        // ページ変更リスナの設定
        viewPager.addOnPageChangeListener(pageChangeListener);

        // 履歴ボタン
        TextView rankingHistoryButton = new TextView(getContext());
        // The history button is a plain TextView styled as a title-bar action, as wide as its text
        // and as tall as the bar.
        rankingHistoryButton.setGravity(Gravity.CENTER);
        rankingHistoryButton.setText(R.string.ranking_history_button);
        rankingHistoryButton.setTextColor(getResources().getColor(R.color.bluish));
        rankingHistoryButton.setTextSize(getResources().getInteger(R.integer.common_right_bar_button_text_size));
        rankingHistoryButton.setBackground(null);
        rankingHistoryButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rankingHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistory();
            }
        });
        // The button sits in the title bar's right slot; tapping it calls showHistory.
        getTitleBar().setRightItem(rankingHistoryButton);

        // リスナーの設定
        rankingRootMonthlyFragment.setRankingRootFragmentListener(this);
        // Either root can call updateDurationTextView here, so the header shows whatever text the
        // last caller sent.
        rankingRootYearlyFragment.setRankingRootFragmentListener(this);

        // 月間ランキングがデフォルトのため、月間ランキングデータ読み込み開始処理のみ実施
        rankingRootMonthlyFragment.startLoadData(0);
    }

    /**
     * 過去の履歴一覧画面の表示
     */
    private void showHistory() {
        // Navigates by URL to the history list; no year or month is passed.
        pageChange(IDTPageUrlManager.makeUrl("ranking_history"));
    }

    /**
     * 日付から年を取得して返却する
     * @param date 日付
     * @return 年
     */
    private int getYear(Date date) {
        // The formatted text is parsed back to an int; a non-numeric result would throw
        // NumberFormatException.
        return Integer.parseInt(DateTimeUtil.formatDate(date, DATE_FORMAT_REQUEST_PARAM_YEAR));
    }

    /**
     * 日付から月を取得して返却する
     * @param date 日付
     * @return 月
     */
    private int getMonth(Date date) {
        // Same as getYear with the month pattern, giving 1 to 12.
        return Integer.parseInt(DateTimeUtil.formatDate(date, DATE_FORMAT_REQUEST_PARAM_MONTH));
    }

    /**
     * 期間表示用TextViewのテキストを更新する
     * @param duration 期間テキスト
     */
    @Override
    public void updateDurationTextView(String duration) {
        // Skipping null keeps a root with no current data fragment from clearing the label.
        if (duration != null) {
            // 期間表示の更新
            durationTextView.setText(duration);
        }
    }
}
