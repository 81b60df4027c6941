/*
 * Parses one service ticket from JSON, and parseServiceTickets builds a list from a JSON array in
 * order. String fields stay null when their key is missing or JSON null. The expiry date is parsed
 * in a guarded block. The read flag can be changed after parsing through setRead.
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
 * 各種サービス券
 */
public class ServiceTicket extends DataModel
{
	/** サービス券ID */
	private long id;
	/** タイトル */
	private String title;
	/** メインテキスト */
	private String mainText;
	/** 利用期限 */
	private Date expireDate;
	/** 対象ゲーム */
	private String targetGame;
	/** アイコンURL */
	private String iconUrl;
	/** 既読フラグ */
	private boolean isRead;

	/**
	 * コンストラクタ
	 * @param jsonObj 元になるjsonデータ
	 * @throws Exception 変換処理に失敗
	 */
	public ServiceTicket( JSONObject jsonObj ) throws Exception
	{
		parseJson( jsonObj );
	}

	protected void parseJson( JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null ) throw new Exception();
		id = jsonObj.optLong( "id" );
		if ( !jsonObj.isNull( "title" ) )
			title = jsonObj.optString( "title", null );
		if ( !jsonObj.isNull( "main_text" ) )
			mainText = jsonObj.optString( "main_text", null );
		try
		{
			// A missing "expire_date" reaches strToDateSimple as "". Any exception is printed,
			// expireDate stays null, and parsing continues with the remaining keys.
			String strExpire = jsonObj.optString( "expire_date" );
			expireDate = DateTimeUtil.strToDateSimple( strExpire );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		if ( !jsonObj.isNull( "target_game" ) )
			targetGame = jsonObj.optString( "target_game", null );

		if ( !jsonObj.isNull( "icon_url" ) )
			iconUrl = jsonObj.optString( "icon_url", null );

		// A missing "is_read" reads as false, so a ticket reads as unread by default.
		isRead = jsonObj.optBoolean( "is_read" );
	}

	public long getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getMainText()
	{
		return mainText;
	}

	public Date getExpireDate()
	{
		return expireDate;
	}

	public String getTargetGame()
	{
		return targetGame;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public boolean isRead()
	{
		return isRead;
	}

	/**
	 * Changes only the in-memory flag. Nothing in this class sends it anywhere.
	 */
	public void setRead(boolean isRead)
	{
		this.isRead = isRead;
	}
	
	/**
	 * ServiceTicketリストのパース
	 * @param jsonArray 変換するjsonデータ
	 * @return パースしたリスト
	 * @throws Exception パースに失敗
	 */
	public static List<ServiceTicket> parseServiceTickets( JSONArray jsonArray ) throws Exception
	{
		List<ServiceTicket> serviceTickets = null;
		// A null array returns null rather than an empty list. A non-object element throws and
		// ends the parse.
		if ( jsonArray != null )
		{
			serviceTickets = new ArrayList<ServiceTicket>();
			for ( int i = 0; i < jsonArray.length(); i++ )
			{
				JSONObject jsonObj = jsonArray.optJSONObject( i );
				serviceTickets.add( new ServiceTicket( jsonObj ) );
			}
		}
		return serviceTickets;
	}

}
