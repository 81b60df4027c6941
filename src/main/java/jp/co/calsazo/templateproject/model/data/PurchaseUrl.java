/*
 * Wraps one purchase URL read from the "url" key of a JSON object. The URL stays null when the key
 * is missing or JSON null, and a null object throws.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

/**
 * 購入URL
 */
public class PurchaseUrl extends DataModel
{
	/** URL */
	private String url;

	/**
	 * コンストラクタ
	 * @param jsonObj 変換するjsonデータ
	 */
	public PurchaseUrl( JSONObject jsonObj ) throws Exception
	{
		parseJson( jsonObj );
	}

	private void parseJson( JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null ) throw new Exception();
		if (!jsonObj.isNull( "url" ))
		url = jsonObj.optString( "url",null );
	}

	/**
	 *
	 * @return 購入URL
	 */
	public String getUrl()
	{
		return url;
	}
}
