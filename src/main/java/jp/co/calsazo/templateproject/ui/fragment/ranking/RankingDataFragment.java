/*
 * Shows one ranking list: a header with the user's own rank and points, a paged list of ranking
 * rows, and the period the ranking covers, while subclasses supply the concrete requests and
 * unpack the replies. startLoadData posts a message, and processMessage then calls requestLoadData
 * and logs the screen event. requestLoadData sends the user-ranking request and the first page
 * (offset -1) together. Replies come back through the ApiManagerListener callbacks, which match
 * each reply by reference against the two pending-request fields and clear that field on every
 * outcome. Scrolling to the bottom asks for the next page at offset rankings.size() until a short
 * page sets reachedEnd.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.ranking.RankingsMonthGetRequest;
import jp.co.calsazo.templateproject.http.api.ranking.RankingsMonthGetResponse;
import jp.co.calsazo.templateproject.http.api.ranking.RankingsYearGetRequest;
import jp.co.calsazo.templateproject.http.api.ranking.RankingsYearGetResponse;
import jp.co.calsazo.templateproject.http.api.user.RankingMonthGetResponse;
import jp.co.calsazo.templateproject.http.api.user.RankingYearGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Duration;
import jp.co.calsazo.templateproject.model.data.Ranking;
import jp.co.calsazo.templateproject.model.data.UserRankingRow;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.RankingHeaderView;
import jp.co.calsazo.templateproject.ui.view.adapter.ranking.RankingAdapter;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

/**
 * Subclasses supply the screen name, the two request factories and the three extractors. The reply
 * callbacks call an extractor only after checking the response's class, and treat a null result as
 * nothing to show.
 */
public abstract class RankingDataFragment extends ScrollBaseFragment implements ApiManagerListener
{
    //---------------------------------------------------------------------------------------------
    // 定数・クラス
    //---------------------------------------------------------------------------------------------

    /**
     * ランキング詳細Fragment リスナー
     */
    protected interface RankingDataFragmentListener
    {
        /**
         * Receives the formatted period text after each successful page whose reply carries a
         * non-null duration.
         */
        void updateDurationTextView(String text);
    }

    /**
     * Pattern passed to DateTimeUtil.formatDate for both ends of the period in getDurationText.
     */
    private static final String DATE_FORMAT_DURATION = "yyyy/MM/dd";
    /**
     * Message code that startLoadData posts and processMessage turns into a load plus a screen
     * event.
     */
    private static final int WHAT_START_LOAD_DATA = 301;

    //---------------------------------------------------------------------------------------------
    // 変数
    //---------------------------------------------------------------------------------------------

    private ApiManager apiManager;
    /**
     * Pending user-ranking request. While it is non-null a second send is blocked, and replies are
     * matched to it by reference, so every callback branch resets it to null.
     */
    private ApiRequest rankingGetRequest;
    /**
     * Pending page request, kept and cleared the same way. Its offset is read back on success to
     * decide whether the list is replaced or appended to.
     */
    private ApiRequest rankingsGetRequest;

    private RankingDataFragmentListener rankingDataFragmentListener;

    /**
     * Rows shown by the adapter. The list is final, so it is handed to RankingAdapter once and
     * afterwards only cleared and appended to, with each change followed by notifyDataSetChanged.
     */
    private final List<Ranking> rankings = new ArrayList<>();
    /**
     * Period from the last page reply, overwritten on every rankings success and possibly null.
     */
    private Duration duration;
    /**
     * Set once a page comes back shorter than the limit and never reset here, so it stops both
     * scroll paging and any later requestLoadData.
     */
    private boolean reachedEnd = false;

    // layout
    private View rootView;

    //---------------------------------------------------------------------------------------------
    // 抽象メソッド
    //---------------------------------------------------------------------------------------------

    public abstract String getScreen();

    public abstract ApiRequest createRankingGetRequest();

    public abstract ApiRequest createRankingsGetRequest(int offset);

    public abstract List<UserRankingRow> getUserRankings(ApiResponse response);

    public abstract List<Ranking> getRankings(ApiResponse response);

    public abstract Duration getDuration(ApiResponse response);

