/*
 * Replaces the whole prefectures table with the given list. It first deletes every row, then
 * inserts each non-null Prefecture through one parameterized statement that DbHelper runs with
 * multiple argument sets in a transaction. A data-less PrefecturesSaveDbResponse is returned only
 * when both steps report success; otherwise the result is null.
 */
package jp.co.calsazo.templateproject.manager.db;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.dbhelper.DbHelper;
import jp.co.calsazo.templateproject.model.data.Prefecture;

/**
 * 都道府県情報を保存するリクエスト<br>
 * DBのデータを全削除、全追加して更新する
 */
@SuppressWarnings("ALL")
public class PrefecturesSaveDbRequest extends DbRequest {
    private List<Prefecture> prefectures;

    /**
     * The list reference is kept as given and read only when execute runs, so changes made to it
     * before then are included.
     */
    public PrefecturesSaveDbRequest(List<Prefecture> newPrefectures) {
        prefectures = newPrefectures;
    }

    /**
     * 都道府県情報テーブルの削除クエリ
     */
    private static final String QUERY_DELETE_PREFECTURES = "delete from " + DbManager.PREFECTURES;
    /**
     * 都道府県情報の追加、更新を実行するクエリ
     */
    private static final String QUERY_INSERT_PREFECTURES = "insert or replace into " + DbManager.PREFECTURES + " (" + PrefecturesGetDbRequest.COLUMN_ID + ", " + PrefecturesGetDbRequest.COLUMN_NAME + ") values (?, ?); ";

    @Override
    public DbResponse execute(@NonNull DbHelper helper) {
        if (helper == null) {
            return null;
        }
        PrefecturesSaveDbResponse response = null;
        // ------------------------------------------------
        // 入力されたデータに基づいて都道府県情報をDBに更新する
        // 手順：都道府県情報を全削除する→都道府県情報を全追加する
        // ------------------------------------------------
        boolean deleteResult = helper.execute(QUERY_DELETE_PREFECTURES);
        // A failed delete returns null before any insert is attempted.
        if (!deleteResult) {
            return null;
        }
        // With a null list the delete has already run, so the table is left empty while null is
        // returned and DbManager reports failure.
        if (prefectures != null) {
            List<Object[]> argumentsList = new ArrayList<>();
            for (Prefecture prefecture : prefectures) {
                // Null entries are skipped. Each remaining entry binds id and name to the two ?
                // placeholders; for example, a Prefecture with ID 13 and name Tokyo yields the
                // array {13, "Tokyo"}.
                if (prefecture != null) {
                    Object[] arguments = new Object[]{prefecture.getId(), prefecture.getName()};
                    argumentsList.add(arguments);
                }
            }
            // Because the statement uses insert or replace, a repeated id within the list does not
            // fail the statement; the later entry overwrites the earlier row.
            boolean insertResult = helper.executeSqlWithMultipleArgsInTransaction(QUERY_INSERT_PREFECTURES, argumentsList);
            if (insertResult) {
                response = new PrefecturesSaveDbResponse();
            }
        }
        return response;
    }

    @Override
    public int getQueryType() {
        return QUERY_TYPE_INSERT;
    }

    @Override
    public String getTableName() {
        return DbManager.PREFECTURES;
    }
}
