/*
 * Supplies the icon tab of the element picker. Like the other tabs, it gives the shared grid base
 * class a paged request, an adapter, a span count, a layout and a decoration, and passes matching
 * responses to receivedData. Its decoration also rewrites each cell's offsets from its grid
 * position: the horizontal margins are staggered by column index, the first row gets a top margin
 * and the last row gets a bottom margin.
 */
package jp.co.calsazo.templateproject.ui.fragment.profile;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.element.ElementsIconsGetRequest;
import jp.co.calsazo.templateproject.http.api.element.ElementsIconsGetResponse;
import jp.co.calsazo.templateproject.ui.view.adapter.element.ElementSelectAdapter;
import jp.co.calsazo.templateproject.ui.view.adapter.element.IconSelectAdapter;

/**
 * <p>
 * アイコンの選択View
 * </p>
 */

public class ElementIconFragment extends ElementSelectBaseFragment {

    @Override
    ElementSelectAdapter makeAdapter() {
        return new IconSelectAdapter(getElements(), this);
    }

    @Override
    int getSpan() {
        return getResources().getInteger(R.integer.element_icon_span);
    }

    @Override
    RecyclerView.ItemDecoration makeItemDecoration() {
        return new IconDecoration();
    }

    @Override
    @NonNull
    ApiRequest makeApiRequest(long fromId) {
        // The page size comes from an integer resource, and fromId is passed through unchanged.
        return new ElementsIconsGetRequest(getResources().getInteger(R.integer.element_icon_get_request_limit), fromId);
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // Responses for any request other than the one stored in request are ignored.
        if (this.request == request) {
            if (request instanceof ElementsIconsGetRequest && response instanceof ElementsIconsGetResponse) {
                // The icons are copied into a new list and passed on with the limit and fromId of
                // the request that fetched them.
                ArrayList list = new ArrayList<>(((ElementsIconsGetResponse) response).getIcons());
                ElementsIconsGetRequest iconRequest = (ElementsIconsGetRequest) request;
                receivedData(list, iconRequest.getLimit(), iconRequest.getFromId());
            }
        }
    }

    @Override
    int getLayoutResourceId() {
        return R.layout.fragment_element_icon;
    }

    class IconDecoration extends ElementSelectDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // super sets the base offsets. Left and right are then overwritten for span indices 0
            // to 3 only, and top and bottom are always overwritten.
            super.getItemOffsets(outRect, view, parent, state);

            boolean first = false;
            boolean last = false;
            //画像をmarginを考慮して中央ぞろえにするために必要
            if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams && parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int position = parent.getChildLayoutPosition(view);
                //一番上かどうか
                first = position < spanCount;
                // Counts rows, rounding up. For example, 10 items with a span of 4 give 10 / 4 =
                // 2, plus 1 for the remainder, so 3 rows.
                int numColumn = parent.getAdapter().getItemCount() / spanCount + (parent.getAdapter().getItemCount() % spanCount > 0 ? 1 : 0);

                //ど真ん中の値が基準値
                switch (params.getSpanIndex()) {
                    case 0:
                        outRect.left = getLeftMargin() * 2;
                        outRect.right = getRightMargin() / 2;
                        break;
                    case 1:
                        outRect.left = getLeftMargin() * 3 / 2;
                        outRect.right = getRightMargin();
                        break;
                    case 2:
                        outRect.left = getLeftMargin();
                        outRect.right = getRightMargin() * 3 / 2;
                        break;
                    case 3:
                        outRect.left = getLeftMargin() / 2;
                        outRect.right = getRightMargin() * 2;
                        break;
                }

                //一番下の行かどうか
                last = position / spanCount + 1 >= numColumn;

            }
            // Only the first row gets a top offset; every other row gets 0.
            if (first) {
                outRect.top = getTopMargin();
            } else {
                outRect.top = 0;
            }
            if (last) {
                // The bottom margin comes from the inherited getBottomMargin, because this class
                // does not override it.
                outRect.bottom = getBottomMargin();
            } else {
                outRect.bottom = 0;
            }

        }

        @Override
        int getTopMargin() {

            return getResources().getDimensionPixelOffset(R.dimen.element_icon_vertical_margin);
        }

        @Override
        int getLeftMargin() {
            return getResources().getDimensionPixelOffset(R.dimen.element_icon_horizontal_margin);
        }

        @Override
        int getRightMargin() {
            return getResources().getDimensionPixelOffset(R.dimen.element_icon_horizontal_margin);
        }

    }
}
