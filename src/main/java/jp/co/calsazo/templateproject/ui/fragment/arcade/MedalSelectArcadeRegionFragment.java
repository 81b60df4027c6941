/*
 * Region list for the medal flow. It supplies the medal header and title, and a tapped region
 * opens the medal prefecture screen with that region's id, name and the from_view_id as query
 * parameters. A search word skips the region and prefecture steps and goes straight to the medal
 * arcade search.
 */
package jp.co.calsazo.templateproject.ui.fragment.arcade;

import android.net.Uri;
import android.view.View;

import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Region;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;

public class MedalSelectArcadeRegionFragment extends SelectArcadeRegionBaseFragment {
    public static MedalSelectArcadeRegionFragment makeFragment(Uri uri){
        MedalSelectArcadeRegionFragment fragment = new MedalSelectArcadeRegionFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("メダル_地方選択");
    }

    @Override
    void selectedItem(Region region) {
        showSelectPrefecture(region);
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
    void onRequestSearch(String word) {
        showMedalSelectArcade(word);
    }

    private void showSelectPrefecture(Region region){
        // A null region does nothing. The query carries the id, name and from_view_id keys that
        // SelectArcadePrefectureBaseFragment.setQueryParam reads back, here sent to
        // medal_select_arcade_prefecture.
        if(null!=region) {
            Map<String, String> param = SelectArcadePrefectureFragment.makeQueryParam(region, fromViewId);
            pageChange(IDTPageUrlManager.makeUrl("medal_select_arcade_prefecture", param));
        }
    }
}
