/*
 * Prefecture list for the medal flow. It reuses the prefecture base screen with the medal header
 * and title, and tapping a prefecture opens the medal arcade list for it, passing the prefecture
 * and from_view_id along as query parameters. A typed search word goes to the medal arcade search
 * instead.
 */
package jp.co.calsazo.templateproject.ui.fragment.arcade;

import android.net.Uri;
import android.view.View;

import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Prefecture;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;

public class MedalSelectArcadePrefectureFragment extends SelectArcadePrefectureBaseFragment{
    public static MedalSelectArcadePrefectureFragment makeFragment(Uri uri){
        MedalSelectArcadePrefectureFragment fragment = new MedalSelectArcadePrefectureFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("メダル_都道府県選択");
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
    void selectedItem(Prefecture prefecture) {
        showSelectArcade(prefecture);
    }

    @Override
    void onRequestSearch(String word) {
        showMedalSelectArcade(word);
    }

    private void showSelectArcade(Prefecture prefecture){
        // A null prefecture leads nowhere. The query is built by
        // SelectArcadesFragment.makeQueryParam but is sent to the medal_select_arcade page.
        if(null!=prefecture) {
            Map<String, String> param = SelectArcadesFragment.makeQueryParam(prefecture, fromViewId);
            pageChange(IDTPageUrlManager.makeUrl("medal_select_arcade", param));
        }
    }
}
