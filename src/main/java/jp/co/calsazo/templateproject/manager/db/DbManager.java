/*
 * Opens one DbHelper over a fixed database file whose schema holds the prefectures table. It then
 * runs DbRequest subclasses against that helper synchronously on the calling thread and reports
 * each outcome to a single DbManagerListener. A request's execute returns a DbResponse on success
 * or null on failure, and request routes these to finishedRequest or failedRequest. setListener
 * needs to be called before the first request, because request calls the listener directly.
 */
package jp.co.calsazo.templateproject.manager.db;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.dbhelper.DbHelper;

/**
 * DBマネージャークラス<br>
 * 各マネージャークラスからのDBリクエストを受け付ける
 */
public class DbManager {
    private static final String TAG = DbManager.class.getSimpleName();
    // データベースファイル名
    private static final String DATABASE_NAME = "SegaPlato.db";
    // テーブル名
    public static final String PREFECTURES = "prefectures";
    /**
     * Limits String values annotated with TableName to the table-name constants, of which
     * PREFECTURES is the only one here.
     */
    @StringDef({PREFECTURES}) public @interface TableName {}
    // スキーマ
    // テーブル
    private static final String QUERY_CREATE_TABLE_PREFECTURES = "CREATE TABLE IF NOT EXISTS " + PREFECTURES + " ( " + PrefecturesGetDbRequest.COLUMN_ID + " INTEGER PRIMARY KEY, " + PrefecturesGetDbRequest.COLUMN_NAME + " TEXT NOT NULL ); ";

    /**
     * Set only once, at the same time as helper, and only from a non-null context.
     */
    protected Context applicationContext;
    // DbHelperクラス
    private DbHelper helper;
    // リスナー
    private DbManagerListener listener;
    // リスナーのセッタ
    public void setListener(DbManagerListener aListener) {
        listener = aListener;
    }

    /**
     * コンストラクタ
     */
    public DbManager(Context context) {
        initializeDbHelper(context);
    }

    /**
     * リクエストを行います。<br>
     * DbRequestをサブクラス化して引数として渡します。 <br>
     * リクエストは同期で実行します。
     * リクエスト結果はDbManagerListenerを通して呼び出し元に返ります。
     * @param request DBから取得、DBへ保存するデータとテーブル名が記載されたクラス
     */
    public void request(@NonNull DbRequest request) {
        // 同期で実行する
        DbResponse response = request.execute(helper);
        // DbResponseが返ればレスポンス返却を行う。そうでなければ失敗と判断してリクエスト失敗通知を行う
        if (response != null) {
            // Called on the calling thread right after execute returns, so the listener has been
            // notified before request itself returns.
            listener.finishedRequest(request, response);
        }
        else {
            listener.failedRequest(request);
        }
    }

    /**
     * DbHelperを生成します。<br>
     * 非同期でDBへアクセスがくる場合、Helperの変更が発生しない様に注意すること<br>
     * @param context
     */
    private void initializeDbHelper(Context context) {
        // Keeps the first helper, so later calls never replace it. A null context leaves helper
        // null; the prefecture requests then return null from execute, and request reports
        // failedRequest.
        if (context != null && helper == null) {
            applicationContext = context;
            helper = new DbHelper(applicationContext, DATABASE_NAME, getSchema());
        }
    }

    /**
     * DBヘルパーにわたすデータベースのスキーマを返します。<br>
     * @return データベーススキーマのリスト
     */
    private static List<List<String>> getSchema() {
//        テーブル
        List<List<String>> schemaList = new ArrayList<>();
        // The outer list holds one inner list per table, each with that table's CREATE statement.
        // Here it has a single entry, and IF NOT EXISTS makes running it against an existing table
        // do nothing.
        List<String> prefectureList = new ArrayList<>();
        prefectureList.add(QUERY_CREATE_TABLE_PREFECTURES);
        schemaList.add(prefectureList);
        return schemaList;
    }
}
