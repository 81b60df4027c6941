/*
 * Reads one linked flag from the "is_linked" key of a JSON object at construction. A missing key
 * reads as false, and a null object throws.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

/**
 * セガID情報
 */
public class SegaIdStatus extends DataModel
{
	/** 連携済みフラグ */
	private boolean isLinked;

	/**
	 * コンストラクタ
	 * @param jsonObj 生成に必要なjsonデータ
	 * @throws Exception 変換処理に失敗
	 */
	public SegaIdStatus(final JSONObject jsonObj ) throws Exception
	{
		parseJson(jsonObj);
	}

	protected void parseJson(final JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null ) throw new Exception();
		isLinked = jsonObj.optBoolean( "is_linked" );
	}

	public boolean isLinked()
	{
		return isLinked;
	}
}
