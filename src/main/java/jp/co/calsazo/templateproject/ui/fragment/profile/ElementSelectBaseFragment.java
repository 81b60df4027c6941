/*
 * Shows Element items in a vertical RecyclerView grid and loads them page by page through
 * ApiManager. Subclasses supply the layout, span count, request builder, adapter and item
 * decoration. onCreateView inflates the view once, and initView wires up the scroll listener,
 * decoration, adapter and GridLayoutManager. startLoadData asks for the first page with fromId -1,
 * and scrolling to the last item asks for the next page starting from the last element's id.
 * Subclasses hand each response to receivedData, which updates the list and the end flag. The
 * single request field acts as an in-flight guard: while it is set, new loads are ignored, and
 * callbacks for any other request are dropped.
 */
package jp.co.calsazo.templateproject.ui.fragment.profile;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Element;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.MenuButton;
import jp.co.calsazo.templateproject.ui.view.adapter.element.ElementSelectAdapter;
import jp.co.calsazo.templateproject.ui.view.cell.element.ElementSelectCell;

public abstract class ElementSelectBaseFragment extends ScrollBaseFragment implements ElementSelectCell.ElementSelectCellListener, ApiManagerListener {

	public interface ElementItemSelectFragmentListener {
		void onSelectItem(@NonNull ElementSelectBaseFragment fragment, @NonNull Element element);
	}

	abstract int getLayoutResourceId();

	abstract int getSpan();

	@NonNull
	abstract ApiRequest makeApiRequest(long fromId);

	abstract ElementSelectAdapter makeAdapter();

	abstract RecyclerView.ItemDecoration makeItemDecoration();

	/**
	 * Pages are kept in load order; the list is cleared only when receivedData gets a negative
	 * fromId, which marks a first page.
	 */
	private final List<Element> elements = new ArrayList<>();

	private RecyclerView recyclerView;

	private ElementSelectAdapter elementSelectAdapter;

	/**
	 * Created lazily by setupManager and then reused.
	 */
	ApiManager apiManager;

	/**
	 * The request currently in flight; it is null when idle. Response callbacks compare against it
	 * by identity to drop stale results.
	 */
	ApiRequest request;

	private ElementItemSelectFragmentListener listener;

	/**
	 * Set by receivedData when a page comes back empty or shorter than the limit; once true,
	 * neither scrolling nor startLoadData requests more.
	 */
	private boolean reachedEnd;

	/**
	 * -1 means nothing is selected, because searchSelectedItemIndex returns -1 for any negative
	 * id.
	 */
	private long selectedElementId = -1;

	private View rootView;

	/**
	 * The id is stored even before the view exists, so receivedData can apply it later; if the
	 * list already exists, its index is resolved again and the list is redrawn.
	 */
	public void setSelectedElementId(long selectedElementId) {
		this.selectedElementId = selectedElementId;
		if (recyclerView != null) {
			RecyclerView.Adapter adapter = recyclerView.getAdapter();
			if (adapter instanceof ElementSelectAdapter) {
				((ElementSelectAdapter) adapter).setSelectedIndex(searchSelectedItemIndex(elements, selectedElementId));
				adapter.notifyDataSetChanged();
			}
		}
	}

	@NonNull
	List<Element> getElements() {
		return elements;
	}

	public void setListener(ElementItemSelectFragmentListener listener) {
		this.listener = listener;
	}

