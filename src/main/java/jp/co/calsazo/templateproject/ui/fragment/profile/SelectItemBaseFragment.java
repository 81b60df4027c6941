/*
 * Shared base for the profile selection screens. It inflates one layout holding a title bar, a
 * search view, a list and a no-data text, and it holds the items, the selected ids and the paging
 * flag that subclasses fill. onCreateView runs initView, init and loadData only on its first call
 * and returns the cached view afterwards. Subclasses supply the adapter, send requests after
 * setupApiManager and pass results to setData, which merges them, updates reachedEnd and switches
 * between the list and the empty text. onScroll calls onReachedEnd at the bottom while more pages
 * remain. Search events go to requestSearchKeyword or cancelSearchKeyword, and selected ids move
 * between pages as a comma-separated string.
 */
package jp.co.calsazo.templateproject.ui.fragment.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.SearchView;

public abstract class SelectItemBaseFragment<T>
        extends ScrollBaseFragment
        implements ApiManagerListener, AdapterView.OnItemClickListener {

    /**
     * Created by setupApiManager on first use and null until then.
     */
    ApiManager apiManager;
    /**
     * Final, so it is only mutated and never replaced; subclasses build their adapters from it and
     * setData calls notifyDataSetChanged after each change.
     */
    final List<T> items = new ArrayList<>();
    private View rootView;
    private TextView noDataTextView;
    private ListView listView;
    private SearchView searchView;

    /**
     * Set once a page comes back shorter than its limit; it stops onScroll from requesting more,
     * and resetList clears it.
     */
    boolean reachedEnd;

    /**
     * Ids already chosen, read from the page URI, handed to the adapters and forwarded in
     * navigation queries.
     */
    long[] selectedIds;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again when the fragment is shown from the back stack; reusing
        // rootView keeps the loaded list and avoids a second request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_item, container, false);
            // initView must come first because it creates listView and installs the adapter that
            // init, loadData and setData rely on.
            initView(rootView);
            init(rootView);
            loadData();
        }
        return rootView;
    }

    abstract void init(@NonNull View rootView);

    abstract void loadData();

    abstract ArrayAdapter makeAdapter();

    abstract void onReachedEnd();

    abstract void requestSearchKeyword(String searchKeyword);

    abstract void cancelSearchKeyword();

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }

    /**
     * E.g. {3, 15, 8} gives "3,15,8"; null or empty input gives null, never an empty string.
     */
    static String makeSelectedIdsString(long[] selectedIds) {
        String selectedIdsString = null;
        if (selectedIds != null && selectedIds.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectedIds.length; i++) {
                sb.append(String.valueOf(selectedIds[i]));
                if (i + 1 < selectedIds.length) {
                    sb.append(",");
                }
            }
            selectedIdsString = sb.toString();
        }
        return selectedIdsString;
    }

    /**
     * Tokens that are not numbers are skipped, so "3,x,8" gives {3, 8}. If nothing parses, or the
     * input is null or empty, the result is null.
     */
    long[] parseSelectedIds(String selectedIdsValue) {
        long[] selectedIds = null;
        if (selectedIdsValue != null && selectedIdsValue.length() > 0) {
            String[] ids = selectedIdsValue.split(",");
            List<Long> list = new ArrayList<>();
            for (String s : ids) {
                try {
                    list.add(Long.parseLong(s));
                } catch (NumberFormatException e) {
                    /**NOP*/
                }
            }
            if (list.size() > 0) {
                selectedIds = new long[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    selectedIds[i] = list.get(i);
                }
            }
        }
        return selectedIds;
    }

    SearchView getSearchView() {
        return searchView;
    }

    void setData(List<T> response, int limit, long fromId) {
        // A negative from id marks a first page, which replaces the contents; any other value
        // appends.
        if (fromId < 0) {
            items.clear();
        }
        if (response != null && response.size() > 0) {
            items.addAll(response);
        }
        // A negative limit leaves reachedEnd as it is, for lists that are not paged; a null
        // response counts as the end.
        if (limit >= 0) {
            reachedEnd = response == null || response.size() < limit;
        }
        // getAdapter unwraps the footer wrapper; if no ArrayAdapter is found, only visibility is
        // updated.
        ArrayAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateListVisibility();
    }

    void setupApiManager() {
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        // The listener is set again on every call, so the manager keeps reporting to this
        // fragment.
        apiManager.setListener(this);
    }

    void resetList() {
        reachedEnd = false;
        items.clear();
        getAdapter().notifyDataSetChanged();
        noDataTextView.setVisibility(View.GONE);
        // The list is made invisible and the empty text hidden, so neither stale rows nor the
        // no-data message show until the next setData.
        listView.setVisibility(View.INVISIBLE);
    }

    private void initView(View rootView) {
        setTitleBar((IDTTitleBar)rootView.findViewById(R.id.title_bar));
        noDataTextView = (TextView)rootView.findViewById(R.id.no_data_text_view);
        listView = (ListView)rootView.findViewById(R.id.list_view);

        // Adds a blank footer as tall as the menu button, marked not selectable so taps on it
        // produce no item click.
        if (getMenuButton() != null) {
            View footer = new View(rootView.getContext());
            footer.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.backBlue));
            footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getMenuButton().getHeight()));
            listView.addFooterView(footer, null, false);
        }

        listView.setOnItemClickListener(this);
        // The adapter is set after the footer, so the ListView wraps it in a
        // HeaderViewListAdapter, which getAdapter must unwrap.
        listView.setAdapter(makeAdapter());
        listView.setOnScrollListener(this);

        searchView = (SearchView)rootView.findViewById(R.id.search_view);
        searchView.setSearchViewListener(new SearchView.SearchViewListener() {
            @Override
            public void setSearchWord(String searchWord) {
                // Focus is cleared before forwarding the search, for both search and cancel.
                searchView.clearFocus();
                requestSearchKeyword(searchWord);
            }
            @Override
            public void searchCanceled() {
                searchView.clearFocus();
                cancelSearchKeyword();
            }
        });
    }

    private ArrayAdapter getAdapter() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof ArrayAdapter) {
            return (ArrayAdapter) adapter;
        } else if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = ((HeaderViewListAdapter) adapter);
            if (headerViewListAdapter.getWrappedAdapter() instanceof ArrayAdapter) {
                return (ArrayAdapter) headerViewListAdapter.getWrappedAdapter();
            }
        }
        return null;
    }

    private void updateListVisibility() {
        if (items.size() > 0) {
            noDataTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noDataTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Bottom means the last row is visible, e.g. 10 + 8 == 18; totalItemCount includes the
        // footer, so this is true when the footer shows.
        boolean bottom = totalItemCount == (firstVisibleItem + visibleItemCount);
        // This runs on every scroll callback while at the bottom, so onReachedEnd must tolerate
        // repeated calls; items.size() > 0 keeps an empty list from triggering a load.
        if (items.size() > 0 && bottom && !reachedEnd) {
            onReachedEnd();
        }
    }
}
