/*
 * Shows the user's exchange tickets as a paged list, marks newly loaded unread tickets read on the
 * server, and deletes a ticket after the user confirms an exchange. Pages load with fromId -1
 * first, then from the last ticket's id when scrolled to the bottom. Each in-flight request is
 * kept in its own field, so the callbacks can route a response by identity. When a loaded page
 * holds an unread ticket, a read-all request is sent and readIndex records how many rows it
 * covers. The next startLoadData with rows present marks those rows read locally and redraws. A
 * delete removes the matching row by id only after the server confirms it.
 */
package jp.co.calsazo.templateproject.ui.fragment.coupon;

import android.content.Context;
import android.content.DialogInterface;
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
import jp.co.calsazo.templateproject.http.api.read.ReadAllExchangeTicketsPostRequest;
import jp.co.calsazo.templateproject.http.api.user.ExchangeTicketsDeleteRequest;
import jp.co.calsazo.templateproject.http.api.user.ExchangeTicketsGetRequest;
import jp.co.calsazo.templateproject.http.api.user.ExchangeTicketsGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.ExchangeTicket;
import jp.co.calsazo.templateproject.ui.view.adapter.coupon.ExchangeTicketsAdapter;

public class ExchangeTicketsFragment extends UserTicketsBaseFragment implements ExchangeTicketsAdapter.ExchangeTicketsAdapterListener {

    /**
     * Backing list shared with the adapter; the adapter reports button taps by position in this
     * list.
     */
    private final List<ExchangeTicket> exchangeTickets = new ArrayList<>();

    /**
     * Each request field is non-null only while that request is in flight and is compared by
     * identity in the callbacks to route responses.
     */
    private ExchangeTicketsGetRequest exchangeTicketsGetRequest;
    private ReadAllExchangeTicketsPostRequest readAllExchangeTicketsPostRequest;
    private ExchangeTicketsDeleteRequest exchangeTicketsDeleteRequest;

    /**
     * Number of leading rows covered by the last read-all request; it stays set until a later page
     * with unread tickets raises it.
     */
    private int readIndex;

    //----------------------------------------------------------------------------------------------
    // Function (private)
    //----------------------------------------------------------------------------------------------

    private void updateData() {
        // Marks the first readIndex rows read, bounded by the list size since rows may have been
        // deleted; e.g. readIndex 12 with 10 rows marks all 10.
        int index = 0;
        while (index < readIndex && index < exchangeTickets.size()) {
            exchangeTickets.get(index).setRead(true);
            index++;
        }
    }

