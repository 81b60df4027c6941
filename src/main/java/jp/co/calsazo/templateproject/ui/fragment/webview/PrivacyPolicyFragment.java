/*
 * Factory for a web view screen on the /privacy/ page of the web domain, filling the inherited
 * url, resource title and analytics screen name before the fragment is shown.
 */
package jp.co.calsazo.templateproject.ui.fragment.webview;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;

public class PrivacyPolicyFragment extends WebViewFragment{

    public static PrivacyPolicyFragment makeFragment() {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        fragment.url = WebUrl.PRIVACY_POLICY;
        fragment.title = PlatoApplication.getContext().getString(R.string.menu_title_privacy_policy);
        fragment.screenName = "プライバシーポリシー";
        return fragment;
    }

}
