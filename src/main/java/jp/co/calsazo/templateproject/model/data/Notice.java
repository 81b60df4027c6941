/*
 * Maps one notice JSON object onto its fields, and parseNotices builds a list from a JSON array in
 * array order. Each string field is set only when its key is present and not JSON null, so an
 * absent key leaves the field null. The display time is parsed through DateTimeUtil in a guarded
 * block. The read flag is the only field with a setter, so a caller can change it after parsing.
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
 * お知らせ情報
 */
public class Notice extends DataModel
{
	/** お知らせID */
	private long id;
	/** お知らせタイトル */
	private String title;
	/** お知らせカテゴリ */
	private String category;
	/** 表示開始日時 */
	private Date dispFrom;
	/** 既読フラグ */
	private boolean isRead;
	/** メイン本文 */
	private String mainText;
	/** 詳細リンクURL */
	private String detailLinkUrl;
	/** URLスキーマ */
	private String urlSchema;
	/** 小アイコンURL */
	private String sIconUrl;
	/** 大アイコンURL */
	private String lIconUrl;
	/** セガID連携必須フラグ */
	private boolean isRequiredSegaId;

	/**
	 * コンストラクタ
	 * @param jsonObj 生成に必要なjsonデータ
	 * @throws Exception 変換処理に失敗
	 */
	public Notice( final JSONObject jsonObj ) throws Exception
	{
		parseJson( jsonObj );
	}

	protected void parseJson( final JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null ) throw new Exception();
		id = jsonObj.optLong( "id" );
		// The isNull check skips both a missing key and JSON null, so title stays null in either
		// case; the other string keys below follow the same rule.
		if ( !jsonObj.isNull( "title" ) )
			title = jsonObj.optString( "title", null );
		if ( !jsonObj.isNull( "category" ) )
			category = jsonObj.optString( "category", null );
		try
		{
			// optString without a fallback yields "" when "disp_from" is missing. Any exception
			// from strToDate is printed, dispFrom stays null, and the rest of the notice still
			// parses.
			String strDispFrom = jsonObj.optString( "disp_from" );
			dispFrom = DateTimeUtil.strToDate( strDispFrom );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		// optBoolean gives false when "is_read" is missing, so a notice reads as unread by
		// default.
		isRead = jsonObj.optBoolean( "is_read" );
		if ( !jsonObj.isNull( "main_text" ) )
			mainText = jsonObj.optString( "main_text", null );
		if ( !jsonObj.isNull( "detail_link_url" ) )
			detailLinkUrl = jsonObj.optString( "detail_link_url", null );
		if ( !jsonObj.isNull( "url_schema" ) )
			urlSchema = jsonObj.optString( "url_schema", null );
		if ( !jsonObj.isNull( "s_icon_url" ) )
			sIconUrl = jsonObj.optString( "s_icon_url", null );
		if ( !jsonObj.isNull( "l_icon_url" ) )
			lIconUrl = jsonObj.optString( "l_icon_url", null );
		isRequiredSegaId = jsonObj.optBoolean( "is_required_sega_id" );
	}


	public long getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getCategory()
	{
		return category;
	}

	public Date getDispFrom()
	{
		return dispFrom;
	}

	public boolean isRead()
	{
		return isRead;
	}

	public String getMainText()
	{
		return mainText;
	}

	public String getDetailLinkUrl()
	{
		return detailLinkUrl;
	}

	public String getUrlSchema()
	{
		return urlSchema;
	}

	public String getSIconUrl()
	{
		return sIconUrl;
	}

	public String getLIconUrl()
	{
		return lIconUrl;
	}
	
	/**
	 * Only changes the in-memory flag, so a caller can mark a notice read without parsing it
	 * again.
	 */
	public void setRead(boolean isRead)
	{
		this.isRead = isRead;
	}

	public boolean isRequiredSegaId()
	{
		return isRequiredSegaId;
	}
	/**
	 * Noticeリストのパース
	 * @param jsonArray 変換するjsonデータ
	 * @return パースしたリスト
	 * @throws Exception パースに失敗
	 */
	public static List< Notice > parseNotices( final JSONArray jsonArray ) throws Exception
	{
		List< Notice > notices = null;
		// A null array returns null, not an empty list, so callers must handle both cases. A
		// non-object element makes the constructor throw, and the list built so far is lost.
		if ( jsonArray != null )
		{
			notices = new ArrayList< Notice >();
			for ( int i = 0; i < jsonArray.length(); i++ )
			{
				JSONObject jsonObj = jsonArray.optJSONObject( i );
				notices.add( new Notice( jsonObj ) );
			}
		}
		return notices;
	}
}
