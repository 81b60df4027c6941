/*
 * Factory for a web view screen on the ID domain's account creation path /gw/create/create1.html,
 * setting the inherited url, resource title and analytics screen name.
 */
package jp.co.calsazo.templateproject.ui.fragment.webview;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;

public class SegaIdCreateFragment extends WebViewFragment {
    public static SegaIdCreateFragment makeFragment() {
        SegaIdCreateFragment segaIdCreate = new SegaIdCreateFragment();
        segaIdCreate.url = WebUrl.SEGA_ID_CREATE;
        segaIdCreate.title = PlatoApplication.getContext().getString(R.string.title_sega_id_create);
        segaIdCreate.screenName = "SEGA ID新規作成";
        return segaIdCreate;
    }

}
