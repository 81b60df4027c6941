/*
 * Parses one ranking row (a plato_id, a nickname, a rank and exp) from a JSON object.
 * parseRankings maps a JSON array of rows to a list in array order. Rank and exp are read as long,
 * so values beyond the int range are kept.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ランキング情報
 */
public class Ranking extends DataModel
{
	/** ユーザID */
	private String platoId;
	/** ニックネーム */
	private String nickname;
	/** ランク */
	private long rank;
	/** EXP */
	private long exp;

	/**
	 * コンストラクタ
	 * @param jsonObj 元になるjsonデータ
	 * @throws Exception 変換処理に失敗
	 */
	public Ranking(JSONObject jsonObj) throws Exception
	{
		parseJson(jsonObj);
	}

	protected void parseJson(JSONObject jsonObj) throws Exception
	{
		if ( jsonObj == null ) throw new Exception();
		// Both strings stay null when their key is missing or JSON null.
		if ( !jsonObj.isNull( "plato_id" ) )
			platoId = jsonObj.optString( "plato_id", null );
		if ( !jsonObj.isNull( "nickname" ) )
			nickname = jsonObj.optString( "nickname", null );
		// A missing rank or exp reads as 0, which looks the same as a real zero.
		rank = jsonObj.optLong( "rank" );
		exp = jsonObj.optLong( "exp" );
	}

	public String getPlatoId()
	{
		return platoId;
	}

	public String getNickname()
	{
		return nickname;
	}

	public long getRank()
	{
		return rank;
	}

	public long getExp()
	{
		return exp;
	}


	/**
	 * Rankingリストのパース
	 * @param jsonArray 変換するjsonデータ
	 * @return パースしたリスト
	 * @throws Exception パースに失敗
	 */
	public static List< Ranking > parseRankings( final JSONArray jsonArray ) throws Exception
	{
		List< Ranking > rankings = null;
		// A null array returns null. A non-object element throws and drops the list.
		if ( jsonArray != null )
		{
			rankings = new ArrayList< Ranking >();
			for ( int i = 0; i < jsonArray.length(); i++ )
			{
				JSONObject jsonObj = jsonArray.optJSONObject( i );
				rankings.add( new Ranking( jsonObj ) );
			}
		}
		return rankings;
	}
}
