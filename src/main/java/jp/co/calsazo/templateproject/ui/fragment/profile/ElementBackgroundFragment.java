/*
 * Supplies the background tab of the element picker. It hands the shared grid base class a paged
 * background-image request, an adapter, a span count, a layout and margins. Each matching response
 * becomes a list that is passed to receivedData. Its decoration sets only a top margin from a
 * dimension resource; the left and right margins are zero.
 */
package jp.co.calsazo.templateproject.ui.fragment.profile;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.element.ElementsBackImgsGetRequest;
import jp.co.calsazo.templateproject.http.api.element.ElementsBackImgsGetResponse;
import jp.co.calsazo.templateproject.ui.view.adapter.element.BackgroundSelectAdapter;
import jp.co.calsazo.templateproject.ui.view.adapter.element.ElementSelectAdapter;

/**
 * <p>
 * 背景の選択View
 * </p>
 */

public class ElementBackgroundFragment extends ElementSelectBaseFragment {

    @Override
    @NonNull
    ApiRequest makeApiRequest(long fromId) {
        // The page size comes from an integer resource, and the caller's fromId is passed through
        // unchanged so that the request records where this page starts.
        return new ElementsBackImgsGetRequest(getResources().getInteger(R.integer.element_background_get_request_limit), fromId);
    }

    @Override
    ElementSelectAdapter makeAdapter() {
        // The adapter is built over the base class's element list, and this fragment is passed in
        // as the second argument.
        return new BackgroundSelectAdapter(getElements(), this);
    }

    @Override
    RecyclerView.ItemDecoration makeItemDecoration() {
        return new BackgroundDecoration();
    }

    @Override
    int getSpan() {
        return getResources().getInteger(R.integer.element_background_span);
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // This reference-equality check ignores any response whose request is not the one
        // currently stored in request.
        if (request == this.request) {
            if (request instanceof ElementsBackImgsGetRequest && response instanceof ElementsBackImgsGetResponse) {
                // The response list is copied into a new ArrayList. The limit and fromId are read
                // back from the request, so receivedData sees the values this page was asked with.
                ArrayList list = new ArrayList<>(((ElementsBackImgsGetResponse) response).getBackImages());
                ElementsBackImgsGetRequest backgroundRequest = (ElementsBackImgsGetRequest) request;
                receivedData(list, backgroundRequest.getLimit(), backgroundRequest.getFromId());
            }
        }
    }

    @Override
    int getLayoutResourceId() {
        return R.layout.fragment_element_backgraound;
    }

    /**
     * Only the margin getters are overridden; the offsets themselves are computed by
     * ElementSelectDecoration.
     */
    class BackgroundDecoration extends ElementSelectDecoration {

        @Override
        int getTopMargin() {
            return getResources().getDimensionPixelOffset(R.dimen.element_background_vertical_margin);
        }

        @Override
        int getLeftMargin() {
            return 0;
        }

        @Override
        int getRightMargin() {
            return 0;
        }
    }
}
