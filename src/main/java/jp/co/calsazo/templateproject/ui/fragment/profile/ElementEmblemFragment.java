/*
 * Supplies the emblem tab of the element picker. It gives the shared grid base class a paged
 * emblem request, an adapter, a span count, a layout and a decoration. Successful responses that
 * match the stored request are copied into a list and passed to receivedData with the page's limit
 * and fromId. Unlike the background tab, emblems get the same horizontal margin on both sides as
 * well as a top margin.
 */
package jp.co.calsazo.templateproject.ui.fragment.profile;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.element.ElementsEmblemsGetRequest;
import jp.co.calsazo.templateproject.http.api.element.ElementsEmblemsGetResponse;
import jp.co.calsazo.templateproject.ui.view.adapter.element.ElementSelectAdapter;
import jp.co.calsazo.templateproject.ui.view.adapter.element.EmblemSelectAdapter;

/**
 * <p>
 * エンブレムの選択View
 * </p>
 */

public class ElementEmblemFragment extends ElementSelectBaseFragment {
    @Override
    @NonNull
    ApiRequest makeApiRequest(long fromId) {
        // The page size comes from an integer resource, and fromId is passed through unchanged to
        // mark where this page starts.
        return new ElementsEmblemsGetRequest(getResources().getInteger(R.integer.element_emblem_get_request_limit), fromId);
    }

    @Override
    ElementSelectAdapter makeAdapter() {
        // The adapter works on the base class's shared element list, and this fragment is passed
        // in as the second argument.
        return new EmblemSelectAdapter(getElements(), this);
    }

    @Override
    int getSpan() {
        return getResources().getInteger(R.integer.element_emblem_span);
    }

    @Override
    RecyclerView.ItemDecoration makeItemDecoration() {
        return new EmblemDecoration();
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // Only the request object currently stored in the base class's request field is accepted;
        // responses to any other request are dropped.
        if (request == this.request) {
            if (request instanceof ElementsEmblemsGetRequest && response instanceof ElementsEmblemsGetResponse) {
                // The emblems are copied into a new list. The limit and fromId are taken from the
                // request itself, so receivedData matches the data with the page that asked for
                // it.
                ArrayList list = new ArrayList<>(((ElementsEmblemsGetResponse) response).getEmblems());
                ElementsEmblemsGetRequest emblemRequest = (ElementsEmblemsGetRequest) request;
                receivedData(list, emblemRequest.getLimit(), emblemRequest.getFromId());
            }
        }
    }

    @Override
    int getLayoutResourceId() {
        return R.layout.fragment_element_emblem;
    }

    /**
     * The left and right getters read the same dimension, so emblem cells are padded equally on
     * both sides.
     */
    class EmblemDecoration extends ElementSelectDecoration {

        @Override
        int getTopMargin() {
            return getResources().getDimensionPixelOffset(R.dimen.element_emblem_vertical_margin);
        }

        @Override
        int getLeftMargin() {
            return getResources().getDimensionPixelOffset(R.dimen.element_emblem_horizontal_margin);
        }

        @Override
        int getRightMargin() {
            return getResources().getDimensionPixelOffset(R.dimen.element_emblem_horizontal_margin);
        }
    }
}
