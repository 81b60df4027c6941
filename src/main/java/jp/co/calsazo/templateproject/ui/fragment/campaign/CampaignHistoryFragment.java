/*
 * Shows the user's campaign participation history as a paged list, loaded through ApiManager with
 * CampaignsEntriesGetRequest. requestLoadData keeps at most one request in
 * campaignsEntriesGetRequest, and each of the three ApiManagerListener callbacks matches the reply
 * against that field and clears it, which lets the next load start. A fromId of -1 asks for the
 * first page and replaces the list on success. Scrolling to the bottom passes the id of the last
 * loaded entry and appends the next page, until a page shorter than the limit sets reachedEnd.
 * Loading starts from onCreateView when the parent reports the history tab, or from tab selection,
 * pull-to-refresh or the refresh flag.
 */
package jp.co.calsazo.templateproject.ui.fragment.campaign;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsEntriesGetRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsEntriesGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.CampaignEntry;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.adapter.campaign.CampaignHistoryAdapter;

/**
 * キャンペーン参加履歴フラグメント
 */
public class CampaignHistoryFragment extends ScrollBaseFragment implements ApiManagerListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * ApiManager
     */
    private ApiManager apiManager;
    /**
     * CampaignHistoryAdapter
     */
    private CampaignHistoryAdapter campaignHistoryAdapter;

    /**
     * CampaignsEntriesGetRequest
     */
    private CampaignsEntriesGetRequest campaignsEntriesGetRequest;

    /**
     * rootView
     */
    private View rootView;
    /**
     * キャンペーン参加履歴リスト表示RefreshLayout
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * キャンペーン参加履歴リスト
     */
    private ListView listView;
    /**
     * キャンペーン参加履歴リストのデータ無し表示
     */
    private TextView noDataTextView;

    /**
     * CampaignEntry リスト
     */
    private final List<CampaignEntry> campaignEntries = new ArrayList<CampaignEntry>();

    /**
     * CampaignEntriesGet contains End flag
     */
    private boolean reachedEnd = false;

    /**
     * リフレッシュするかかどうか
     */
    private boolean isRefresh = false;

    /**
     * Set by CampaignFragment; it is read and reset only in onCreateView, and only when the view
     * already exists.
     */
    protected void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On first creation the list loads at once only if the history tab is current; otherwise
        // onSelectedCampaignHistoryTab starts it later.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_campaign_list, container, false);
            initView(rootView);

            if (campaignTabInterface != null && campaignTabInterface.getCurrentTabType() == CampaignFragment.TAB_TYPE_HISTORY) {
                requestLoadData(-1);
            }
        } else if (isRefresh) {
            //既に作成済みのビューで参加履歴をリフレッシュ
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    //リストの一番上に戻す
                    listView.setSelection(0);
                }
            });
            // Reloads from the first page on the reused view; the scroll to the top above is
            // posted to the main looper, so it runs after this call returns.
            requestLoadData(-1);

            // Cleared so a later onCreateView on the same view does not reload again.
            isRefresh = false;
        }

        return rootView;
    }

    /**
     * 画面の初期設定をする
     *
     * @param view view
     */
    private void initView(View view) {
        noDataTextView = (TextView) view.findViewById(R.id.no_data_text_view);
        noDataTextView.setText(R.string.campaign_history_no_data);

        listView = (ListView) view.findViewById(R.id.list_view);
        // The adapter wraps the same campaignEntries list, so notifyDataSetChanged after an addAll
        // is enough to show new rows.
        if (getContext() != null) {
            campaignHistoryAdapter = new CampaignHistoryAdapter(getContext(), campaignEntries);
        }
        listView.setAdapter(campaignHistoryAdapter);
        listView.setOnScrollListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnTouchListener(this);

        // Adds a blank, non-selectable footer as tall as the menu button is at this moment,
        // leaving that much space below the last row.
        if (getMenuButton() != null && getContext() != null) {
            View footer = new View(getContext());
            footer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.backBlue));
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getMenuButton().getHeight());
            footer.setLayoutParams(params);
            listView.addFooterView(footer, null, false);
        }
    }

    /**
     * キャンペーン参加履歴リストの表示非表示更新
     */
    private void updateListViewVisibility() {
        // An empty list shows the no-data text in place of the list.
        if (campaignEntries.size() <= 0) {
            noDataTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request引数のID取得
     *
     * @return id
     */
    private long getFromId(List<CampaignEntry> campaignEntries) {
        // Entries with ids 30, 25, 20 give 20, the id of the last one; a null or empty list gives
        // -1, which requests the first page.
        if (campaignEntries != null && campaignEntries.size() > 0) {
            return campaignEntries.get(campaignEntries.size() - 1).getId();
        }
        return -1;
    }

    /**
     * 参加履歴のAPIリクエスト
     *
     * @param fromId fromId
     */
    private void requestLoadData(long fromId) {
        // Only one request runs at a time; repeated onScroll calls, and a refresh made while a
        // page is loading, are dropped here.
        if (campaignsEntriesGetRequest != null) {
            return;
        }

        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        campaignsEntriesGetRequest = new CampaignsEntriesGetRequest();
        // The same limit resource is compared with the page size in onRequestApiSuccess to detect
        // the end.
        campaignsEntriesGetRequest.setLimit(getResources().getInteger(R.integer.campaign_entries_get_request_limit));
        campaignsEntriesGetRequest.setFromId(fromId);
        // When request returns false, an app error is shown and the field is cleared so a later
        // call can try again.
        if (apiManager.request(campaignsEntriesGetRequest)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            campaignsEntriesGetRequest = null;
        }
    }

    @Override
    public void onRefresh() {
        // indicatorを消す
        swipeRefreshLayout.setRefreshing(false);
        // The swipe spinner stops at once; progress is shown through showIndicator inside
        // requestLoadData.
        requestLoadData(-1);
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // The identity check ignores replies to any other request, including ones sent before the
        // field was cleared.
        if (request == campaignsEntriesGetRequest) {
            if (response instanceof CampaignsEntriesGetResponse) {
                CampaignsEntriesGetResponse campaignEntriesGetResponse = (CampaignsEntriesGetResponse) response;

                // A negative fromId marks a first-page load, so the old entries are replaced and
                // reachedEnd starts over.
                if (campaignsEntriesGetRequest.getFromId() < 0) {
                    campaignEntries.clear();
                    reachedEnd = false;
                }

                if (campaignEntriesGetResponse.getCampaignEntries() != null) {
                    campaignEntries.addAll(campaignEntriesGetResponse.getCampaignEntries());
                    // With a limit of 20, a page of 12 sets reachedEnd; a full page of 20 allows
                    // one more request, which may return nothing and then set it.
                    if (campaignEntriesGetResponse.getCampaignEntries().size() < getResources().getInteger(R.integer.campaign_entries_get_request_limit)) {
                        reachedEnd = true;
                    }
                }

                updateListViewVisibility();
            }

            // The adapter is notified and the request slot is freed even when the response has an
            // unexpected type.
            campaignHistoryAdapter.notifyDataSetChanged();
            dismissIndicator();
            campaignsEntriesGetRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError error) {
        if (request == campaignsEntriesGetRequest) {
            dismissIndicator();
            showErrorDialog(error);
            campaignsEntriesGetRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        if (request == campaignsEntriesGetRequest) {
            dismissIndicator();
            // Shows the error dialog only when toLogout returns false for this code.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            campaignsEntriesGetRequest = null;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Fires when the last row is on screen, footer included: first 5, visible 10, total 15
        // gives 5 + 10 = 15, so the next page loads. The size check keeps an empty list from
        // triggering it.
        if (!reachedEnd && campaignEntries.size() > 0 && totalItemCount != 0 && totalItemCount == (firstVisibleItem + visibleItemCount)) {
            // end of list
            requestLoadData(getFromId(campaignEntries));
        }
    }

    /**
     * キャンペーン参加履歴Tabにスライドしあとに呼び出される
     */
    protected void onSelectedCampaignHistoryTab() {
        // Loads only when nothing is loaded yet and the end has not been reached. A history that
        // came back empty sets reachedEnd and stays empty until a refresh.
        if (campaignEntries.size() <= 0 && !reachedEnd) {
            requestLoadData(-1);
        }
    }

    /**
     * キャンペーンタブInterface
     */
    private CampaignFragment.CampaignTabInterface campaignTabInterface;

    /**
     * キャンペーンタブInterfaceをセット
     *
     * @param campaignTabInterface キャンペーンタブInterface
     */
    public void setCampaignTabInterface(CampaignFragment.CampaignTabInterface campaignTabInterface) {
        this.campaignTabInterface = campaignTabInterface;
    }
}
