/*
 * Store selection screen that returns the tapped arcade to the screen that opened the flow.
 * makeFragment applies the deep-link parameters before display. selectedItem stores the arcade
 * under SELECTED_ARCADE_DATA with setResultData, then goes back to the sign-up screen when
 * fromViewId is signup and to the profile screen otherwise. A new keyword search from a prefecture
 * list opens another store selection page.
 */
package jp.co.calsazo.templateproject.ui.fragment.arcade;

import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Arcade;
import jp.co.calsazo.templateproject.ui.fragment.profile.ProfileFragment;
import jp.co.calsazo.templateproject.ui.fragment.signup.SignupFragment;

/**
 * 店舗選択画面 (マイゲーセンまたはプロフィール店舗)
 *
 */
public class SelectArcadesFragment extends SelectArcadesBaseFragment {

    /**
     * Generate a new instance.
     * @param uri Uri
     * @return a new instance
     */
    public static SelectArcadesFragment makeFragment(Uri uri) {
        SelectArcadesFragment fragment = new SelectArcadesFragment();
        // Deep-link parameters must be set before init runs, because init reads name and keyword
        // for the title and the search box.
        fragment.setQueryParam(uri);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("会員管理_マイゲーセン_店舗");
    }

    @Override
    View makeHeaderView() {
        return View.inflate(getContext(), R.layout.view_select_arcade_header, null);
    }

    /**
     * @return タイトルテキスト
     */
    @Override
    String getTitle() {
        return getString(R.string.title_select_arcade);
    }

    /**
     * 店舗選択
     * @param arcade 選択した店舗
     */
    @Override
    void selectedItem(Arcade arcade) {
        // Null, which getArcade returns past the loaded rows, is ignored and the screen stays
        // open.
        if (arcade != null) {
            Map<String, Object> dataMap = new HashMap<>();
            // The result data is set before going back, so the target screen can read the arcade
            // under SELECTED_ARCADE_DATA.
            dataMap.put(SELECTED_ARCADE_DATA, arcade);
            setResultData(dataMap);
            // Any other source view id, including null, returns to ProfileFragment.
            if ("signup".equals(fromViewId)) {           // 会員登録画面
                goBackFragment(SignupFragment.class);
            } else {
                goBackFragment(ProfileFragment.class);
            }
        }
    }

    /**
     * 新規店舗検索
     * @param word キーワード
     */
    @Override
    void showSearchResultNewPage(String word) {
        // Opens a fresh store selection page for the keyword.
        showSelectArcade(word);
    }
}
