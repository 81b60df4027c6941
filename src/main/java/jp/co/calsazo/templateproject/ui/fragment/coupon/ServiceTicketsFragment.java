/*
 * Shows the user's service tickets in a paged list and marks them read on the server. loadData
 * sends one GET at a time, paging by the id of the last ticket held. The success callback merges
 * each page into serviceTickets; if the page has unread tickets, it fires a read-all POST and
 * records readIndex. The next startLoadData marks those tickets read locally before redrawing. The
 * first load and pull-to-refresh pass -1, which makes the response replace the list instead of
 * extending it.
 */
package jp.co.calsazo.templateproject.ui.fragment.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.read.ReadAllServiceTicketsPostRequest;
import jp.co.calsazo.templateproject.http.api.user.ServiceTicketsGetRequest;
import jp.co.calsazo.templateproject.http.api.user.ServiceTicketsGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.ServiceTicket;
import jp.co.calsazo.templateproject.ui.view.adapter.coupon.ServiceTicketsAdapter;

public class ServiceTicketsFragment extends UserTicketsBaseFragment {

    /**
     * Non-null while a ticket GET is in flight; the callbacks match it by identity and clear it,
     * and loadData refuses to start another meanwhile.
     */
    private ServiceTicketsGetRequest serviceTicketsGetRequest;
    /**
     * Handed to the adapter built in makeAdapter and only ever cleared and appended in place, then
     * redrawn through reloadList.
     */
    private final List<ServiceTicket> serviceTickets = new ArrayList<>();

    private ReadAllServiceTicketsPostRequest readAllServiceTicketsPostRequest;
    /**
     * Number of leading tickets covered by the last read-all request; for example, after a first
     * page of 20 containing an unread ticket it is 20, and updateData later flags tickets 0 to 19
     * as read.
     */
    private long readIndex;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setNoDataText(R.string.service_ticket_no_data);
        return view;
    }

    /**
     * A fromId of -1 asks for the first page, otherwise the id of the last ticket held; the page
     * size comes from a resource integer, and a rejected request clears the field so a later call
     * can retry.
     */
    private void loadData(long fromId) {
        if (serviceTicketsGetRequest != null) {
            return;
        }

        serviceTicketsGetRequest = new ServiceTicketsGetRequest(getResources().getInteger(R.integer.service_ticket_get_request_limit), fromId);
        if (apiRequest(serviceTicketsGetRequest)) {
            showIndicator();
        } else {
            serviceTicketsGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * Nothing waits for this POST; the field is cleared on rejection so the callbacks ignore it.
     */
    private void requestReadTickets() {
        readAllServiceTicketsPostRequest = new ReadAllServiceTicketsPostRequest();
        if (!apiRequest(readAllServiceTicketsPostRequest)) {
            readAllServiceTicketsPostRequest = null;
        }
    }

    /**
     * Returns true at the first unread ticket; a null or empty page gives false.
     */
    private boolean checkUnread(List<ServiceTicket> loadList) {
        if (loadList == null) {
            return false;
        }

        for (ServiceTicket ticket : loadList) {
            if (!ticket.isRead()) {
                return true;
            }
        }
        return false;
    }

    /**
     * readIndex is only set to the list size right after appending and reset to 0 together with
     * clear, so it never exceeds the list size here.
     */
    private void updateData() {
        for (int i = 0; i < readIndex; i++) {
            serviceTickets.get(i).setRead(true);
        }
    }

    @Override
    void startLoadData() {
        // Nothing loaded yet and more to fetch starts from the top; otherwise the held list is
        // redrawn with the read flags from the earlier read-all request.
        if (serviceTickets.size() <= 0 && !reachedEnd) {
            loadData(-1);
        } else {
            updateData();
            reloadList();
        }
    }

    @Override
    public void onRefresh() {
        // The pull spinner stops at once and showIndicator covers progress; while a GET is in
        // flight the refresh does nothing.
        stopSwipeRefreshViewIndicator();
        loadData(-1);
    }

    @Override
    ArrayAdapter makeAdapter() {
        final Context context = getContext();
        if (context != null) {
            return new ServiceTicketsAdapter(context, serviceTickets);
        }
        return null;
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        if (serviceTicketsGetRequest == request) {
            if (response instanceof ServiceTicketsGetResponse) {
                final long fromId = serviceTicketsGetRequest.getFromId();
                // A negative fromId marks a first-page load: the list and readIndex are reset and
                // the badge follows the server's total unread count.
                if (fromId < 0) {
                    serviceTickets.clear();
                    readIndex = 0;
                    sendUpdateBadgeNotify(((ServiceTicketsGetResponse) response).getAllUnreadCount() > 0);
                }
                List<ServiceTicket> loadList = ((ServiceTicketsGetResponse) response).getServiceTickets();
                if (loadList != null) {
                    serviceTickets.addAll(loadList);
                }
                // readIndex then spans the whole merged list, earlier pages included.
                if (checkUnread(loadList)) {
                    requestReadTickets();
                    readIndex = serviceTickets.size();
                }
                reloadList();
                // A short page ends paging; with a limit of 20, a page of 20 keeps going while a
                // page of 7 or a null list stops it.
                reachedEnd = (loadList == null || loadList.size() < serviceTicketsGetRequest.getLimit());
                setNoDataTextViewVisible(serviceTickets.size() <= 0);
            }
            // Cleared even when the response has an unexpected type, so a later load can start.
            serviceTicketsGetRequest = null;
            dismissIndicator();
            stopSwipeRefreshViewIndicator();
        } else if (readAllServiceTicketsPostRequest != null && readAllServiceTicketsPostRequest == request) {
            readAllServiceTicketsPostRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError e) {
        // GET failure: the indicators are cleared and the field is reset so the user can retry.
        if (serviceTicketsGetRequest == request) {
            dismissIndicator();
            showErrorDialog(e);
            serviceTicketsGetRequest = null;
            stopSwipeRefreshViewIndicator();
        } else if (readAllServiceTicketsPostRequest != null && readAllServiceTicketsPostRequest == request) {
            readAllServiceTicketsPostRequest = null;
        }

    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        if (serviceTicketsGetRequest == request) {
            dismissIndicator();
            // toLogout returning true suppresses the error dialog.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            serviceTicketsGetRequest = null;
            stopSwipeRefreshViewIndicator();
        } else if (readAllServiceTicketsPostRequest != null && readAllServiceTicketsPostRequest == request) {
            // A failed read-all is only passed to toLogout; no dialog is shown.
            toLogout(errorCode);
            readAllServiceTicketsPostRequest = null;
        }
    }

    /**
     * リストスクロールのリスナーメソッド.<br>
     * リストの最下部でデータ取得を要求します。
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        //スクロールし最下部に来たときデータを取得する。
        if (serviceTickets.size() > 0 && totalItemCount == firstVisibleItem + visibleItemCount
                && !reachedEnd) {
            loadData(serviceTickets.get(serviceTickets.size() - 1).getId());
        }
    }

}
