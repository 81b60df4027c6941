/*
 * Holds a card name and a one-time password read from the "name" and "onetime_password" keys of a
 * JSON object. Either value stays null when its key is missing or JSON null, and a null object
 * throws.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

/**
 * 仮データ用
 */
public class TempCard extends DataModel
{
	/** カード名 */
	private String name;
	/** ワンタイムパス */
	private String onetimePassword;

	public TempCard( final JSONObject jsonObj ) throws Exception
	{
		parseJson( jsonObj );
	}

	protected void parseJson( final JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null ) throw new Exception();
		if ( !jsonObj.isNull( "name" ) )
			name = jsonObj.optString( "name", null );
		if ( !jsonObj.isNull( "onetime_password" ) )
			onetimePassword = jsonObj.optString( "onetime_password", null );
	}

	public String getName()
	{
		return name;
	}

	public String getOnetimePassword()
	{
		return onetimePassword;
	}
}
