/*
 * Reads prefecture rows, either all rows or the one row whose id matches, and turns each row map
 * from DbHelper.rawQuery into a Prefecture. The list is wrapped in a PrefecturesGetDbResponse. A
 * null helper or a null query result yields null, which DbManager reports as a failure. The column
 * constants here also build the CREATE statement in DbManager and the INSERT statement in
 * PrefecturesSaveDbRequest.
 */
package jp.co.calsazo.templateproject.manager.db;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.dbhelper.DbHelper;
import jp.co.calsazo.templateproject.model.data.Prefecture;

/**
 * 都道府県情報を取得するリクエスト<br>
 * DBから取得できない場合はnullを返す<br>
 * prefectureIdの指定がある場合、IDが一致する都道府県情報を取得
 * 指定がない場合、全部の都道府県情報を取得
 */
@SuppressWarnings("ALL")
public class PrefecturesGetDbRequest extends DbRequest {

    // 取得する都道府県のID(引数なしのコンストラクタで生成した場合は-1のままで、全部の都道府県情報を取得する)
    private long prefectureId = -1;

    /**
     * Leaves prefectureId at -1, so execute selects every row.
     */
    public PrefecturesGetDbRequest() {

    }

    /**
     * prefectureIdを初期化するコンストラクタ
     * @param prefectureId
     */
    public PrefecturesGetDbRequest(long prefectureId) {
        // Any value of 0 or more adds a WHERE clause on id, while a negative value behaves like
        // the no-argument constructor.
        this.prefectureId = prefectureId;
    }

    // 都道府県情報カラム名
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    // 都道府県情報テーブルの指定カラムのデータをクエリーする
    @StringDef({COLUMN_ID, COLUMN_NAME}) public @interface PrefectureColumn {}

    /**
     * 都道府県情報取得クエリ(全部の都道府県情報を取得する場合)
     */
    private static final String QUERY_SELECT_PREFECTURES = "select * from " + DbManager.PREFECTURES;
    /**
     * prefectureIdで都道府県情報を取得する場合、使う定数WHERE句
     */
    private static final String WHERE_PREFECTURE_ID = " where " + PrefecturesGetDbRequest.COLUMN_ID + " = ";
    @Override
    public DbResponse execute(@NonNull DbHelper helper) {
        if (helper == null) {
            return null;
        }
        // Stays null unless rawQuery returns a list, so a failed query reaches DbManager as null.
        // For the SQL, prefectureId 13 gives "select * from prefectures where id = 13", and -1
        // gives "select * from prefectures".
        PrefecturesGetDbResponse response = null;
        List<Prefecture> prefectureList = new ArrayList<>();
        // ------------------------------------------------
        // 都道府県情報をDBから取得
        // ------------------------------------------------
        List<Map<String,Object>> queryList = helper.rawQuery(prefectureId > -1 ? QUERY_SELECT_PREFECTURES + WHERE_PREFECTURE_ID + prefectureId : QUERY_SELECT_PREFECTURES);
        // ------------------------------------------------
        // Responseを組み立て
        // ------------------------------------------------
        // queryListが有効の場合、取得データをPrefectureのリストに変換してから、レスポンスにデータを保存
        if (queryList != null) {
            // 読み取ったデータは行ごとのMapのリストで返ってくるので、Prefectureのリストに変換する
            for (Map<String, Object> itemMap : queryList) {
                // IDを取得
                Integer idInt = (Integer) itemMap.get(COLUMN_ID);
                // The cast expects rawQuery to return id as an Integer. A row whose id is null or
                // of another type throws here, and this method does not catch it.
                long id = idInt.longValue();
                String name = (String) itemMap.get(COLUMN_NAME);
                Prefecture prefecture = new Prefecture(id, name);
                prefectureList.add(prefecture);
            }
            // An empty result still produces a response with an empty list, so no matching rows
            // counts as success, not failure.
            response = new PrefecturesGetDbResponse(prefectureList);
        }
//        ResponseがnullでないことでDB操作の成功を判断
        return response;
    }

    @Override
    public int getQueryType() {
        // DbManager does not read this value itself.
        return QUERY_TYPE_SELECT;
    }

    @Override
    public String getTableName() {
        return DbManager.PREFECTURES;
    }
}
