/*
 * Shows the campaign list as a paged list, loaded through ApiManager with CampaignsGetRequest.
 * requestLoadData keeps at most one request in campaignsGetRequest, and the ApiManagerListener
 * callbacks clear it once its reply arrives. A fromId of -1 reloads the first page; scrolling to
 * the bottom appends the page after the last loaded id until a short page sets reachedEnd. The
 * first load waits until the parent's tab interface reports the list tab, through onCreateView or
 * onSelectedCampaignListTab. Tapping a row opens a detail page whose URL name depends on the
 * campaign type.
 */
package jp.co.calsazo.templateproject.ui.fragment.campaign;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsGetRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Campaign;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.adapter.campaign.CampaignListAdapter;

/**
 * Acts as its own API listener and refresh listener, so every callback below checks that it
 * belongs to the current request.
 */
public class CampaignListFragment extends ScrollBaseFragment implements ApiManagerListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * ApiManager
     */
    private ApiManager apiManager;
    /**
     * CampaignListAdapter
     */
    private CampaignListAdapter campaignListAdapter;

    /**
     * CampaignsGetRequest
     */
    private CampaignsGetRequest campaignsGetRequest;

    /**
     * rootView
     */
    private View rootView;
    /**
     * キャンペーン一覧リスト表示RefreshLayout
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * キャンペーン一覧リスト
     */
    private ListView listView;
    /**
     * キャンペーン一覧リストのデータ無し表示
     */
    private TextView noDataTextView;

    /**
     * Campaign リスト
     */
    private final List<Campaign> campaigns = new ArrayList<Campaign>();

    /**
     * CampaignsGet contains End flag
     */
    private boolean reachedEnd = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once; the first page loads here only when the list tab is current,
        // otherwise on tab selection.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_campaign_list, container, false);
            initView(rootView);

            if (campaignTabInterface != null && campaignTabInterface.getCurrentTabType() == CampaignFragment.TAB_TYPE_LIST) {
                requestLoadData(-1);
            }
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
        noDataTextView.setText(R.string.message_no_data);

        listView = (ListView) view.findViewById(R.id.list_view);
        // The adapter shares the campaigns list, so rows follow additions after
        // notifyDataSetChanged.
        if (getContext() != null) {
            campaignListAdapter = new CampaignListAdapter(getContext(), campaigns);
        }
        listView.setAdapter(campaignListAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnScrollListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnTouchListener(this);

        // Adds a blank, non-selectable footer as tall as the menu button is now, giving space
        // below the last campaign.
        if (getMenuButton() != null && getContext() != null) {
            View footer = new View(getContext());
            footer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.backBlue));
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getMenuButton().getHeight());
            footer.setLayoutParams(params);
            listView.addFooterView(footer, null, false);
        }
    }

    /**
     * キャンペーン一覧リストの表示非表示更新
     */
    private void updateListViewVisibility() {
        // With no campaigns, the no-data message takes the list's place.
        if (campaigns.size() <= 0) {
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
    private long getFromId(List<Campaign> list) {
        // Campaigns with ids 9, 7, 4 give 4 as the next fromId; null or empty gives -1, meaning
        // the first page.
        if (list != null && list.size() > 0) {
            return list.get(list.size() - 1).getId();
        }
        return -1;
    }

    /**
     * キャンペーン一覧のAPIリクエスト
     *
     * @param fromId fromId
     */
    private void requestLoadData(long fromId) {
        // A request is already pending, so this call is dropped; this also applies to a refresh
        // made during a page load.
        if (campaignsGetRequest != null) {
            return;
        }

        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        campaignsGetRequest = new CampaignsGetRequest();
        // This limit is also the threshold in onRequestApiSuccess for deciding that the last page
        // arrived.
        campaignsGetRequest.setLimit(getResources().getInteger(R.integer.campaigns_get_request_limit));
        campaignsGetRequest.setFromId(fromId);
        // If the request cannot start, an app error is shown and the slot is freed for a retry.
        if (apiManager.request(campaignsGetRequest)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            campaignsGetRequest = null;
        }
    }

    @Override
    public void onRefresh() {
        // indicatorを消す
        swipeRefreshLayout.setRefreshing(false);
        // The spinner is stopped right away and loading progress is shown by the indicator
        // instead.
        requestLoadData(-1);
    }

    // ApiManagerListener

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        if (request == campaignsGetRequest) {
            if (response instanceof CampaignsGetResponse) {
                CampaignsGetResponse campaignsGetResponse = (CampaignsGetResponse) response;

                // A negative fromId means a reload, so existing campaigns are dropped and the end
                // flag reset.
                if (campaignsGetRequest.getFromId() < 0) {
                    campaigns.clear();
                    reachedEnd = false;
                }

                if (campaignsGetResponse.getCampaigns() != null) {
                    campaigns.addAll(campaignsGetResponse.getCampaigns());
                    // With a limit of 10, a page of 7 ends paging; a full page of 10 permits one
                    // more request.
                    if (campaignsGetResponse.getCampaigns().size() < getResources().getInteger(R.integer.campaigns_get_request_limit)) {
                        reachedEnd = true;
                    }
                }

                updateListViewVisibility();
            }

            // Runs whatever the response type, so the indicator is hidden and the slot freed in
            // every case.
            campaignListAdapter.notifyDataSetChanged();
            dismissIndicator();
            campaignsGetRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError error) {
        if (request == campaignsGetRequest) {
            dismissIndicator();
            showErrorDialog(error);
            campaignsGetRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        if (request == campaignsGetRequest) {
            dismissIndicator();
            // Shows a dialog only if toLogout returns false for the code.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            campaignsGetRequest = null;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Requests the next page when the last row is visible: first 3, visible 8, total 11 gives
        // 3 + 8 = 11. Nothing is requested with an empty list or after the end.
        if (!reachedEnd && campaigns.size() > 0 && totalItemCount != 0 && totalItemCount == (firstVisibleItem + visibleItemCount)) {
            // end of list
            requestLoadData(getFromId(campaigns));
        }
    }

    /**
     * キャンペーン一覧Tabにスライドしあとに呼び出される
     */
    protected void onSelectedCampaignListTab(){
        // Loads the first page only if none has been loaded and the end was not reached.
        if (campaigns.size() <= 0 && !reachedEnd) {
            requestLoadData(-1);
        }
    }

    /**
     * キャンペーンタブInterface
     */
    private CampaignFragment.CampaignTabInterface campaignTabInterface;

    /**
     * アイテムクリックイベント
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes campaigns directly; no header views are added to this list.
            final Campaign campaign = campaigns.get(position);

            if (campaign != null) {
                // Campaign type 1 opens "ad_campaign_detail" and every other type
                // "campaign_detail". Both pass the campaign id through
                // CampaignDetailRootFragment.makeQuery.
                if (campaign.getCampaignType() == 1) {
                    pageChange(IDTPageUrlManager.makeUrl("ad_campaign_detail", CampaignDetailRootFragment.makeQuery(campaign.getId())));
                } else {
                    pageChange(IDTPageUrlManager.makeUrl("campaign_detail", CampaignDetailRootFragment.makeQuery(campaign.getId())));
                }

            }
        }
    };

    /**
     * キャンペーンタブInterfaceをセット
     *
     * @param campaignTabInterface キャンペーンタブInterface
     */
    public void setCampaignTabInterface(CampaignFragment.CampaignTabInterface campaignTabInterface) {
        this.campaignTabInterface = campaignTabInterface;
    }
}
