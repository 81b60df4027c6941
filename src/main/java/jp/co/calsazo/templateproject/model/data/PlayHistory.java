/*
 * Builds one play-history entry from a JSON object holding an id, nested arcade and game objects,
 * an exp count and a date string. parsePlayHistories maps a JSON array to a list in order. The
 * arcade, the game and the date are each parsed in their own try block. A bad part is printed and
 * leaves only that field null while the other fields still fill in.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * プレイ履歴
 */
public class PlayHistory extends DataModel
{
	/** PlayHistoryID */
	private long id;
	/** アーケード */
	private Arcade arcade;
	/** ゲーム */
	private Game game;
	/** EXP */
	private int exp;
	/** 日付 */
	private Date date;
	
	/**
	 * コンストラクタ
	 * @param jsonObj 元になるjsonデータ
	 * @throws Exception 変換処理に失敗
	 */
	public PlayHistory( JSONObject jsonObj ) throws Exception
	{
		parseJson( jsonObj );
	}

	protected void parseJson( JSONObject jsonObj ) throws Exception
	{
		// Only a null top-level object aborts construction. The steps after this go on when a key
		// is missing.
		if ( jsonObj == null ) throw new Exception();
		id = jsonObj.optLong( "id" );
		try
		{
			JSONObject jsonObjArcade = jsonObj.optJSONObject( "arcade" );
			arcade = new Arcade( jsonObjArcade );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		try
		{
			JSONObject jsonObjGame = jsonObj.optJSONObject( "game" );
			game = new Game( jsonObjGame );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		exp = jsonObj.optInt( "exp" );
		try
		{
			// A missing "date" reaches strToDate as "". Any exception it throws leaves date null.
			String strDate = jsonObj.optString( "date" );
			date = DateTimeUtil.strToDate( strDate );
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

	public Arcade getArcade()
	{
		return arcade;
	}

	public Game getGame()
	{
		return game;
	}

	public int getExp()
	{
		return exp;
	}

	public Date getDate() 
	{
		return date;
	}

	/**
	 * PlayHistoryリストのパース
	 * @param jsonArray 変換するjsonデータ
	 * @return パースしたリスト
	 * @throws Exception パースに失敗
	 */
	public static List< PlayHistory > parsePlayHistories( final JSONArray jsonArray ) throws Exception
	{
		List< PlayHistory > playHistories = null;
		// A null array gives null back. A non-object element reaches the constructor as null,
		// which throws and discards the partial list.
		if ( jsonArray != null )
		{
			playHistories = new ArrayList< PlayHistory >();
			for ( int i = 0; i < jsonArray.length(); i++ )
			{
				JSONObject jsonObj = jsonArray.optJSONObject( i );
				playHistories.add( new PlayHistory( jsonObj ) );
			}
		}
		return playHistories;
	}
}
