/*
 * Lets the user pick a character from a list loaded LIMIT items at a time. It opens in one of two
 * modes: category mode, with an id and name taken from the URI, or keyword mode. The previously
 * selected ids are carried along in both. loadCharacter builds the request, giving the keyword
 * priority over the category. onReachedEnd continues paging from the id of the last character
 * held. Tapping a character stores it as result data under RESULT_CHARACTER_INFO_KEY and returns
 * to ProfileFragment.
 */
package jp.co.calsazo.templateproject.ui.fragment.profile;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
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
import jp.co.calsazo.templateproject.http.api.character.CharactersGetRequest;
import jp.co.calsazo.templateproject.http.api.character.CharactersGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Character;
import jp.co.calsazo.templateproject.model.data.CharacterCategory;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.view.adapter.select.CharacterSelectAdapter;

public class SelectCharacterFragment extends SelectItemBaseFragment<Character> {

	public static final String RESULT_CHARACTER_INFO_KEY = "SelectItemBaseFragment_character_info_key";

	/**
	 * The page size is read once, when the class loads, from an integer resource through the
	 * application context.
	 */
	private final static int LIMIT = PlatoApplication.getContext().getResources().getInteger(R.integer.profile_character_get_request_limit);
	/**
	 * -1 means no category; keyword requests always send -1 in this position.
	 */
	private long categoryId = -1;
	private String name = null;
	private String keyword = null;

	/**
	 * selected_ids is added whenever selectedIds is non-null, so the method returns null only when
	 * both arguments are null.
	 */
	public static Map<String, String> makeQuery(String keyword, long[] selectedIds) {
		Map<String, String> query = new HashMap<>();
		if (keyword != null) {
			query.put("keyword", keyword);
		}
		String selectedIdString = makeSelectedIdsString(selectedIds);
		if (selectedIds != null) {
			query.put("selected_ids", selectedIdString);
		}

		if (query.size() > 0) {
			return query;
		} else {
			return null;
		}
	}

	/**
	 * The category name travels in the query; a non-null name later sets the title and selects
	 * category mode.
	 */
	public static Map<String, String> makeQuery(CharacterCategory category, long[] selectedIds) {
		Map<String, String> query = new HashMap<>();
		String selectedIdString = makeSelectedIdsString(selectedIds);
		if (selectedIds != null) {
			query.put("selected_ids", selectedIdString);
		}
		if (category != null) {
			query.put("id", String.valueOf(category.getId()));
			query.put("name", category.getName());
		}

		if (query.size() > 0) {
			return query;
		} else {
			return null;
		}
	}

	public static SelectCharacterFragment makeFragment(Uri uri) {
		SelectCharacterFragment fragment = new SelectCharacterFragment();
		fragment.setQueryParam(uri);
		return fragment;
	}

	private void setQueryParam(Uri uri) {
		if (uri == null) {
			return;
		}

		String paramString = uri.getQueryParameter("id");
		if (paramString != null) {
			categoryId = Long.parseLong(paramString);
		}

		// A non-null name puts the fragment in category mode, which changes how search and cancel
		// behave.
		name = uri.getQueryParameter("name");

		keyword = uri.getQueryParameter("keyword");

		String selectedIdString = uri.getQueryParameter("selected_ids");
		if (selectedIdString != null) {
			selectedIds = parseSelectedIds(selectedIdString);
		}
	}

	private CharactersGetRequest request;

	@Override
	public void onResume() {
		super.onResume();
		sendScreenEvent("プロフィール_マイキャラ_作品選択");
	}

	@Override
	void init(@NonNull View rootView) {
		if (name != null) {
			getTitleBar().setTitle(name);
		} else {
			getTitleBar().setTitle(getString(R.string.title_select_character));
		}
		// Prefills the search box with the keyword from the URI.
		if (keyword != null) {
			getSearchView().setWord(keyword);
		}
	}

	@Override
	void loadData() {
		loadCharacter(-1);
	}

	@Override
	ArrayAdapter makeAdapter() {
		Context context = getContext();
		if (context != null) {
			return new CharacterSelectAdapter(context, items, selectedIds);
		}
		return null;
	}

	@Override
	void onReachedEnd() {
		// On an empty list, index -1 gives null, and no page is requested.
		Character character = getCharacter(items.size() - 1);
		if (character != null) {
			loadCharacter(character.getId());
		}
	}

	@Override
	void requestSearchKeyword(String searchWord) {
		// In category mode, a search opens a new keyword page instead of replacing this list.
		if (name != null) {
			pageChange(IDTPageUrlManager.makeUrl("select_character", makeQuery(searchWord, selectedIds)));
		} else {
			keyword = searchWord;
			// Dropping the pending request lets loadCharacter's guard pass and makes the old
			// response fail the identity check.
			if (request != null) {
				dismissIndicator();
				request = null;
			}
			resetList();
			loadCharacter(-1);
		}
	}

	@Override
	void cancelSearchKeyword() {
		// Only keyword mode closes the page on cancel; category mode stays put.
		if (name == null) {
			goBack();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Character character = getCharacter(position);
		if (character != null) {
			Map<String, Object> data = new HashMap<>();
			data.put(RESULT_CHARACTER_INFO_KEY, character);
			setResultData(data);
		}
		// Navigation back happens even for an out-of-range position; in that case no result is
		// set.
		goBackFragment(ProfileFragment.class);
	}

	private Character getCharacter(int index) {
		if (items.size() > index && index >= 0) {
			return items.get(index);
		}
		return null;
	}

	private void loadCharacter(long fromId) {
		if (request != null) {
			return;
		}
		// A keyword search ignores the category and sends -1 in its place.
		if (keyword != null) {
			request = new CharactersGetRequest(LIMIT, fromId, -1, keyword);
		} else {
			request = new CharactersGetRequest(LIMIT, fromId, categoryId, null);
		}

		setupApiManager();

		if (apiManager.request(request)) {
			showIndicator();
		} else {
			showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
			request = null;
		}
	}

	@Override
	public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
		if (this.request != request) {
			return;
		}
		dismissIndicator();
		if (response instanceof CharactersGetResponse) {
			// The request's own limit and fromId are passed so setData can tell a first page from
			// a later one and detect the end; this.request is read before it is cleared.
			setData(((CharactersGetResponse) response).getCharacters(), this.request.getLimit(), this.request.getFromId());
		}

		// The Handler posts to the current thread's looper, so clearFocus runs after this callback
		// completes.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				getSearchView().clearFocus();
			}
		});
		this.request = null;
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
			// Failures for any request other than the current one are ignored.
			return;
		}
		dismissIndicator();
		if (!toLogout(errorCode)) {
			showErrorDialog(errorCode);
		}
		this.request = null;
	}
}
