/*
 * Shows a paged list of the user's coupons, appending each page to one shared list that the
 * adapter renders. A load starts with fromId -1 from startLoadData or pull-to-refresh, and later
 * pages start from the last loaded coupon's id when the list is scrolled to the bottom. Only one
 * request runs at a time: couponsGetRequest is set while it runs and cleared in each callback that
 * matches it, and callbacks for other requests are ignored. A first-page response replaces the
 * list and reports the remaining count to the listener.
 */
package jp.co.calsazo.templateproject.ui.fragment.coupon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.user.CouponsGetRequest;
import jp.co.calsazo.templateproject.http.api.user.CouponsGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.UserCoupon;
import jp.co.calsazo.templateproject.ui.view.adapter.coupon.UserCouponAdapter;

public class CouponUserListFragment extends TicketsBaseFragment {

    /**
     * Set through setCouponUserListFragmentListener; receives the remaining count from each
     * first-page response.
     */
    protected interface CouponUserListFragmentListener {
        void updateTicketsCount(int count);
    }

    /**
     * Backing list shared with the adapter made in makeAdapter, so changes here appear after
     * reloadList.
     */
    private final List<UserCoupon> userCoupons = new ArrayList<>();

    /**
     * Non-null only while a page request is in flight; it stops overlapping loads and lets the
     * callbacks match their request by identity.
     */
    private CouponsGetRequest couponsGetRequest;

    private CouponUserListFragmentListener couponUserListFragmentListener;

    //----------------------------------------------------------------------------------------------
    // Function (private)
    //----------------------------------------------------------------------------------------------

    private void loadData(final long fromId, boolean showIndicator) {
        // Scroll events fire repeatedly, so any extra trigger is dropped while a page is still
        // loading.
        if (couponsGetRequest != null) {
            return;
        }

        // The page size comes from an integer resource; a fromId below zero marks a first-page
        // load, which the success handler checks.
        couponsGetRequest = new CouponsGetRequest(getResources().getInteger(R.integer.user_coupons_get_request_limit), fromId);
        if (apiRequest(couponsGetRequest)) {
            if (showIndicator) {
                showIndicator();
            }
        } else {
            // Clearing the field on a refused request lets a later trigger retry instead of being
            // blocked.
            couponsGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Function (protected)
    //----------------------------------------------------------------------------------------------

    @Override
    void startLoadData() {
        // Loads only when the list is empty and paging has not ended; returning to a filled tab
        // keeps the existing rows.
        if (userCoupons.size() <= 0 && !reachedEnd) {
            loadData(-1, true);
        }
    }

    @Override
    int getLayoutResourceId() {
        return R.layout.fragment_coupon_user_list;
    }

    @Override
    ArrayAdapter makeAdapter() {
        final Context context = getContext();
        if (context != null) {
            return new UserCouponAdapter(context, userCoupons);
        }

        return null;
    }

    //----------------------------------------------------------------------------------------------
    // Function
    //----------------------------------------------------------------------------------------------

    public void setCouponUserListFragmentListener(final CouponUserListFragmentListener couponUserListFragmentListener) {
        this.couponUserListFragmentListener = couponUserListFragmentListener;
    }

    //----------------------------------------------------------------------------------------------
    // OnSwipeRefreshListener
    //----------------------------------------------------------------------------------------------

    @Override
    public void onRefresh() {
        stopSwipeRefreshViewIndicator();
        loadData(-1, true);
    }

    //----------------------------------------------------------------------------------------------
    // ApiManagerListener
    //----------------------------------------------------------------------------------------------

    @Override
    public void onRequestApiSuccess(@NonNull final ApiRequest request, @NonNull final ApiResponse response) {
        // Identity comparison drops responses for any request this fragment did not start or has
        // already finished.
        if (couponsGetRequest == null || couponsGetRequest != request) {
            return;
        }

        if (response instanceof CouponsGetResponse) {
            // First page: old rows are dropped here, so a refresh replaces the list rather than
            // duplicating it.
            if (couponsGetRequest.getFromId() < 0) {
                userCoupons.clear();

                if (couponUserListFragmentListener != null) {
                    couponUserListFragmentListener.updateTicketsCount(((CouponsGetResponse) response).getAllRemainingCount());
                }
            }

            // This local page list shadows the field, which is why the field is reached through
            // the qualified this.
            final List<UserCoupon> userCoupons = ((CouponsGetResponse) response).getUserCoupons();
            if (userCoupons != null) {
                CouponUserListFragment.this.userCoupons.addAll(userCoupons);
            }

            reloadList(couponsGetRequest.getFromId() < 0);

            // A short page ends paging: with a limit of 20, a page of 7 rows sets reachedEnd,
            // while a full page of 20 leaves it false and the next scroll fetches one more page.
            reachedEnd = (userCoupons == null || userCoupons.size() < couponsGetRequest.getLimit());
            setNoDataTextViewVisible(CouponUserListFragment.this.userCoupons.size() <= 0);
        }

        // Cleared even when the response type does not match, so the next load is never blocked.
        couponsGetRequest = null;
        dismissIndicator();
        stopSwipeRefreshViewIndicator();
    }

    @Override
    public void onRequestApiFail(@NonNull final ApiRequest request, @NonNull final ApiError error) {
        if (couponsGetRequest == null || couponsGetRequest != request) {
            return;
        }

        dismissIndicator();
        showErrorDialog(error);
        couponsGetRequest = null;
        stopSwipeRefreshViewIndicator();
    }

    @Override
    public void onRequestFail(@NonNull final ApiRequest request, final int errorCode) {
        if (couponsGetRequest == null || couponsGetRequest != request) {
            return;
        }

        dismissIndicator();
        // When toLogout returns true the error dialog is skipped.
        if (!toLogout(errorCode)) {
            showErrorDialog(errorCode);
        }
        couponsGetRequest = null;
        stopSwipeRefreshViewIndicator();
    }

    //----------------------------------------------------------------------------------------------
    // OnScrollListener
    //----------------------------------------------------------------------------------------------

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Fires when the last row is visible (first + visible == total, e.g. 10 + 5 == 15), the
        // list is non-empty and paging has not ended; the non-empty check keeps an empty list from
        // starting another first-page load.
        if (userCoupons.size() > 0 && totalItemCount == firstVisibleItem + visibleItemCount && !reachedEnd) {
            loadData(userCoupons.get(userCoupons.size() - 1).getId(), true);
        }
    }

}
