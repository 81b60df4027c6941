/*
 * Factory for a web view screen on the ID domain's /gw/login/ path, setting the inherited url, the
 * title from resources and the analytics screen name.
 */
package jp.co.calsazo.templateproject.ui.fragment.webview;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;

public class SegaIdEditFragment extends WebViewFragment {
    public static SegaIdEditFragment makeFragment() {
        SegaIdEditFragment segaIdEdit = new SegaIdEditFragment();
        segaIdEdit.url = WebUrl.SEGA_ID_EDIT;
        segaIdEdit.title = PlatoApplication.getContext().getString(R.string.title_sega_id_edit);
        segaIdEdit.screenName = "SEGA ID登録情報編集";
        return segaIdEdit;
    }

}