	void startLoadData() {
		// Only the first page is loaded here, so a second call after data has arrived does
		// nothing.
		if (elements.size() <= 0 && !reachedEnd) {
			getData(-1);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The root view is cached, so later onCreateView calls reuse the same list, adapter and
		// loaded elements.
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutResourceId(), null);
			initView(rootView);
		}
		return rootView;
	}

	private void initView(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		recyclerView.addOnScrollListener(new PlatoOnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// This is the last adapter position; for example, with 10 items it is 9, and the
				// end is hit once the last visible position reaches 9.
				int itemCount = recyclerView.getAdapter().getItemCount() - 1;
				int lastVisibleItem = 0;
				if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
					GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

					lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
				}

				// Repeated scroll events while a page is loading are absorbed by the request guard
				// in getData.
				if (!reachedEnd && lastVisibleItem >= itemCount) {
					onReachedEnd();
				}
			}
		});
		recyclerView.addItemDecoration(makeItemDecoration());
		elementSelectAdapter = makeAdapter();
		recyclerView.setAdapter(elementSelectAdapter);
		GridLayoutManager manager = new GridLayoutManager(getContext(), getSpan(), GridLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager);
	}

	private void sendNotify(@NonNull Element element) {
		if (listener != null) {
			listener.onSelectItem(this, element);
		}
	}

	private void setupManager() {
		if (apiManager == null) {
			apiManager = new ApiManager(getContext());
		}
		// The listener is set on every call, so callbacks reach this fragment even when apiManager
		// was assigned elsewhere.
		apiManager.setListener(this);
	}

	private void getData(long fromId) {
		// Only one page request is allowed at a time.
		if (request != null) {
			return;
		}
		request = makeApiRequest(fromId);
		setupManager();

		if (apiManager.request(request)) {
			showIndicator();
		} else {
			showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
			request = null;
		}
	}

	private void onReachedEnd(){
		try {
			// On an empty list, get(-1) throws; the exception is caught and nothing is loaded.
			getData(elements.get(elements.size() - 1).getId());
		} catch ( IndexOutOfBoundsException e) {
			return ;
		}
	}

	/**
	 * A linear search that returns the position of the first element with the id, or -1 for a null
	 * list, a negative id or no match.
	 */
	private int searchSelectedItemIndex(List<Element> list, long selectedId) {
		if (list == null || selectedId < 0) {
			return -1;
		}

		for (int i = 0; i < list.size(); ++i) {
			if (selectedId == list.get(i).getId()) {
				return i;
			}
		}
		return -1;
	}

	void receivedData(List<Element> items, int limit, long fromId) {
		if (fromId < 0) {
			elements.clear();
		}

		// For example, with a limit of 20, a page of 20 items keeps paging open, while a page of 7
		// items (or null) ends it.
		reachedEnd = items == null || items.size() <= 0 || items.size() < limit;

		if (items != null) {
			elements.addAll(items);
		}

		// The selected position is recomputed because indices shift when the list is replaced or
		// grows.
		elementSelectAdapter.setSelectedIndex(searchSelectedItemIndex(elements, selectedElementId));
		recyclerView.getAdapter().notifyDataSetChanged();

		// The request is cleared only after the data is applied, which re-enables paging.
		request = null;
		dismissIndicator();
	}

	@Override
	public void onSelectedItem(Element element) {
		sendNotify(element);
	}

	@Override
	public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError apiError) {
		if (this.request != request) {
			return;
		}
		dismissIndicator();
		showErrorDialog(apiError);
		this.request = null;
	}

	@Override
	public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
		if (this.request != request) {
			return;
		}
		dismissIndicator();
		// The error dialog is shown only when toLogout returns false.
		if (!toLogout(errorCode)) {
			showErrorDialog(errorCode);
		}
		this.request = null;
	}

	/**
	 * Adds outer margins only to cells on the edges of the grid; inner cells get zero offsets.
	 */
	abstract class ElementSelectDecoration extends RecyclerView.ItemDecoration {

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			super.onDraw(c, parent, state);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);

			boolean isLeft = false;
			boolean isRight = false;
			boolean isTop = false;
			boolean isBottom = false;

			if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams && parent.getLayoutManager() instanceof GridLayoutManager) {
				GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
				int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
				int position = parent.getChildLayoutPosition(view);
				isLeft = layoutParams.getSpanIndex() == 0;
				// The left edge uses the span index, while the right edge uses the position modulo
				// the span count; for example, with span 3, position 5 gives 5 % 3 = 2, so the
				// cell is on the right.
				isRight = position % spanCount == spanCount - 1;
				isTop = position < spanCount;
				// number of rows in the grid
				int bottomPosition = (parent.getAdapter().getItemCount() / spanCount) + (parent.getAdapter().getItemCount() % spanCount > 0 ? 1 : 0);
				// For example, 7 items with span 3 give 2 + 1 = 3 rows; position 6 is in row 3 and
				// counts as bottom, while position 4 is in row 2 and does not.
				isBottom = (position / spanCount) + 1 >= bottomPosition;
			}

			// Views outside a GridLayoutManager keep every flag false and get no offsets.
			outRect.set(isLeft ? getLeftMargin() : 0, isTop ? getTopMargin() : 0, isRight ? getRightMargin() : 0, isBottom ? getBottomMargin() : 0);
		}

		abstract int getLeftMargin();

		abstract int getTopMargin();

		abstract int getRightMargin();

		/**
		 * The last row is padded by the menu button's current height, or by 0 when getMenuButton
		 * returns null.
		 */
		int getBottomMargin(){
			MenuButton menuButton = getMenuButton();
			if (menuButton != null) {
				return menuButton.getHeight();
			}
			return 0;
		}
	}
}
