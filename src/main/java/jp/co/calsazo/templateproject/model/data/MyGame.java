/*
 * Turns a JSON object with a nested "game" object and an "exp" number into a MyGame, and
 * parseMyGames maps a JSON array to a list of them one element at a time. If building the nested
 * Game throws, the exception is printed, game stays null, and exp is still read.
 */
package jp.co.calsazo.templateproject.model.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MyGameの情報
 */
public class MyGame extends DataModel
{
	/** gameの情報 */
	private Game game;
	/** 獲得経験値 */
	private int exp;

	/**
	 * コンストラクタ
	 * @param jsonObj 生成に必要なjsonデータ
	 * @throws Exception 変換処理に失敗
	 */
	public MyGame( final JSONObject jsonObj ) throws Exception
	{
		parseJson( jsonObj );
	}

	protected void parseJson( final JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null ) throw new Exception();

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
	}

	public Game getGame()
	{
		return game;
	}

	public int getExp()
	{
		return exp;
	}

	/**
	 * MyGameリストのパース
	 * @param jsonArray 変換するjsonデータ
	 * @return パースしたリスト
	 * @throws Exception パースに失敗
	 */
	public static List< MyGame > parseMyGames( final JSONArray jsonArray ) throws Exception
	{
		List< MyGame > myGames = null;
		// A null array returns null rather than an empty list. An element that is not an object
		// reaches the constructor as null, which throws and ends the whole parse.
		if ( jsonArray != null )
		{
			myGames = new ArrayList< MyGame >();
			for ( int i = 0; i < jsonArray.length(); i++ )
			{
				JSONObject jsonObj = jsonArray.optJSONObject( i );
				myGames.add( new MyGame( jsonObj ) );
			}
		}
		return myGames;
	}
}
