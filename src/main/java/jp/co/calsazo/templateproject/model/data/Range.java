/*
 * Reads the integers "from" and "to" from a JSON object. A key that is missing or not a number
 * becomes -1 instead of 0, so an absent bound can be told apart from zero.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

/**
 * 範囲情報
 */
public class Range extends DataModel
{
	/** 開始 */
	private int from = -1;
	/** 終了 */
	private int to = -1;

	/**
	 * コンストラクタ
	 * @param jsonObj 生成に必要なjsonデータ
	 * @throws Exception 変換処理に失敗
	 */
	public Range( final JSONObject jsonObj ) throws Exception
	{
		parseJson( jsonObj );
	}

	protected void parseJson( final JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null ) throw new Exception();

		from = jsonObj.optInt( "from", -1 );
		to = jsonObj.optInt( "to", -1 );
	}

	public int getFrom()
	{
		return from;
	}

	public int getTo()
	{
		return to;
	}
}
