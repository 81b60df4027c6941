/*
 * Check-in history page with no date bound: after super.onResume it sends a fixed screen-event
 * name, and it returns null as the from-date, which request() passes into
 * CheckinHistoriesGetRequest.
 */
package jp.co.calsazo.templateproject.ui.fragment.mydata.history;

import java.util.Date;

public class HistoryCheckinAllFragment extends HistoryCheckinListBaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        // 画面遷移イベント
        sendScreenEvent("\u30de\u30a4\u30c7\u30fc\u30bf_\u30c1\u30a7\u30c3\u30af\u30a4\u30f3\u5c65\u6b74_\u3059\u3079\u3066");
    }

    /**
     * APIへリクエストする際のFromDateパラメータの取得
     */
    @Override
    Date getRequestFromDate() {
        return null;
    }
}
