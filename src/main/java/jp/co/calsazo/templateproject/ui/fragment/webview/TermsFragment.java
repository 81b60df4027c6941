package jp.co.calsazo.templateproject.ui.fragment.webview;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;

public class TermsFragment extends WebViewFragment{

    public static TermsFragment makeFragment() {
        TermsFragment week = new TermsFragment();
        week.url = WebUrl.TERMS;
        week.title = PlatoApplication.getContext().getString(R.string.menu_title_terms);
        week.screenName = "利用規約";
        return week;
    }

}
