/*
 * Parses one point-present item from JSON: an id, a name, a nested duration, the points required,
 * a type code and a nested image. parsePointPresents builds a list from a JSON array. The Type
 * annotation lets lint limit type to TYPE_EXCHANGE or TYPE_LOTTERY in code, but the integer read
 * from JSON is stored as it is.
 */
package jp.co.calsazo.templateproject.model.data;

import android.support.annotation.IntDef;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ポイントプレゼント情報
 */
public class PointPresent extends DataModel
{
	/** 交換商品 */
	public static final int TYPE_EXCHANGE = 0;
	/** 抽選商品 */
	public static final int TYPE_LOTTERY = 1;
	/** タイプ */
	@IntDef( {TYPE_EXCHANGE, TYPE_LOTTERY} )
	public @interface Type{}

	/** ポイントプレゼントID */
	private long id;
	/** ポイントプレゼントの名前 */
	private String name;
	/** 交換・応募期間 */
	private Duration duration;
	/** 必要なポイント */
	private int requiredPoint;
	/** 陳列枠種別 */
	@Type
	private int type;
	/** ポイントプレゼントの画像 */
	private Image imgPresent;

	/**
	 * コンストラクタ
	 * @param jsonObj 生成に必要なjsonデータ
	 * @throws Exception 変換処理に失敗
	 */
	public PointPresent( final JSONObject jsonObj ) throws Exception
	{
		parseJson( jsonObj );
	}

	protected void parseJson( final JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null ) throw new Exception();
		id = jsonObj.optLong( "id" );
		if ( !jsonObj.isNull( "name" ) )
			name = jsonObj.optString( "name", null );
		// Duration and Image are each built in their own try block. If one of them throws, that
		// field stays null and parsing continues.
		try
		{
			JSONObject jsonObject = jsonObj.optJSONObject( "duration" );
			duration = new Duration( jsonObject );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		requiredPoint = jsonObj.optInt( "required_point" );
		// optInt yields 0 when "type" is missing, which equals TYPE_EXCHANGE, so an absent type
		// reads as an exchange item. Other integers pass through unchecked.
		type = jsonObj.optInt( "type" );
		try
		{
			JSONObject jsonObject = jsonObj.optJSONObject( "img_present" );
			imgPresent = new Image( jsonObject );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public Duration getDuration()
	{
		return duration;
	}

	public int getRequiredPoint()
	{
		return requiredPoint;
	}

	public int getType()
	{
		return type;
	}

	public Image getImgPresent()
	{
		return imgPresent;
	}

	/**
	 * PointPresentリストのパース
	 * @param jsonArray 変換するjsonデータ
	 * @return パースしたリスト
	 * @throws Exception パースに失敗
	 */
	public static List< PointPresent > parsePointPresents( final JSONArray jsonArray ) throws Exception
	{
		List< PointPresent > pointPresents = null;
		// Returns null for a null array. A non-object element makes the constructor throw, and the
		// whole list is lost.
		if ( jsonArray != null )
		{
			pointPresents = new ArrayList< PointPresent >();
			for ( int i = 0; i < jsonArray.length(); i++ )
			{
				JSONObject jsonObj = jsonArray.optJSONObject( i );
				pointPresents.add( new PointPresent( jsonObj ) );
			}
		}
		return pointPresents;
	}
}
