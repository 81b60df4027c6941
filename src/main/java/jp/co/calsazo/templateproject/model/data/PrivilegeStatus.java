/*
 * Parses one privilege entry from JSON: an id, a string type and a checked flag.
 * parsePrivilegeStatuses builds a list from a JSON array in order. The StringDef annotation lets
 * lint limit type to "exchange_ticket" or "service_ticket" in code, but the parser copies whatever
 * string the JSON carries.
 */
package jp.co.calsazo.templateproject.model.data;

import android.support.annotation.StringDef;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Privilege情報
 */
public class PrivilegeStatus extends DataModel
{
	/** タイプ: 交換券 */
	public static final String TYPE_EXCHANGE_TICKET = "exchange_ticket";
	/** タイプ: 各種サービス券 */
	public static final String TYPE_SERVICE_TICKET = "service_ticket";


	/** タイプ */
	@StringDef( {TYPE_EXCHANGE_TICKET, TYPE_SERVICE_TICKET} )
	public @interface Type{}

	/** ID */
	private long id;
	/** タイプ */
	@Type
	private String type = null;
	/** チェックがONかOFFか */
	private boolean isChecked;

	/**
	 * コンストラクタ
	 * @param jsonObj 変換するjsonデータ
	 * @throws Exception 変換処理に失敗
	 */
	public PrivilegeStatus( JSONObject jsonObj ) throws Exception
	{
		parseJson( jsonObj );
	}

	protected void parseJson( JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null ) throw new Exception();
		id = jsonObj.optLong( "id" );
		// type keeps its null initial value when the key is missing or JSON null, so any
		// comparison with the constants must allow for null.
		if ( !jsonObj.isNull( "type" ) )
			type = jsonObj.optString( "type", null );
		// A missing "is_checked" reads as false.
		isChecked = jsonObj.optBoolean( "is_checked" );
	}

	public long getId()
	{
		return id;
	}

	public String getType()
	{
		return type;
	}

	public boolean isChecked()
	{
		return isChecked;
	}

	/**
	 * PrivilegeStatusリストのパース
	 * @param jsonArray 変換するjsonデータ
	 * @return パースしたリスト
	 * @throws Exception パースに失敗
	 */
	public static List< PrivilegeStatus > parsePrivilegeStatuses( JSONArray jsonArray) throws Exception
	{
		List< PrivilegeStatus > privilegeStatuses = null;
		// A null array gives null back, and each element is parsed in array order.
		if ( jsonArray != null )
		{
			privilegeStatuses = new ArrayList< PrivilegeStatus >();
			for ( int i = 0; i < jsonArray.length(); i++ )
			{
				JSONObject jsonObj = jsonArray.optJSONObject( i );
				privilegeStatuses.add( new PrivilegeStatus( jsonObj ) );
			}
		}
		return privilegeStatuses;
	}

}
