/*
 * Last step of the medal arcade selection. It lists arcades under the medal header and title, and
 * a tapped arcade is handed back as a result instead of opening another page. A search word opens
 * a new medal arcade search page.
 */
package jp.co.calsazo.templateproject.ui.fragment.arcade;

import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Arcade;
import jp.co.calsazo.templateproject.ui.fragment.medal.MedalAddUserFragment;

/**
 * メダル用店舗選択画面
 */
public class MedalSelectArcadesFragment extends SelectArcadesBaseFragment {

    public static MedalSelectArcadesFragment makeFragment(Uri uri){
        MedalSelectArcadesFragment fragment = new MedalSelectArcadesFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("メダル_店舗選択");
    }

    @Override
    View makeHeaderView() {
        return View.inflate(getContext(), R.layout.view_select_medal_arcade_header, null);
    }

    @Override
    String getTitle() {
        return getString(R.string.title_medal_select_arcade);
    }

    @Override
    void selectedItem(Arcade arcade) {
        if(null!=arcade) {
            // The arcade goes into the result map under SELECTED_ARCADE_DATA, and the back stack
            // is then unwound to MedalAddUserFragment; a null arcade does nothing.
            Map<String, Object> result = new HashMap<>();
            result.put("SELECTED_ARCADE_DATA", arcade);
            setResultData(result);
            goBackFragment(MedalAddUserFragment.class);
        }
    }

    @Override
    void showSearchResultNewPage(String word) {
        showMedalSelectArcade(word);
    }
}
