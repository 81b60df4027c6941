/*
 * Factory for a web view screen on the fixed absolute WebUrl.GOODS address, setting the inherited
 * url, the title from a string resource and the analytics screen name.
 */
package jp.co.calsazo.templateproject.ui.fragment.webview;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;

/**
 * 景品画面
 */
public class GoodsFragment extends WebViewFragment {


    public static GoodsFragment makeFragment() {
        GoodsFragment fragment = new GoodsFragment();
        fragment.url = WebUrl.GOODS;
        fragment.title = PlatoApplication.getContext().getString(R.string.title_goods);
        fragment.screenName = "景品";
        return fragment;
    }

}
