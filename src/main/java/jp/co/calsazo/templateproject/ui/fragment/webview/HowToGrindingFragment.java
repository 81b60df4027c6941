/*
 * Factory for a web view screen on the guide path /guide/exp/how-to-grinding/ of the web domain,
 * setting the inherited url, title from resources and screen name.
 */
package jp.co.calsazo.templateproject.ui.fragment.webview;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;

public class HowToGrindingFragment extends WebViewFragment {

    public static HowToGrindingFragment makeFragment() {
        HowToGrindingFragment fragment = new HowToGrindingFragment();
        fragment.url = WebUrl.HOW_TO_GRINDING;
        fragment.title = PlatoApplication.getContext().getString(R.string.menu_title_how_to_grinding);
        fragment.screenName = "ケイケンチの稼ぎ方";
        return fragment;
    }
}
