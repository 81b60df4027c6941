/*
 * Prefecture list for the regular (non-medal) arcade selection flow. It supplies the regular
 * header and title, a tapped prefecture opens the select_arcade page for it with the from_view_id
 * carried along, and a search word goes to the arcade search.
 */
package jp.co.calsazo.templateproject.ui.fragment.arcade;

import android.net.Uri;
import android.view.View;

import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Prefecture;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;

public class SelectArcadePrefectureFragment extends SelectArcadePrefectureBaseFragment {

    public static SelectArcadePrefectureFragment makeFragment(Uri uri){
        SelectArcadePrefectureFragment fragment = new SelectArcadePrefectureFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("会員管理_マイゲーセン_都道府県");
    }

    @Override
    void selectedItem(Prefecture prefecture) {
        showSelectArcade(prefecture);
    }

    private void showSelectArcade(Prefecture prefecture){
        // A null prefecture does nothing. onRequestSearch calls the String overload of
        // showSelectArcade inherited from SelectArcadeBaseFragment, not this one.
        if(null!=prefecture) {
            Map<String, String> param = SelectArcadesFragment.makeQueryParam(prefecture, fromViewId);
            pageChange(IDTPageUrlManager.makeUrl("select_arcade", param));
        }
    }

    @Override
    String getTitle() {
        return getString(R.string.title_select_arcade);
    }

    @Override
    View makeHeaderView() {
        return View.inflate(getContext(), R.layout.view_select_arcade_header, null);
    }

    @Override
    void onRequestSearch(String word) {
        showSelectArcade(word);
    }
}