    //---------------------------------------------------------------------------------------------
    // ライフサイクルメソッド
    //---------------------------------------------------------------------------------------------

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The view is inflated and set up on the first call only; later calls return the same
        // view, keeping the adapter, footer and loaded rows.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_ranking_data, container, false);
            initView(rootView);
        }
        return rootView;
    }

    //---------------------------------------------------------------------------------------------
    // 公開メソッド
    //---------------------------------------------------------------------------------------------

    @NonNull
    public String getCurrentDurationText()
    {
        // Same text the listener receives; empty while duration is null.
        return getDurationText(duration);
    }

    public void startLoadData()
    {
        // The load runs later in processMessage rather than here, and that path also sends the
        // screen event.
        sendMessage(WHAT_START_LOAD_DATA, null);
    }

    //---------------------------------------------------------------------------------------------
    // View処理
    //---------------------------------------------------------------------------------------------

    /**
     * View初期化
     */
    private void initView(View view)
    {
        // RankingHeaderView
        rankingHeaderView = view.findViewById(R.id.header_view);

        ListView listView = view.findViewById(R.id.list_view);

        if (getContext() != null)
        {
            rankingAdapter = new RankingAdapter(getContext(), rankings);
        }
        listView.setAdapter(rankingAdapter);
        listView.setOnScrollListener(this);

        // A blank, non-selectable footer whose height is copied from the menu button, or 0 without
        // one. It counts in totalItemCount, so onScroll sees the bottom only when the footer is in
        // view.
        View listViewFooter = new View(getContext());
        if (getContext() != null)
        {
            listViewFooter.setBackground(getContext().getDrawable(R.drawable.corner_stroke_top_backblue));
        }
        int listViewFooterHeight = 0;
        if (getMenuButton() != null)
        {
            listViewFooterHeight = getMenuButton().getHeight();
        }
        listViewFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, listViewFooterHeight));
        listView.addFooterView(listViewFooter, null, false);

        noDataTextView = view.findViewById(R.id.no_data_text_view);
    }

    /**
     * ランキングヘッダーView更新
     */
    private void updateRankingHeaderView(List<UserRankingRow> userRankings)
    {
        if (userRankings != null)
        {
            // Scans every row and keeps the last one whose category equals the fixed label; for
            // example, rows with categories [X, label, label] pick the third. Null rows and null
            // categories are skipped.
            UserRankingRow generalRanking = null; //UserRankingRow
            Iterator it = userRankings.iterator();
            while (it.hasNext())
            {
                UserRankingRow element = (UserRankingRow) it.next();
                if (element != null && element.getCategory() != null)
                {
                    if (element.getCategory().equals("ケイケンチ"))
                    {
                        generalRanking = element;
                    }
                }
            }

            if (rankingHeaderView != null)
            {
                // With no matching row, the header keeps whatever it showed before.
                if (generalRanking != null)
                {
                    rankingHeaderView.setRankingImageView(generalRanking.getRank());
                    rankingHeaderView.setExpImageView(generalRanking.getPoint());
                }
            }
        }
    }

    /**
     * Duration表示するテキストを取得する
     */
    @NonNull
    private String getDurationText(Duration duration)
    {
        // Builds "<from> ~ <to>". A missing from gives "~ <to>", a missing to gives "<from> ~ ",
        // and a null duration gives an empty string.
        String durationText = "";
        if (duration != null)
        {
            if (duration.getFrom() != null)
            {
                durationText = DateTimeUtil.formatDate(duration.getFrom(), DATE_FORMAT_DURATION) + " ";
            }
            durationText += "~ ";
            if (duration.getTo() != null)
            {
                durationText += DateTimeUtil.formatDate(duration.getTo(), DATE_FORMAT_DURATION);
            }
        }
        return durationText;
    }

    //---------------------------------------------------------------------------------------------
    // 解析イベント送信
    //---------------------------------------------------------------------------------------------

    protected void sendScreenEvent()
    {
        // No event is sent when a subclass returns a null screen name.
        if (getScreen() != null)
        {
            sendScreenEvent(getScreen());
        }
    }

    //---------------------------------------------------------------------------------------------
    // APIリクエスト
    //---------------------------------------------------------------------------------------------

    public void requestLoadData()
    {
        // Loads only when no rows are held and the end has not been reached, so repeated
        // startLoadData calls after a successful load send nothing. Offset -1 marks the first
        // page, which makes the success handler clear the list.
        if (rankings.size() <= 0 && !reachedEnd)
        {
            requestGetMyRanking();
            requestGetRankings(-1);
        }
    }

    /**
     * ApiManager設定
     */
    private void setApiManager()
    {
        // The manager is created once and reused; the listener is set again on each call.
        if (apiManager == null)
        {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
    }

    /**
     * 自分のランキング取得
     */
    private void requestGetMyRanking()
    {
        // A request already in flight is not duplicated; the reply that clears the field
        // re-enables this call.
        if (rankingGetRequest != null)
        {
            return;
        }
        setApiManager();
        rankingGetRequest = createRankingGetRequest();
        boolean result = apiManager.request(rankingGetRequest);
        // A false return means nothing was sent, so a dialog is shown instead of the indicator and
        // the field is cleared at once to allow a retry.
        if (result)
        {
            // インジケータ表示
            showIndicator();
        }
        else
        {
            // エラーダイアログ表示
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            rankingGetRequest = null;
        }
    }

    /**
     * ランキング表取得
     */
    private void requestGetRankings(int offset)
    {
        // This guard stops repeated bottom-of-list scroll events from sending the same page twice.
        if (rankingsGetRequest != null)
        {
            return;
        }
        setApiManager();
        rankingsGetRequest = createRankingsGetRequest(offset);
        boolean result = apiManager.request(rankingsGetRequest);
        if (result)
        {
            // インジケータ表示
            showIndicator();
        }
        else
        {
            // エラーダイアログ表示
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            rankingsGetRequest = null;
        }
    }

    //---------------------------------------------------------------------------------------------
    // ApiManager イベント
    //---------------------------------------------------------------------------------------------

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response)
    {
        // Replies are matched by reference to the pending fields; a reply matching neither is
        // ignored.
        if (request == rankingGetRequest)
        {
            // The header is updated only for the two user-ranking reply types, but the indicator
            // and the field are reset whatever the type.
            if (response instanceof RankingMonthGetResponse || response instanceof RankingYearGetResponse)
            {
                updateRankingHeaderView(getUserRankings(response));
            }

            dismissIndicator();
            rankingGetRequest = null;
        }
        else if (request == rankingsGetRequest)
        {
            if (response instanceof RankingsMonthGetResponse || response instanceof RankingsYearGetResponse)
            {
                // Offset -1 or below marks a first-page load, so existing rows are replaced rather
                // than appended. && binds tighter than || here, so each offset check pairs with
                // its own request type.
                if (rankingsGetRequest instanceof RankingsMonthGetRequest
                        && ((RankingsMonthGetRequest) rankingsGetRequest).getOffset() <= -1
                        || rankingsGetRequest instanceof RankingsYearGetRequest
                        && ((RankingsYearGetRequest) rankingsGetRequest).getOffset() <= -1)
                {
                    rankings.clear();
                }

                if (getRankings(response) != null)
                {
                    // A page shorter than the limit resource is the last. With a limit of 20, a
                    // page of 7 rows sets reachedEnd. A page of exactly 20 rows leaves it false,
                    // so the next scroll asks for one more page, which may return 0 rows and set
                    // it then.
                    if (getRankings(response).size() < getResources().getInteger(R.integer.rankings_get_request_limit))
                    {
                        reachedEnd = true;
                    }
                    rankings.addAll(getRankings(response));
                }
                // Runs even when the reply had no rows, so a list cleared for a first page is
                // redrawn empty.
                rankingAdapter.notifyDataSetChanged();

                // The listener hears only non-null periods, but the field also takes null, which
                // empties getCurrentDurationText.
                duration = getDuration(response);
                if (rankingDataFragmentListener != null && duration != null)
                {
                    rankingDataFragmentListener.updateDurationTextView(getDurationText(duration));
                }
            }

            dismissIndicator();
            rankingsGetRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError apiError)
    {
        if (request == rankingGetRequest)
        {
            dismissIndicator();

            // データなし
            if (apiError.getErrorCode() == ApiError.ERROR_CODE_RANKING_PREFECTURE_NOT_SET)
            {
                // This error code shows the no-data text instead of a dialog; nothing in this
                // class hides the text again.
                noDataTextView.setVisibility(View.VISIBLE);
                rankingGetRequest = null;
            }
            else
            {
                showErrorDialog(apiError);
                rankingGetRequest = null;
            }
        }
        else if (request == rankingsGetRequest)
        {
            dismissIndicator();
            showErrorDialog(apiError);
            rankingsGetRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int resultCode)
    {
        if (request == rankingGetRequest)
        {
            dismissIndicator();
            // When toLogout returns true for the code, the dialog is skipped; the pending field is
            // cleared either way.
            if (!toLogout(resultCode))
            {
                showErrorDialog(resultCode);
            }
            rankingGetRequest = null;
        }
        else if (request == rankingsGetRequest)
        {
            dismissIndicator();
            if (!toLogout(resultCode))
            {
                showErrorDialog(resultCode);
            }
            rankingsGetRequest = null;
        }
    }

    //---------------------------------------------------------------------------------------------
    // 公開メソッド RankingDataFragmentListener
    //---------------------------------------------------------------------------------------------

    protected void setRankingDataFragmentListener(RankingDataFragmentListener rankingDataFragmentListener)
    {
        this.rankingDataFragmentListener = rankingDataFragmentListener;
    }

    //---------------------------------------------------------------------------------------------
    // イベント ListView.OnScrollListener
    //---------------------------------------------------------------------------------------------

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Paging starts only after the first page has rows and stops once reachedEnd is set; the
        // next offset is the current row count.
        if (!reachedEnd && rankings.size() > 0)
        {
            // 一番下までスクロールしたか
            if (totalItemCount != 0 && totalItemCount == firstVisibleItem + visibleItemCount)
            {
                requestGetRankings(rankings.size());
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    // 変数 Adapter
    //---------------------------------------------------------------------------------------------

    private RankingAdapter rankingAdapter;

    //---------------------------------------------------------------------------------------------
    // View変数
    //---------------------------------------------------------------------------------------------

    //まだデータがありません View
    private TextView noDataTextView;

    //ヘッダーView
    private RankingHeaderView rankingHeaderView;

    //---------------------------------------------------------------------------------------------
    // ハンドル
    //---------------------------------------------------------------------------------------------

    @Override
    public void processMessage(Message msg)
    {
        // The superclass handles the message first; this class then acts on its own code.
        super.processMessage(msg);

        if (msg != null)
        {
            switch (msg.what)
            {
                case WHAT_START_LOAD_DATA:
                {
                    // The load is requested before the screen event, and requestLoadData sends
                    // nothing if rows are already held.
                    requestLoadData();
                    sendScreenEvent();
                    break;
                }
            }
        }
    }
}
