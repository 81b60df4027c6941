/*
 * Builds a user profile from one JSON object. It pulls in nested icon, back image, emblem,
 * prefecture and arcade objects, plain fields such as nickname, sex, exp and grade, a birth date,
 * and lists of games and characters. Each nested object and the birth date sits in its own try
 * block, so a bad part is printed and leaves that field null. The two lists are parsed with no
 * guard, so an exception from either leaves this constructor.
 */
package jp.co.calsazo.templateproject.model.data;

import android.support.annotation.IntDef;

import java.util.Date;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * プロファイル情報
 */
public class Profile extends DataModel
{
	/** 男 */
	public static final int SEX_MAN = 0;
	/** 女 */
	public static final int SEX_WOMAN = 1;
	/** その他 */
	public static final int SEX_OTHER = 2;
	/** 性別 */
	@IntDef( {SEX_MAN, SEX_WOMAN, SEX_OTHER} )
	public @interface Sex{}

	/** icon */
	private Icon icon;
	/** backImg */
	private BackImage backImg;
	/** emblem */
	private Emblem emblem;
	/** ニックネーム */
	private String nickname;
	/** 性別 */
	@Sex
	private int sex;
	/** 都道府県 */
	private Prefecture prefecture;
	/** アーケード */
	private Arcade arcade;
	/** 獲得経験値 */
	private int exp;
	/** グレード */
	private String grade;
	/** マイゲーム */
	private List< MyGame > myGames;
	/** マイキャラクター */
	private List< Character > myCharacters;
	/** 生年月日 */
	private Date birthDate;

	/**
	 * コンストラクタ
	 * @param jsonObj 生成に必要なjsonデータ
	 * @throws Exception 変換処理に失敗
	 */
	public Profile( final JSONObject jsonObj ) throws Exception
	{
		parseJson( jsonObj );
	}

	protected void parseJson( final JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null ) throw new Exception();

		try
		{
			JSONObject jsonObjIcon = jsonObj.optJSONObject( "icon" );
			icon = new Icon( jsonObjIcon );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		try
		{
			JSONObject jsonObjBackImg = jsonObj.optJSONObject( "back_img" );
			backImg = new BackImage( jsonObjBackImg );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		try
		{
			JSONObject jsonObjEmblem = jsonObj.optJSONObject( "emblem" );
			emblem = new Emblem( jsonObjEmblem );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		if ( !jsonObj.isNull( "nickname" ) )
			nickname = jsonObj.optString( "nickname", null );

		// optInt gives 0 for a missing "sex", which equals SEX_MAN. Any other integer is stored
		// without a check against the Sex values.
		sex = jsonObj.optInt( "sex" );

		try
		{
			JSONObject jsonObjPrefecture = jsonObj.optJSONObject( "prefecture" );
			prefecture = new Prefecture( jsonObjPrefecture );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		try
		{
			JSONObject jsonObjArcade = jsonObj.optJSONObject( "arcade" );
			arcade = new Arcade( jsonObjArcade );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		exp = jsonObj.optInt( "exp" );

		if ( !jsonObj.isNull( "grade" ) )
			grade = jsonObj.optString( "grade", null );

		// A missing or JSON-null birth date skips parsing, so birthDate stays null and no trace is
		// printed. Dates are parsed here with strToDateSimple, not the strToDate used for
		// timestamps in Notice and PlayHistory.
		if ( !jsonObj.isNull( "birth_date" ) )
		{
			try
			{
				String strBirth = jsonObj.optString( "birth_date" );
				birthDate = DateTimeUtil.strToDateSimple( strBirth );
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}

		// optJSONArray returns null for a missing or non-array key, and parseMyGames passes that
		// null back, so myGames can be null rather than empty.
		JSONArray jsonArrayMyGames = jsonObj.optJSONArray( "my_games" );
		myGames = MyGame.parseMyGames( jsonArrayMyGames );

		JSONArray jsonArrayMyCharacters = jsonObj.optJSONArray( "my_characters" );
		// Character resolves to this package's class, not java.lang.Character, which has no
		// parseCharacters method. A null array behaves the same as in the games list.
		myCharacters = Character.parseCharacters( jsonArrayMyCharacters );
	}

	public Icon getIcon()
	{
		return icon;
	}

	public BackImage getBackImg()
	{
		return backImg;
	}

	public Emblem getEmblem()
	{
		return emblem;
	}

	public String getNickname()
	{
		return nickname;
	}

	public int getSex()
	{
		return sex;
	}

	public Prefecture getPrefecture()
	{
		return prefecture;
	}

	public Arcade getArcade()
	{
		return arcade;
	}

	public int getExp()
	{
		return exp;
	}

	public String getGrade()
	{
		return grade;
	}

	public List< MyGame > getMyGames()
	{
		return myGames;
	}

	public List< Character > getMyCharacters()
	{
		return myCharacters;
	}

	public Date getBirthDate()
	{
		return birthDate;
	}
}
