/*
 * Shared base for ticket list screens: it builds and caches a list layout with pull-to-refresh and
 * an empty-state text, and owns the ApiManager that reports back to this fragment. Subclasses
 * supply the layout id, the adapter and startLoadData, change their data in place and then call
 * reloadList. They set reachedEnd after each page. Badge changes go to an optional listener set by
 * the host.
 */
package jp.co.calsazo.templateproject.ui.fragment.coupon;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;

/**
 * クーポンやサービス券等の基底フラグメント
 */
public abstract class TicketsBaseFragment extends ScrollBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, ApiManagerListener {

    /**
     * Receives this fragment's badge visibility through sendUpdateBadgeNotify.
     */
    protected interface TicketsBaseFragmentListener {
        void updateBadgeVisible(TicketsBaseFragment ticketsBaseFragment, boolean visible);
    }

    private View rootView;
    ApiManager apiManager;

    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noDataTextView;

    /**
     * Set by subclasses when a page comes back short; stops further paging.
     */
    boolean reachedEnd;

    private TicketsBaseFragmentListener ticketsBaseFragmentListener;

    //region 初期化処理

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and reused on later calls, so views, listeners and adapter persist; a
        // layout id of 0 or less falls back to the common list layout.
        if (rootView == null) {
            int layoutId = getLayoutResourceId();
            if (layoutId <= 0) {
                layoutId = R.layout.fragment_tickets_common_list;
            }
            rootView = inflater.inflate(layoutId, container, false);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * 派生クラスの固有のレイアウト取得メソッド. 固有のレイアウトが必要な場合、返り値を変更します。
     */
    abstract int getLayoutResourceId();

    /**
     * The list, swipe layout and text view are looked up here, so reloadList and
     * stopSwipeRefreshViewIndicator need onCreateView to have run first; the bottom padding grows
     * by the menu button height so the last rows can scroll clear of it.
     */
    private void initView(View view) {
        apiManager = new ApiManager(getContext());

        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnScrollListener(this);
        listView.setAdapter(makeAdapter());

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnTouchListener(this);

        noDataTextView = (TextView) view.findViewById(R.id.no_data_text_view);

        if (getMenuButton() != null) {
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), listView.getPaddingBottom() + getMenuButton().getHeight());
        }
    }

    /**
     * Adapterを作成します。
     */
    abstract ArrayAdapter makeAdapter();

    void reloadList() {
        reloadList(false);
    }

    /**
     * The adapter is notified right away, while the jump to row 0 is posted to the thread's queue
     * and runs afterwards; adapters that are not an ArrayAdapter are not notified.
     */
    void reloadList(final boolean firstItem) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (firstItem) {
                    listView.setSelection(0);
                }
            }
        });

        if (listView.getAdapter() instanceof ArrayAdapter) {
            ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
        }

    }

    /**
     * データ読込を開始します。
     */
    abstract void startLoadData();

    /**
     * Unboxes the ids into a primitive array, for example [3, 7] into {3, 7}; a null or empty list
     * gives null, not an empty array.
     */
    long[] convertReadCheckIdList(List<Long> checkList) {
        if (checkList != null && checkList.size() > 0) {
            long[] readIds = new long[checkList.size()];
            for (int i = 0; i < checkList.size(); i++) {
                readIds[i] = checkList.get(i);
            }
            return readIds;
        }
        return null;
    }

    void stopSwipeRefreshViewIndicator() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * NoDataテキストビューの表示/非表示の切替を行います。
     */
    void setNoDataTextViewVisible(boolean isVisible) {
        if (noDataTextView != null) {
            noDataTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An unknown resource id clears the text instead of throwing.
     */
    void setNoDataText(int resId) {
        if (noDataTextView != null) {
            try {
                noDataTextView.setText(resId);
            } catch (Resources.NotFoundException e) {
                noDataTextView.setText(null);
            }
        }
    }

    /**
     * Creates the manager if absent and registers this fragment as its listener on every call;
     * false means the request was not accepted, and callers then clear their in-flight field.
     */
    boolean apiRequest(ApiRequest request) {
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
        return apiManager.request(request);
    }

    /**
     * Does nothing when no listener has been set.
     */
    void sendUpdateBadgeNotify(boolean isVisibleBadge) {
        if (ticketsBaseFragmentListener != null) {
            ticketsBaseFragmentListener.updateBadgeVisible(this, isVisibleBadge);
        }
    }

    //endregion 初期化処理

    //region getter/setter

    public void setTicketsBaseFragmentListener(TicketsBaseFragmentListener ticketsBaseFragmentListener) {
        this.ticketsBaseFragmentListener = ticketsBaseFragmentListener;
    }

    //endregion
}
