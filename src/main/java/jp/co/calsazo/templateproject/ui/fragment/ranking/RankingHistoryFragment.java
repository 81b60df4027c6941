/*
 * Shows the ranking history as an expandable list with one group per year, and opens a past yearly
 * or monthly ranking when a child row is tapped. onCreateView builds the list once and sends one
 * RankingHistoriesGetRequest for a year range ending at the current year. The range starts at an
 * offset read from a resource. The request field doubles as the in-flight marker: requestLoadData
 * does nothing while it is set, and each ApiManagerListener callback acts only when handed that
 * exact request object, then clears it. On success the adapter gets the histories, and the group
 * count decides between the list and the empty-state text.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.user.RankingHistoriesGetRequest;
import jp.co.calsazo.templateproject.http.api.user.RankingHistoriesGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.adapter.ranking.RankingHistoryAdapter;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

/**
 * ランキング：ランキング履歴一覧
 */
public class RankingHistoryFragment extends ScrollBaseFragment implements ApiManagerListener {

    /** ルートビュー */
    private View rootView;

    /** データなし表示テキスト */
    private TextView noDataTextView;

    /** 一覧 */
    private ExpandableListView listView;

    /** ランキング履歴リストAdapter */
    private RankingHistoryAdapter rankingHistoryAdapter;

    /** ランキング履歴リスト取得リクエスト */
    private RankingHistoriesGetRequest rankingHistoriesGetRequest;

    /** ApiManager */
    private ApiManager apiManager;


    /** アイテムのタップイベントリスナー */
    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Child position 0 in each group is the yearly row; later positions are months at
            // adapter child index one lower, so childPosition 2 reads adapter child 1.
            final int CLICKED_ITEM_TYPE = childPosition;
            // アダプタが未生成の場合以下の処理は行わない
            if (rankingHistoryAdapter == null) {
                // Every branch returns false, so the click is never reported as consumed.
                return false;
            }
            if (CLICKED_ITEM_TYPE == 0) {
                // 年間ランキング
                if (rankingHistoryAdapter.getGroup(groupPosition) != null) {
                    // The tapped group's year becomes the "year" query of the ranking_history_year
                    // URL, which RankingPastYearFragment.makeFragment parses back.
                    pageChange(IDTPageUrlManager.makeUrl("ranking_history_year", RankingPastYearFragment.makeQuery(rankingHistoryAdapter.getGroup(groupPosition).getYear())));
                }
            }
            else {
                // 月間ランキング
                if (rankingHistoryAdapter.getGroup(groupPosition) != null && rankingHistoryAdapter.getChild(groupPosition, CLICKED_ITEM_TYPE - 1) != null) {
                    // Both the group and the child must exist; the month comes from child index
                    // childPosition minus one and travels with the year as query parameters.
                    pageChange(IDTPageUrlManager.makeUrl("ranking_history_month", RankingPastMonthlyFragment.makeQuery(rankingHistoryAdapter.getGroup(groupPosition).getYear(), rankingHistoryAdapter.getChild(groupPosition, CLICKED_ITEM_TYPE - 1).getMonth())));
                }
            }

