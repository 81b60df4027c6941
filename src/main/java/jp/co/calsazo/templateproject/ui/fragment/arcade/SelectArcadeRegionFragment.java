/*
 * Region screen opened from a deep link that leads to the prefecture selection page for the tapped
 * region. A typed search skips the region step and opens the store search results. The link's
 * from_view_id is forwarded into the prefecture page's query, so the later screens know where the
 * flow began.
 */
package jp.co.calsazo.templateproject.ui.fragment.arcade;

import android.net.Uri;
import android.view.View;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.Region;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;

public class SelectArcadeRegionFragment extends SelectArcadeRegionBaseFragment implements ApiManagerListener {

    /**
     * Generate a new instance.
     * @param uri Uri
     * @return instance
     */
    public static SelectArcadeRegionFragment makeFragment(Uri uri) {
        SelectArcadeRegionFragment fragment = new SelectArcadeRegionFragment();
        // Runs before the fragment is shown, so fromViewId is already set when a region is chosen.
        fragment.setQueryParam(uri);
        return fragment;
    }

    private void showSelectPrefecture(Region region) {
        // The prefecture page URL carries both the region and the originating view id.
        String url = IDTPageUrlManager.makeUrl("select_arcade_prefecture", SelectArcadePrefectureFragment.makeQueryParam(region, fromViewId));
        pageChange(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("会員管理_マイゲーセン_地方");
    }

    /**
     * 地方選択
     * @param region 地方
     */
    @Override
    void selectedItem(Region region) {
        // A null region causes no page change.
        if (region != null) {
            showSelectPrefecture(region);
        }
    }

    /**
     * Headerビュー作成
     * @return ViewGroup
     */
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
     * 検索文字列の入力終了を受け取った場合の処理
     * 店舗検索結果の画面に遷移
     * @param query 検索文字列
     */
    @Override
    void onRequestSearch(String query) {
        // The query goes straight to store search, independent of any region.
        showSelectArcade(query);
    }
}
