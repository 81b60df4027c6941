/*
 * Lists games for the profile's game selection, either within one category or matching a search
 * keyword, and loads them one page of LIMIT items at a time. makeQuery builds the URI query that
 * makeFragment and setQueryParam later read back into categoryId, name, keyword and selectedIds.
 * loadGame allows at most one GamesGetRequest at a time and keeps it in request. Scrolling to the
 * bottom calls onReachedEnd, which asks for the page after the last loaded game's id, and setData
 * appends that page and decides whether more remain. When a keyword is present it is used instead
 * of the category id, and a tapped game is returned to ProfileFragment as result data.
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

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.game.GamesGetRequest;
import jp.co.calsazo.templateproject.http.api.game.GamesGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Game;
import jp.co.calsazo.templateproject.model.data.GameCategory;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.view.adapter.select.GameSelectAdapter;

public class SelectGameFragment
        extends SelectItemBaseFragment<Game> {

    public static final String RESULT_GAME_INFO_KEY =
            "SelectGameFragment_game_info_key";

    /**
     * Page size, read once from resources when the class loads; it is also the count below which a
     * page marks the end of the list.
     */
    private static final int LIMIT = PlatoApplication.getContext().getResources().getInteger(R.integer.profile_game_get_request_limit);

    /**
     * Category name from the URI. When it is non-null the screen was opened for a category: it
     * becomes the title and changes how search and cancel behave.
     */
    private String name;
    /**
     * Stays 0 when the URI has no "id".
     */
    private long categoryId;
    /**
     * Search word. When set, it overrides categoryId in loadGame.
     */
    private String keyword;

    private GamesGetRequest request;

    /**
     * E.g. a category with id 12 and selection {5} gives name, id="12" and selected_ids="5"; with
     * no category and no selection the result is null.
     */
    public static Map<String, String> makeQuery(GameCategory gameCategory, long[] selectedIds) {
        Map<String, String> param = new HashMap<>();
        if (gameCategory != null) {
            param.put("name", gameCategory.getName());
            param.put("id", String.valueOf(gameCategory.getId()));
        }
        String selectedIdsString = makeSelectedIdsString(selectedIds);
        if (selectedIdsString != null) {
            param.put("selected_ids", selectedIdsString);
        }
        return (param.size() > 0 ? param : null);
    }

    /**
     * A null keyword is left out, so a null keyword with no selected ids returns null.
     */
    public static Map<String, String> makeQuery(String keyword, long[] selectedIds) {
        Map<String, String> param = new HashMap<>();
        if (keyword != null) {
            param.put("keyword", keyword);
        }
        String selectedIdsString = makeSelectedIdsString(selectedIds);
        if (selectedIdsString != null) {
            param.put("selected_ids", selectedIdsString);
        }
        return (param.size() > 0 ? param : null);
    }

    public static SelectGameFragment makeFragment(Uri uri) {
        SelectGameFragment fragment = new SelectGameFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    private void setQueryParam(Uri uri) {
        if (uri == null) {
            return;
        }
        String idValue = uri.getQueryParameter("id");
        if (idValue != null) {
            categoryId = Long.parseLong(idValue);
        }
        // Absent parameters leave name and keyword null, which is what init and the search
        // handlers test.
        name = uri.getQueryParameter("name");
        keyword = uri.getQueryParameter("keyword");
        String selectedIdsValue = uri.getQueryParameter("selected_ids");
        if (selectedIdsValue != null) {
            selectedIds = parseSelectedIds(selectedIdsValue);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("プロフィール_マイゲー_商品選択");
    }

    @Override
    void init(@NonNull View rootView) {
        if (name != null) {
            getTitleBar().setTitle(name);
        } else {
            getTitleBar().setTitle(getString(R.string.title_select_game));
        }
        if (keyword != null) {
            getSearchView().setWord(keyword);
        }
    }

    @Override
    void loadData() {
        // A from id of -1 asks for the first page and later makes setData replace the list.
        loadGame(-1);
    }

    private void loadGame(long fromId) {
        // Ignores calls while a request is pending. onScroll fires repeatedly while the bottom is
        // visible, and this keeps duplicate page loads from being sent.
        if (request != null) {
            return;
        }
        if (keyword != null) {
            // Keyword searches pass -1 as the category, so any categoryId from the URI is not
            // used.
            request = new GamesGetRequest(LIMIT, fromId, -1, keyword);
        } else {
            request = new GamesGetRequest(LIMIT, fromId, categoryId, null);
        }
        setupApiManager();
        if (apiManager.request(request)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            // No callback will come for a refused request, so it is released here.
            request = null;
        }
    }

    @Override
    ArrayAdapter makeAdapter() {
        Context context = getContext();
        return (context != null ? new GameSelectAdapter(context, items, selectedIds) : null);
    }

    @Override
    void onReachedEnd() {
        // The last loaded game's id is the cursor for the next page; with no items getGame(-1)
        // returns null and nothing is loaded.
        Game game = getGame(items.size() - 1);
        if (game != null) {
            loadGame(game.getId());
        }
    }

    @Override
    void requestSearchKeyword(String searchKeyword) {
        // On a category page a search opens a new keyword page that drops the category; on a
        // keyword page the search reruns in place.
        if (name != null) {
            String url = IDTPageUrlManager.makeUrl(
                    "select_game", makeQuery(searchKeyword, selectedIds));
            pageChange(url);
        } else {
            keyword = searchKeyword;
            // Dropping the reference to a pending request makes its late response fail the
            // identity check in the callbacks, so it cannot mix into the new results.
            if (request != null) {
                dismissIndicator();
                request = null;
            }
            resetList();
            loadGame(-1);
        }
    }

    @Override
    void cancelSearchKeyword() {
        // Cancelling leaves a keyword page; on a category page it does nothing.
        if (name == null) {
            goBack();
        }
    }

    private Game getGame(int position) {
        if (items.size() > position && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For an out-of-range position no result is set, but the screen still returns to
        // ProfileFragment.
        Game game = getGame(position);
        if (game != null) {
            Map<String, Object> resultData = new HashMap<>();
            resultData.put(RESULT_GAME_INFO_KEY, game);
            setResultData(resultData);
        }
        goBackFragment(ProfileFragment.class);
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest apiRequest, @NonNull ApiResponse apiResponse) {
        if (request == apiRequest) {
            if (apiResponse instanceof GamesGetResponse) {
                GamesGetResponse response = (GamesGetResponse) apiResponse;
                // Passes the page size and cursor of the request that produced these games. For
                // example, with LIMIT 20 a page of 13 marks reachedEnd, and a from id of -1
                // replaces the list instead of appending.
                setData(response.getGames(), request.getLimit(), request.getFromId());
            }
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
            // When toLogout handles the code, no dialog is shown.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            request = null;
        }
    }
}
