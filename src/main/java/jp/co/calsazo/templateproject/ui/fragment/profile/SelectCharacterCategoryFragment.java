/*
 * Lets the user pick a character category. The URI's selected_ids parameter is parsed into
 * selectedIds, and loadData fetches every category in a single request with no paging. Tapping a
 * category, or submitting a search keyword, opens the select_character page and carries the
 * selected ids forward. Each response handler acts only on the request held in the request field,
 * then clears it.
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
import jp.co.calsazo.templateproject.http.api.character.CharacterCategoriesGetRequest;
import jp.co.calsazo.templateproject.http.api.character.CharacterCategoriesGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.CharacterCategory;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.view.adapter.select.CharacterCategorySelectAdapter;

public class SelectCharacterCategoryFragment extends SelectItemBaseFragment<CharacterCategory> {

	public static SelectCharacterCategoryFragment makeFragment(Uri uri) {
		SelectCharacterCategoryFragment fragment = new SelectCharacterCategoryFragment();
		fragment.setQueryParam(uri);
		return fragment;
	}

	/**
	 * Returns null rather than an empty map when there are no ids, or when makeSelectedIdsString
	 * gives null.
	 */
	public static Map<String, String> makeQuery(long[] selectedIds) {
		Map<String, String> query = null;
		if (selectedIds != null && selectedIds.length > 0) {
			String selectedIdString = makeSelectedIdsString(selectedIds);
			if(selectedIdString != null) {
				query = new HashMap<>();
				query.put("selected_ids", selectedIdString);
			}
		}

		return query;
	}

	/**
	 * Does nothing for a null URI or a missing parameter, which leaves selectedIds unchanged.
	 */
	private void setQueryParam(Uri uri) {
		if (uri == null) {
			return;
		}

		String selectedIdString = uri.getQueryParameter("selected_ids");
		if (selectedIdString != null) {
			selectedIds = parseSelectedIds(selectedIdString);
		}
	}

	/**
	 * The request currently awaiting a response; callbacks compare against it by identity.
	 */
	private CharacterCategoriesGetRequest request;

	@Override
	public void onResume() {
		super.onResume();
		sendScreenEvent("プロフィール_マイキャラ_カテゴリ選択");
	}

	@Override
	void init(@NonNull View rootView) {
		getTitleBar().setTitle(getString(R.string.title_select_character));
	}

	@Override
	void loadData() {
		loadCharacterCategory();
	}

	@Override
	ArrayAdapter makeAdapter() {
		// Returns null when the fragment has no context.
		Context context = getContext();
		if (context != null) {
			return new CharacterCategorySelectAdapter(context, items);
		}
		return null;
	}

	@Override
	void onReachedEnd() {
	}

	@Override
	void requestSearchKeyword(String keyword) {
		showSelectCharacter(keyword);
	}

	@Override
	void cancelSearchKeyword() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An out-of-range position yields null, which showSelectCharacter ignores.
		showSelectCharacter(getCategory(position));
	}

	private void showSelectCharacter(String keyword) {
		pageChange(IDTPageUrlManager.makeUrl("select_character", SelectCharacterFragment.makeQuery(keyword, selectedIds)));
	}

	private void showSelectCharacter(CharacterCategory category) {
		if (category == null) {
			return;
		}
		pageChange(IDTPageUrlManager.makeUrl("select_character", SelectCharacterFragment.makeQuery(category, selectedIds)));
	}

	private CharacterCategory getCategory(int index) {
		if (items.size() > index && index >= 0) {
			return items.get(index);
		}
		return null;
	}

	/**
	 * There is no in-flight check here; a new call replaces the field, so the earlier response
	 * fails the identity test and is ignored.
	 */
	private void loadCharacterCategory() {
		request = new CharacterCategoriesGetRequest();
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
		if (response instanceof CharacterCategoriesGetResponse) {
			// Passes -1 for both limit and fromId because this list is loaded in a single request.
			setData(((CharacterCategoriesGetResponse) response).getCharacterCategories(), -1, -1);
		}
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
			return;
		}
		dismissIndicator();
		// The error dialog is shown only when toLogout returns false.
		if (!toLogout(errorCode)) {
			showErrorDialog(errorCode);
		}
		this.request = null;
	}
}
