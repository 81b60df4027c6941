/*
 * Factory for a web view screen on the /act-on-specified-commercial-transactions/ page of the web
 * domain, setting the inherited url field, a title taken from string resources and the analytics
 * screen name.
 */
package jp.co.calsazo.templateproject.ui.fragment.webview;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;

public class SpecifiedCommercialTransactionLawFragment extends WebViewFragment {

    public static SpecifiedCommercialTransactionLawFragment makeFragment() {
        SpecifiedCommercialTransactionLawFragment fragment = new SpecifiedCommercialTransactionLawFragment();
        fragment.url = WebUrl.SPECIFIED_COMMERCIAL_TRANSACTION_LOW;
        fragment.title = PlatoApplication.getContext().getString(R.string.menu_title_specified_commercial_transaction_law);
        fragment.screenName = "特定商取引法";
        return fragment;
    }
}
