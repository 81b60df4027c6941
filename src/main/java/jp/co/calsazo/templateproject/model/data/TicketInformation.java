/*
 * Holds a total count and an unread count read from the "count" and "unread_count" keys of a JSON
 * object, each 0 when missing. A null object throws, and Ticket catches that separately for each
 * nested object.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

/**
 * 券の件数情報
 */
public class TicketInformation extends DataModel
{
	/** 総券数 */
	private int count;
	/** 未読券数 */
	private int unreadCount;

	/**
	 * コンストラクタ
	 * @param jsonObj 元になるjsonデータ
	 * @throws Exception 変換処理に失敗
	 */
	public TicketInformation( JSONObject jsonObj ) throws Exception
	{
		parseJson( jsonObj );
	}

	protected void parseJson( JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null ) throw new Exception();
		count = jsonObj.optInt( "count" );
		unreadCount = jsonObj.optInt( "unread_count" );
	}

	public int getCount()
	{
		return count;
	}

	public int getUnreadCount()
	{
		return unreadCount;
	}
}
