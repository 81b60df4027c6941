/*
 * Base screen for picking an arcade level by level. onCreateView inflates the shared layout once,
 * then calls initView, the subclass's init and startLoadData in that order, so the title bar, list
 * and search view exist before subclasses use them. Subclasses fetch through apiRequest, which
 * allows one request at a time. The matching callback passes the response to receivedResponse and
 * then shows either the list or the no-data text, depending on whether data is empty. Search input
 * and cancel from the search view are forwarded to the abstract onRequestSearch and
 * onCancelSearch.
 */
package jp.co.calsazo.templateproject.ui.fragment.arcade;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.SearchView;
import jp.co.calsazo.templateproject.ui.view.adapter.HeaderListView;

public abstract class SelectArcadeBaseFragment<T> extends ScrollBaseFragment implements ApiManagerListener{
    HeaderListView listView;
    SearchView searchView;
    /**
     * Kept across view recreation, so the inflated layout and the loaded list are reused instead
     * of rebuilt.
     */
    View rootView;
    /**
     * Read from the from_view_id query parameter and passed on into each following page's query.
     */
    String fromViewId;

    private TextView noDataTextView;

    /**
     * The request in flight, or null; callbacks compare against it by identity and clear it when
     * done.
     */
    ApiRequest request;
    private ApiManager apiManager;

    /**
     * Final list shared with the adapter, so subclasses fill it in place and then notify the
     * adapter.
     */
    final List<T> data = new ArrayList<>();

    ArrayAdapter<T> arrayAdapter;

    void setFromViewId(Uri uri){
        if(null != uri){
            fromViewId = uri.getQueryParameter("from_view_id");
        }
    }

    abstract void init();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a second call the cached view is returned, so init and startLoadData run only once
        // per fragment instance.
        if(null != rootView){
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_select_arcade, container, false);
        initView(rootView);
        init();
        startLoadData();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(null != searchView){
            searchView.clearFocus();
        }
    }

    void apiRequest(@NonNull ApiRequest request){
        // While a request is pending, a new one is dropped without notice.
        if(null != this.request){
            return;
        }
        if(null == apiManager){
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
        this.request = request;
        if(apiManager.request(this.request)){
            showIndicator();
        }else{
            // Cleared when the manager refuses the request, so a later apiRequest is not blocked.
            this.request = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    void showSelectArcade(String word){
        Map<String, String> param = SelectArcadesFragment.makeQueryParam(word, fromViewId);
        pageChange(IDTPageUrlManager.makeUrl("select_arcade", param));
    }

    void showMedalSelectArcade(String word){
        Map<String, String> param = MedalSelectArcadesFragment.makeQueryParam(word, fromViewId);
        pageChange(IDTPageUrlManager.makeUrl("medal_select_arcade", param));
    }

    /**
     * The list is made INVISIBLE rather than GONE, so it keeps its space while hidden, and the
     * no-data text is hidden too.
     */
    void resetListVisibility(){
        noDataTextView.setVisibility(View.GONE);
        listView.setVisibility(View.INVISIBLE);
    }

    private void initView(@NonNull final View view){
        setTitleBar((IDTTitleBar)view.findViewById(R.id.title_bar));
        searchView = view.findViewById(R.id.search_view);
        searchView.setSearchViewListener(new SearchView.SearchViewListener() {
            @Override
            public void setSearchWord(String word) {
                searchView.clearFocus();
                onRequestSearch(word);
            }

            @Override
            public void searchCanceled() {
                searchView.clearFocus();
                onCancelSearch();
            }
        });

        listView = view.findViewById(R.id.list_view);
        View headerView = makeHeaderView();
        if(null != headerView){
            // The header is added as not selectable, as the footer below is.
            listView.addHeaderView(headerView, null, false);
        }
        listView.setOnScrollListener(this);
        // A blank footer as tall as the menu button, in the backBlue color, lets the last rows
        // scroll up past that height.
        if(null != getMenuButton()){
            View footer = new View(view.getContext());
            footer.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.backBlue));
            footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getMenuButton().getHeight()));
            listView.addFooterView(footer, null, false);
        }
        noDataTextView = view.findViewById(R.id.no_data_text_view);
    }


    abstract View makeHeaderView();

    private void updateListViewVisibility(){
        // An empty list hides the list entirely (GONE) and shows the no-data text.
        if(null != data && 0<data.size()){
            noDataTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else{
            noDataTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    abstract void onRequestSearch(String word);
    abstract void onCancelSearch();

    abstract String getTitle();
    abstract void startLoadData();
    abstract void receivedResponse(@NonNull ApiRequest request, @NonNull ApiResponse response);

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        if(request == this.request){
            // receivedResponse runs before the visibility update, so the new data decides which
            // view is shown.
            receivedResponse(request, response);
            updateListViewVisibility();
            dismissIndicator();
            this.request = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError error) {
        if(request == this.request){
            dismissIndicator();
            showErrorDialog(error);
            this.request = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int code) {
        if(request == this.request){
            dismissIndicator();
            // No dialog is shown when toLogout handles the code.
            if(!toLogout(code)) {
                showErrorDialog(code);
            }
            this.request = null;
        }
    }

}
