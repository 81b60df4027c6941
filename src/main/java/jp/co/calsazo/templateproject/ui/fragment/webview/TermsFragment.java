/*
 * Factory for a web view screen on the /terms/ page of the web domain, setting the inherited url,
 * resource title and analytics screen name.
 */
package jp.co.calsazo.templateproject.ui.fragment.webview;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;

public class TermsFragment extends WebViewFragment{

    public static TermsFragment makeFragment() {
        TermsFragment fragment = new TermsFragment();
        fragment.url = WebUrl.TERMS;
        fragment.title = PlatoApplication.getContext().getString(R.string.menu_title_terms);
        fragment.screenName = "利用規約";
        return fragment;
    }

}
