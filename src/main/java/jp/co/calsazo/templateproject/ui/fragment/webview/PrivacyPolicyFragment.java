package jp.co.calsazo.templateproject.ui.fragment.webview;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;

public class PrivacyPolicyFragment extends WebViewFragment{

    public static PrivacyPolicyFragment makeFragment() {
        PrivacyPolicyFragment week = new PrivacyPolicyFragment();
        week.url = WebUrl.PRIVACY_POLICY;
        week.title = PlatoApplication.getContext().getString(R.string.menu_title_privacy_policy);
        week.screenName = "プライバシーポリシー";
        return week;
    }

}
