/*
 * Holds a prefecture id and name, built either directly from the two values or from a JSON object.
 * parsePrefectures maps a JSON array to a list in order. The direct constructor never calls
 * parseJson, so it stores any id and name it is given, including a null name.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 都道府県情報
 */
public class Prefecture extends DataModel
{
	/** 都道府県ID */
	private long id;
	/** 都道府県名 */
	private String name;

	/**
	 * コンストラクタ
	 * @param id 都道府県ID
	 * @param name 都道府県名
	 */
	public Prefecture(long id, String name)
	{
        this.id = id;
        this.name = name;
	}
	
	/**
	 * コンストラクタ
	 * @param jsonObj 生成に必要なjsonデータ
	 * @throws Exception 変換処理に失敗
	 */
	public Prefecture( final JSONObject jsonObj ) throws Exception
	{
		parseJson( jsonObj );
	}

	protected void parseJson( final JSONObject jsonObj ) throws Exception
	{
		// A null object throws. A missing "id" reads as 0, and a missing or JSON-null "name"
		// leaves name null.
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
	 * 都道府県リストのパース
	 * @param jsonArray 変換するjsonデータ
	 * @return パースしたリスト
	 * @throws Exception パースに失敗
	 */
	public static List< Prefecture > parsePrefectures( final JSONArray jsonArray ) throws Exception
	{
		List< Prefecture > prefectures = null;
		// A null array yields null, not an empty list. A non-object element throws out of the
		// loop.
		if ( jsonArray != null )
		{
			prefectures = new ArrayList< Prefecture >();
			for ( int i = 0; i < jsonArray.length(); i++ )
			{
				JSONObject jsonObj = jsonArray.optJSONObject( i );
				prefectures.add( new Prefecture( jsonObj ) );
			}
		}
		return prefectures;
	}
}
