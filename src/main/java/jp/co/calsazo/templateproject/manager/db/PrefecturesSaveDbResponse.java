package jp.co.calsazo.templateproject.manager.db;

/**
 * 都道府県情報を保存するリクエストに対するレスポンス<br>
 * 具体的な都道府県情報は含めない
 */
public class PrefecturesSaveDbResponse extends DbResponse {

}
