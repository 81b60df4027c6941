/*
 * Shows a list of game categories fetched in one request and routes a tap either back to the
 * profile screen with a chosen game or on to the game-selection page. makeFragment reads
 * "selected_ids" from the page URI before the base class runs init and then loadData. loadData
 * sends a single GameCategoriesGetRequest and keeps it in request, so the three callbacks act only
 * on that exact object. Categories are not paged: setData gets -1 for both limit and from id,
 * which replaces the list and leaves reachedEnd alone. Search keywords and categories without a
 * game open "select_game", and the selected ids are passed along with them.
 */
package jp.co.calsazo.templateproject.ui.fragment.profile;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.game.GameCategoriesGetRequest;
import jp.co.calsazo.templateproject.http.api.game.GameCategoriesGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Game;
import jp.co.calsazo.templateproject.model.data.GameCategory;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.view.adapter.select.GameCategorySelectAdapter;

public class SelectGameCategoryFragment
        extends SelectItemBaseFragment<GameCategory> {

    /**
     * Key under which the chosen Game is placed in the map given to setResultData.
     */
    public static final String RESULT_GAME_CATEGORY_INFO_KEY =
            "SelectGameCategoryFragment_game_category_info_key";

    /**
     * The request in flight, or null when idle; callbacks compare against it by reference so
     * responses to any other request are ignored.
     */
    private GameCategoriesGetRequest request;

    /**
     * Only "selected_ids" is read from the URI; a null URI yields a fragment with no selection.
     */
    public static SelectGameCategoryFragment makeFragment(Uri uri) {
        SelectGameCategoryFragment fragment = new SelectGameCategoryFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    /**
     * Builds the query that makeFragment reads back, e.g. {3, 7} gives selected_ids="3,7"; null or
     * empty input returns null rather than an empty map.
     */
    public static Map<String, String> makeQuery(long[] selectedIds) {
        if (selectedIds == null || selectedIds.length <= 0) {
            return null;
        }
        Map<String, String> param = null;
        String selectedIdsString = makeSelectedIdsString(selectedIds);
        if (selectedIdsString != null) {
            param = new HashMap<>();
            param.put("selected_ids", selectedIdsString);
        }
        return param;
    }

    /**
     * A missing parameter leaves selectedIds as it was instead of clearing it.
     */
    private void setQueryParam(Uri uri) {
        if (uri == null) {
            return;
        }
        String selectedIdsValue = uri.getQueryParameter("selected_ids");
        if (selectedIdsValue != null) {
            selectedIds = parseSelectedIds(selectedIdsValue);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("プロフィール_マイゲー_カテゴリ選択");
    }

    @Override
    void init(@NonNull View rootView) {
        getTitleBar().setTitle(getString(R.string.title_select_game));
    }

    @Override
    void loadData() {
        loadGameCategories();
    }

    private void loadGameCategories() {
        request = new GameCategoriesGetRequest();
        // setupApiManager must run first because it creates the manager on first use and registers
        // this fragment as the listener.
        setupApiManager();
        if (apiManager.request(request)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            request = null;
        }
    }

    @Override
    ArrayAdapter makeAdapter() {
        Context context = getContext();
        return (context != null ? new GameCategorySelectAdapter(context, items, selectedIds) : null);
    }

    @Override
    void requestSearchKeyword(String searchKeyword) {
        // Searching on this screen always leaves it for the game list, carrying the keyword and
        // the current selection.
        showSelectGame(searchKeyword);
    }

    @Override
    void cancelSearchKeyword() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside items, such as a negative one, give null and the tap is ignored.
        GameCategory gameCategory = getGameCategory(position);
        if (gameCategory == null) {
            return;
        }
        // A category with a game id above zero stands for a single game and is returned directly;
        // zero or less opens the game list for that category.
        if (gameCategory.getGameId() > 0) {
            Map<String, Object> resultData = new HashMap<>();
            try {
                Game game = new Game(gameCategory);
                resultData.put(RESULT_GAME_CATEGORY_INFO_KEY, game);
                setResultData(resultData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            goBackFragment(ProfileFragment.class);
        } else {
            showSelectGame(gameCategory);
        }
    }

    @Override
    void onReachedEnd() {

    }

    /** 商品選択画面へ推移*/
    private void showSelectGame(String keyword) {
        Map<String, String> query = SelectGameFragment.makeQuery(keyword, selectedIds);
        String url = IDTPageUrlManager.makeUrl("select_game", query);
        pageChange(url);
    }

    /** 遷移時にカテゴリ情報を渡す*/
    private void showSelectGame(GameCategory gameCategory) {
        Map<String, String> query = SelectGameFragment.makeQuery(gameCategory, selectedIds);
        String url = IDTPageUrlManager.makeUrl("select_game", query);
        pageChange(url);
    }

    /**
     * Bounds check shared by click handling; it keeps an out-of-range position from throwing.
     */
    private GameCategory getGameCategory(int position) {
        if (position >= 0 && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest apiRequest, @NonNull ApiResponse apiResponse) {
        if (request == apiRequest) {
            if (apiResponse instanceof GameCategoriesGetResponse) {
                GameCategoriesGetResponse response = (GameCategoriesGetResponse) apiResponse;
                // A from id of -1 makes setData clear items before adding, and a limit of -1
                // leaves reachedEnd unchanged.
                setData(response.getGameCategories(), -1, -1);
            }
            // The indicator is dismissed and the request released even if the response has an
            // unexpected type.
            dismissIndicator();
            request = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest apiRequest, @NonNull ApiError apiError) {
        if (request == apiRequest) {
            dismissIndicator();
            showErrorDialog(apiError);
            request = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest apiRequest, int errorCode) {
        if (request == apiRequest) {
            dismissIndicator();
            // When toLogout returns true for this code, no error dialog is shown.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            request = null;
        }
    }
}
