package jp.co.calsazo.templateproject.manager.db;

import jp.co.calsazo.templateproject.http.BaseResponse;

/**
 * DBリクエストに対するレスポンスの基本クラス<br>
 * 全てのDBリクエストのRequestには、このクラスのサブクラスが対応する<br>
 * このクラス自体はフィールドを持たず、受け取ったレスポンスの種類を識別するだけだが、<br>
 * サブクラスを追加する際、それぞれの種類に応じたデータを持たせる。
 */
public abstract class DbResponse extends BaseResponse {
}
