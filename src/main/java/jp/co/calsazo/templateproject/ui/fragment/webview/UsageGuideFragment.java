/*
 * Factory for a web view screen on the /guide/ page of the web domain, filling the inherited url,
 * the resource title and the analytics screen name.
 */
package jp.co.calsazo.templateproject.ui.fragment.webview;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;

public class UsageGuideFragment extends WebViewFragment {

    public static UsageGuideFragment makeFragment() {
        UsageGuideFragment fragment = new UsageGuideFragment();
        fragment.url = WebUrl.USAGE_GUIDE;
        fragment.title = PlatoApplication.getContext().getString(R.string.menu_title_usage_guide);
        fragment.screenName = "利用ガイド";
        return fragment;
    }
}