            return false;
        }
    };


    /**
     * ランキング履歴フラグメント生成
     * @return RankingHistoryFragment
     */
    public static RankingHistoryFragment makeFragment() {
        // Plain constructor; nothing is configured until onCreateView.
        return new RankingHistoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and the request sent only on the first call; later calls reuse the
        // cached view and send nothing.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ranking_hitory, container, false);
            initView(rootView);
            // APIリクエスト
            requestLoadData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // The screen event goes out on every resume, whether or not data has loaded.
        super.onResume();
        // Analyticsにカレントスクリーンを送信する
        sendScreenEvent("ランキング_" + "履歴");
    }

    /**
     * 初期化処理
     * @param view ルートビュー
     */
    private void initView(View view) {
        // タイトルバーの初期化
        setTitleBar((IDTTitleBar) view.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_ranking_history));
        noDataTextView = view.findViewById(R.id.no_data_text_view);

        // ランキング履歴リスト生成
        listView = view.findViewById(R.id.list_view);
        rankingHistoryAdapter = new RankingHistoryAdapter();
        listView.setAdapter(rankingHistoryAdapter);

        // アイテムのタップイベントリスナーの設定
        listView.setOnChildClickListener(onChildClickListener);

        // スクロールリスナーの設定
        listView.setOnScrollListener(this);

        // ヘッダービュー生成
        View header = new View(getContext());
        // getContext is null once the fragment is detached; the header is then added without a
        // background but keeps its height.
        if (getContext() != null) {
            header.setBackground(getContext().getDrawable(R.drawable.corner_stroke_bottom_backblue));
        }
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.ranking_history_list_margin_top_height)));
        // Added as non-selectable with no data object, so the header only adds top spacing and is
        // not a clickable row.
        listView.addHeaderView(header, null, false);

        // フッタービュー生成
        View footer = new View(getContext());
        if (getContext() != null) {
            footer.setBackground(getContext().getDrawable(R.drawable.corner_stroke_top_backblue));
        }
        // The footer height copies the menu button's height, or stays 0 without one, leaving
        // bottom space of that size under the list.
        int height = 0;
        if (getMenuButton() != null) {
            height = getMenuButton().getHeight();
        }
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        listView.addFooterView(footer, null, false);
    }

    /**
     * データ取得リクエスト
     */
    private void requestLoadData() {
        // 前のリクエストが終わっていない場合処理しない
        if (rankingHistoriesGetRequest != null) {
            // A non-null request means one is still outstanding; every callback resets it, so at
            // most one history request runs at a time.
            return;
        }

        // ApiManager生成
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        // The listener is set on every call, so a reused ApiManager still reports here.
        apiManager.setListener(this);

        // リクエスト生成
        final Date now = new Date();
        // Both ends come from the same Date; with an offset resource of -3 and current year Y, the
        // range is Y-3 to Y.
        rankingHistoriesGetRequest = new RankingHistoriesGetRequest(getFromYear(now), getToYear(now));

        // リクエスト
        if (apiManager.request(rankingHistoriesGetRequest)) {
            // The indicator is shown only when ApiManager accepts the request.
            showIndicator();
        }
        else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            // Clearing the marker on refusal lets a later call try again.
            rankingHistoriesGetRequest = null;
        }
    }

    /**
     * 開始年を取得する
     * @param now 現在の日付
     * @return 開始年
     */
    private int getFromYear(Date now) {
        Calendar fromCalender = DateTimeUtil.getCalender(now);
        // Calendar.add shifts the year by the resource value; zero makes the start year equal the
        // end year.
        fromCalender.add(Calendar.YEAR, getResources().getInteger(R.integer.ranking_history_from_year));
        return fromCalender.get(Calendar.YEAR);
    }

    /**
     * 終了年を取得する
     * @param now 現在の日付
     * @return 終了年
     */
    private int getToYear(Date now) {
        // The end of the range is always the current year.
        return DateTimeUtil.getCalender(now).get(Calendar.YEAR);
    }

    /**
     * リスト、空表示の更新処理
     */
    private void updateListVisibility(){
        // Only the group count decides visibility, so an empty history shows the no-data text
        // instead of the list.
        if (rankingHistoryAdapter.getGroupCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
        }
        else {
            listView.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * リクエスト成功時
     * @param request API種類
     * @param response レスポンス
     */
    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // リクエストの判定
        if (rankingHistoriesGetRequest == null || request != rankingHistoriesGetRequest) {
            // Identity comparison drops callbacks for other requests on the same listener and any
            // that arrive after the marker was cleared.
            return;
        }

        if (response instanceof RankingHistoriesGetResponse) {
            // A response of another type leaves the adapter unchanged, but visibility is still
            // recomputed from its current content.
            rankingHistoryAdapter.setYearlyRankingHistories(((RankingHistoriesGetResponse)response).getRankingHistories());
        }
        updateListVisibility();
        dismissIndicator();
        // The marker is cleared last so requestLoadData can run again.
        rankingHistoriesGetRequest = null;
    }

    /**
     * リクエストエラー時
     * @param request API種類
     * @param error エラー
     */
    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError error) {
        // リクエストの判定
        if (rankingHistoriesGetRequest == null || request != rankingHistoriesGetRequest) {
            return;
        }

        // On an API error the list keeps its previous content; only the indicator and the dialog
        // change.
        dismissIndicator();
        showErrorDialog(error);
        rankingHistoriesGetRequest = null;
    }

    /**
     * リクエスト失敗時
     * @param request API種類
     * @param errorCode エラーコード
     */
    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        // リクエストの判定
        if (rankingHistoriesGetRequest == null || request != rankingHistoriesGetRequest) {
            return;
        }

        dismissIndicator();
        // When toLogout returns true, no dialog is shown.
        if (toLogout(errorCode)) {
            // ログアウト画面に遷移済み
        }
        else {
            showErrorDialog(errorCode);
        }
        // The marker is cleared in both branches, so a logout does not leave a stale request.
        rankingHistoriesGetRequest = null;
    }
}
