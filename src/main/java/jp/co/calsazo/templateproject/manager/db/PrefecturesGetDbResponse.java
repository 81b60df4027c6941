/*
 * Carries the Prefecture list built by PrefecturesGetDbRequest back to the DbManagerListener. From
 * that request the list is never null; it is empty when no rows matched.
 */
package jp.co.calsazo.templateproject.manager.db;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Prefecture;

/**
 * 都道府県情報を取得するリクエストに対するレスポンス<br>
 * Requestと対になる存在で、Requestの種類に応じたデータを保持する。<br>
 * 表示に必要な都道府県情報を保持する。
 */
public class PrefecturesGetDbResponse extends DbResponse {
    private List<Prefecture> prefectures;


    public PrefecturesGetDbResponse(List<Prefecture> prefectures) {
        this.prefectures = prefectures;
    }
    public List<Prefecture> getPrefectures() {
        return prefectures;
    }
}
