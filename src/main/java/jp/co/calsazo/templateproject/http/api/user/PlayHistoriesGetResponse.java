/*
 * Wraps the reply to the play history GET, turning the "play_histories" array into a list of
 * PlayHistory.
 */
package jp.co.calsazo.templateproject.http.api.user;

import java.util.List;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.model.data.PlayHistory;

import org.json.JSONObject;

/**
 * プレー履歴取得.
 * <p>
 * バックグラウンドで処理したレスポンス情報を格納するためのクラスです.
 */
public class PlayHistoriesGetResponse extends ApiResponse {

    private List<PlayHistory> playHistories;

    public PlayHistoriesGetResponse(HttpResponse httpResponse) throws Exception {
        super(httpResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            throw new Exception();
        }
        // optJSONArray yields null when the key is missing or not an array. That null is passed on
        // to PlayHistory.parsePlayHistories, whose handling decides what getPlayHistories returns.
        playHistories = PlayHistory.parsePlayHistories(jsonObject.optJSONArray("play_histories"));
    }

    public List<PlayHistory> getPlayHistories() {
        return playHistories;
    }
}
