/*
 * One-year Angya history page: after super.onResume it sends a fixed screen-event name, and it
 * bounds requests to dates from one calendar year before the first-page load.
 */
package jp.co.calsazo.templateproject.ui.fragment.mydata.history;

import java.util.Date;

public class HistoryAngyaYearFragment extends HistoryAngyaListBaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        // 画面遷移イベント
        sendScreenEvent("\u30de\u30a4\u30c7\u30fc\u30bf_\u30a2\u30f3\u30ae\u30e3\u5c65\u6b74_\u76f4\u8fd11\u5e74");
    }

    /**
     * APIへリクエストする際のFromDateパラメータの取得（直近1年間を指定）
     */
    @Override
    Date getRequestFromDate() {
        return getOneYearAgoDate();
    }
}
