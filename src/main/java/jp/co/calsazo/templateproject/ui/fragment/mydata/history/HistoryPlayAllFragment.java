/*
 * All-time play history page: after super.onResume it sends a fixed screen-event name, and it
 * returns null from getRequestFromDate as its request from-date.
 */
package jp.co.calsazo.templateproject.ui.fragment.mydata.history;

import java.util.Date;

public class HistoryPlayAllFragment extends HistoryPlayListBaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        // 画面遷移イベント
        sendScreenEvent("\u30de\u30a4\u30c7\u30fc\u30bf_\u30d7\u30ec\u30a4\u5c65\u6b74_\u3059\u3079\u3066");
    }

    /**
     * APIへリクエストする際のFromDateパラメータの取得
     */
    @Override
    Date getRequestFromDate() {
        return null;
    }
}
