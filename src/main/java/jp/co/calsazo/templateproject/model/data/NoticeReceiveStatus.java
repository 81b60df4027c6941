/*
 * Reads two boolean flags, "campaign" and "convention", from a JSON object at construction. Either
 * key reads as false when missing, and a null object throws. The flags have no setters.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

public class NoticeReceiveStatus extends DataModel
{
	private boolean campaign;
	private boolean convention;

	public NoticeReceiveStatus( final JSONObject jsonObj ) throws Exception
	{
		parseJson( jsonObj );
	}

	protected void parseJson( final JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null ) throw new Exception();
		campaign = jsonObj.optBoolean( "campaign" );
		convention = jsonObj.optBoolean( "convention" );
	}

	public boolean isCampaign()
	{
		return campaign;
	}

	public boolean isConvention()
	{
		return convention;
	}
}
