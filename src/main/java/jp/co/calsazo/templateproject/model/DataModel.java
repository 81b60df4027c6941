package jp.co.calsazo.templateproject.model;

import java.io.Serializable;

/**
 * Abstract class - DataModel(DataModel層依存)
 *
 * SUMMARY
 * サーバーから返ってくるデータを扱う
 * JSONObjectをパースし、データを扱いやすくするために加工した結果を保持するのもこの層の役割とする
 */
public abstract class DataModel implements Serializable {

}
