package jp.co.calsazo.templateproject.ui.fragment.webview;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;

public class UsageGuideFragment extends WebViewFragment {

    public static UsageGuideFragment makeFragment() {
        UsageGuideFragment week = new UsageGuideFragment();
        week.url = WebUrl.USAGE_GUIDE;
        week.title = PlatoApplication.getContext().getString(R.string.menu_title_usage_guide);
        week.screenName = "利用ガイド";
        return week;
    }
}
