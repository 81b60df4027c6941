/*
 * Factory for a web view screen on the signup guide path /guide/nyutaikai/touroku/ of the web
 * domain, filling the inherited url, resource title and analytics screen name.
 */
package jp.co.calsazo.templateproject.ui.fragment.webview;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;

/**
 * 登録時の利用ガイド画面
 */
public class SignupUsageGuideViewController extends WebViewFragment {

    public static SignupUsageGuideViewController makeFragment() {
        SignupUsageGuideViewController fragment = new SignupUsageGuideViewController();
        fragment.url = WebUrl.SIGNUP_USAGE_GUIDE;
        fragment.title = PlatoApplication.getContext().getString(R.string.title_signup_usage_guide);
        fragment.screenName = "会員管理_利用ガイド";
        return fragment;
    }
}
