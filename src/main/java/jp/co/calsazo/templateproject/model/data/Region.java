/*
 * Holds a region id and name parsed from a JSON object. parseRegions maps a JSON array to a list
 * in order.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地方情報
 */
public class Region extends DataModel
{
	/** 地方ID */
	private long id;
	/** 地方名 */
	private String name;

	/**
	 * コンストラクタ
	 * @param jsonObj 元になるjsonデータ
	 * @throws Exception 変換処理に失敗
	 */
	public Region(JSONObject jsonObj) throws Exception
	{
		parseJson(jsonObj);
	}

	protected void parseJson(JSONObject jsonObj) throws Exception
	{
		// A null object throws. A missing "id" becomes 0, and a missing or JSON-null "name" stays
		// null.
		if ( jsonObj == null ) throw new Exception();
		id = jsonObj.optLong( "id" );
		if ( !jsonObj.isNull( "name" ) )
			name = jsonObj.optString( "name", null );
	}

	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Regionリストのパース
	 * @param jsonArray 変換するjsonデータ
	 * @return パースしたリスト
	 * @throws Exception パースに失敗
	 */
	public static List< Region > parseRegions(final JSONArray jsonArray ) throws Exception
	{
		List< Region > regions = null;
		// A null array returns null. A non-object element throws from the constructor, and the
		// list built so far is dropped.
		if ( jsonArray != null )
		{
			regions = new ArrayList< Region >();
			for ( int i = 0; i < jsonArray.length(); i++ )
			{
				JSONObject jsonObj = jsonArray.optJSONObject( i );
				regions.add( new Region( jsonObj ) );
			}
		}
		return regions;
	}
}