    private void loadData(final long fromId) {
        // Drops extra triggers while a page is loading, since scroll events repeat.
        if (exchangeTicketsGetRequest != null) {
            return;
        }

        exchangeTicketsGetRequest = new ExchangeTicketsGetRequest(
                getResources().getInteger(R.integer.exchange_ticket_get_request_limit), fromId);
        if (apiRequest(exchangeTicketsGetRequest)) {
            showIndicator();
        } else {
            exchangeTicketsGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * True if any ticket in the given page is unread; null counts as no unread tickets.
     */
    private boolean checkUnread(final List<ExchangeTicket> exchangeTickets) {
        if (exchangeTickets == null) {
            return false;
        }

        for (ExchangeTicket exchangeTicket : exchangeTickets) {
            if (exchangeTicket.isRead() == false) {
                return true;
            }
        }

        return false;
    }

    /**
     * No indicator or error dialog is shown for this request; a refused request just clears the
     * field.
     */
    private void requestReadTickets() {
        readAllExchangeTicketsPostRequest = new ReadAllExchangeTicketsPostRequest();
        if (!apiRequest(readAllExchangeTicketsPostRequest)) {
            readAllExchangeTicketsPostRequest = null;
        }
    }

    private void requestDeleteTicket(final ExchangeTicket exchangeTicket) {
        // A null ticket comes from an out-of-range position in the confirm dialog and is reported
        // as a generic app error.
        if (exchangeTicket == null) {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            return;
        }

        exchangeTicketsDeleteRequest = new ExchangeTicketsDeleteRequest(exchangeTicket.getId());
        if (apiManager.request(exchangeTicketsDeleteRequest)) {
            showIndicator();
        } else {
            exchangeTicketsDeleteRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * Linear search by id, returning -1 when the ticket is no longer in the list, e.g. after a
     * refresh replaced it.
     */
    private int getExchangeTicketIndex(final long id) {
        for (int i = 0; i < exchangeTickets.size(); i++) {
            if (exchangeTickets.get(i).getId() == id) {
                return i;
            }
        }

        return -1;
    }

    //----------------------------------------------------------------------------------------------
    // Function (protected)
    //----------------------------------------------------------------------------------------------

    @Override
    void startLoadData() {
        // The first visit loads page one; a revisit with rows present applies the local read marks
        // instead of reloading.
        if (exchangeTickets.size() <= 0 && !reachedEnd) {
            loadData(-1);
        } else {
            updateData();
            reloadList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set after the base class has built the view.
        setNoDataText(R.string.exchange_ticket_no_data);
        return view;
    }

    @Override
    ArrayAdapter makeAdapter() {
        final Context context = getContext();
        if (context != null) {
            final ExchangeTicketsAdapter exchangeTicketsAdapter = new ExchangeTicketsAdapter(context, exchangeTickets);
            // This fragment handles staff-button taps from the rows.
            exchangeTicketsAdapter.setExchangeTicketsAdapterListener(this);
            return exchangeTicketsAdapter;
        }

        return null;
    }

    //----------------------------------------------------------------------------------------------
    // OnSwipeRefreshListener
    //----------------------------------------------------------------------------------------------

    @Override
    public void onRefresh() {
        stopSwipeRefreshViewIndicator();
        loadData(-1);
    }

    //----------------------------------------------------------------------------------------------
    // OnScrollListener
    //----------------------------------------------------------------------------------------------

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Loads the next page from the last ticket's id once the last row is visible, the list is
        // non-empty and paging has not ended.
        if (exchangeTickets.size() > 0 && totalItemCount == firstVisibleItem + visibleItemCount && !reachedEnd) {
            loadData(exchangeTickets.get(exchangeTickets.size() - 1).getId());
        }
    }

    //----------------------------------------------------------------------------------------------
    // ApiManagerListener
    //----------------------------------------------------------------------------------------------

    @Override
    public void onRequestApiSuccess(@NonNull final ApiRequest request, @NonNull final ApiResponse response) {
        if (exchangeTicketsGetRequest != null && exchangeTicketsGetRequest == request) {

            if (response instanceof ExchangeTicketsGetResponse) {
                // First page: replaces the rows and tells the host whether any unread ticket
                // exists overall, which drives the tab badge.
                if (exchangeTicketsGetRequest.getFromId() < 0) {
                    exchangeTickets.clear();
                    sendUpdateBadgeNotify(((ExchangeTicketsGetResponse) response).getAllUnreadCount() > 0);
                }

                // Shadows the field with the page just received; the field is reached through
                // this.
                final List<ExchangeTicket> exchangeTickets = ((ExchangeTicketsGetResponse) response).getExchangeTickets();
                if (exchangeTickets != null) {
                    this.exchangeTickets.addAll(exchangeTickets);
                }

                // Checks only the new page. If it holds an unread ticket, one read-all request is
                // sent and readIndex becomes the full row count, so every row loaded so far is
                // marked read on the next startLoadData.
                if (checkUnread(exchangeTickets)) {
                    requestReadTickets();
                    readIndex = this.exchangeTickets.size();
                }

                reloadList();

                // A page shorter than the request limit ends paging, and so does a null page.
                reachedEnd = (exchangeTickets == null || exchangeTickets.size() < exchangeTicketsGetRequest.getLimit());
                setNoDataTextViewVisible(this.exchangeTickets.size() <= 0);
            }

            // Cleared for any response to this request so later loads can start.
            exchangeTicketsGetRequest = null;
            dismissIndicator();
            stopSwipeRefreshViewIndicator();

        } else if (exchangeTicketsDeleteRequest != null && exchangeTicketsDeleteRequest == request) {

            // Looks the ticket up by id rather than by the tapped position, because the list may
            // have changed while the delete was in flight; if the ticket is gone, nothing is
            // removed.
            final int index = getExchangeTicketIndex(exchangeTicketsDeleteRequest.getExchangeTicketId());
            if (index >= 0 && index < exchangeTickets.size()) {
                exchangeTickets.remove(index);
                reloadList();
                setNoDataTextViewVisible(exchangeTickets.size() <= 0);
            }

            exchangeTicketsDeleteRequest = null;
            dismissIndicator();

        } else if (readAllExchangeTicketsPostRequest != null && readAllExchangeTicketsPostRequest == request) {
            // Nothing on screen changes after a read-all success; the local read flags are applied
            // later by updateData.
            readAllExchangeTicketsPostRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull final ApiRequest request, @NonNull final ApiError error) {
        // Page loads and deletes share the same error handling, and only the matching field is
        // cleared.
        if (exchangeTicketsGetRequest == request || exchangeTicketsDeleteRequest == request) {

            dismissIndicator();
            showErrorDialog(error);

            if (exchangeTicketsGetRequest == request) {
                exchangeTicketsGetRequest = null;
            } else if (exchangeTicketsDeleteRequest == request) {
                exchangeTicketsDeleteRequest = null;
            }

            stopSwipeRefreshViewIndicator();

        } else if (readAllExchangeTicketsPostRequest != null && readAllExchangeTicketsPostRequest == request) {
            readAllExchangeTicketsPostRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull final ApiRequest request, final int errorCode) {
        if (exchangeTicketsGetRequest == request || exchangeTicketsDeleteRequest == request) {

            dismissIndicator();
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }

            if (exchangeTicketsGetRequest == request) {
                exchangeTicketsGetRequest = null;
            } else if (exchangeTicketsDeleteRequest == request) {
                exchangeTicketsDeleteRequest = null;
            }

            stopSwipeRefreshViewIndicator();

        } else if (readAllExchangeTicketsPostRequest != null && readAllExchangeTicketsPostRequest == request) {

            readAllExchangeTicketsPostRequest = null;

            // A read-all failure shows a dialog only for a token refresh error that toLogout does
            // not take over; other codes are ignored.
            if (errorCode == ErrorMessageManager.API_MANAGER_ERROR_TOKEN_REFRESH_ERROR && !toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
        }

    }

    //----------------------------------------------------------------------------------------------
    // ExchangeTicketsAdapter.ExchangeTicketsAdapterListener
    //----------------------------------------------------------------------------------------------

    @Override
    public void onClickStaffButton(final int index) {
        // Asks for confirmation before deleting; the position is checked again when the user
        // confirms, since the list may have been reloaded while the dialog was open.
        MessageManager.showMessageDialog(R.string.message_exchange_dialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ExchangeTicket exchangeTicket;
                // An out-of-range position passes null, which requestDeleteTicket reports as an
                // error.
                if (index >= 0 && index < exchangeTickets.size()) {
                    exchangeTicket = exchangeTickets.get(index);
                } else {
                    exchangeTicket = null;
                }

                requestDeleteTicket(exchangeTicket);
            }
        }, null, null, getChildFragmentManager(), null);
    }

}
