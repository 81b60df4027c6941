/*
 * Base for database requests. Each subclass runs its own SQL through the DbHelper it is given and
 * returns a DbResponse on success or null on failure, and DbManager treats null as the failure
 * signal. Subclasses also report a query kind from the QueryType constants and the table they
 * touch.
 */
package jp.co.calsazo.templateproject.manager.db;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import jp.co.calsazo.dbhelper.DbHelper;
import jp.co.calsazo.templateproject.http.BaseRequest;

/**
 * DBリクエストの基本クラス<br>
 * データを保存、取得、削除、更新するのに必要な情報を持つ。
 */
public abstract class DbRequest extends BaseRequest {

    // クエリの種類
    public static final int QUERY_TYPE_INSERT = 0;
    public static final int QUERY_TYPE_DELETE = 1;
    public static final int QUERY_TYPE_UPDATE = 2;
    public static final int QUERY_TYPE_SELECT = 3;
    @IntDef({QUERY_TYPE_INSERT, QUERY_TYPE_DELETE, QUERY_TYPE_UPDATE, QUERY_TYPE_SELECT}) public @interface QueryType {}


    /**
     * DBHelperから実際のクエリを実行します。
     * @param helper DBヘルパークラス
     */
    public abstract DbResponse execute(@NonNull final DbHelper helper);
    /**
     *  クエリの種類を返します。
     */
    public abstract int getQueryType();

    /**
     * テーブル名を返します。
     */
    public abstract String getTableName();

}
