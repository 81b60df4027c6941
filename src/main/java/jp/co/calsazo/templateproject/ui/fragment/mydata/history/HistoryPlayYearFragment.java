/*
 * Play-history list limited to the last year: it supplies a start date one year back and logs its
 * screen view on each resume.
 */
package jp.co.calsazo.templateproject.ui.fragment.mydata.history;

import java.util.Date;

/**
 * jp.co.calsazo.templateproject.ui.fragment.mydata.history
 * <p>
 * マイデータ＞プレイ履歴＞年
 * </p>
 */
public class HistoryPlayYearFragment extends HistoryPlayListBaseFragment {

    @Override
    public void onResume() {

        super.onResume();
        sendScreenEvent("マイデータ_プレイ履歴_直近1年");
    }

    @Override
    Date getRequestFromDate() {
        return getOneYearAgoDate();
    }
}
