/*
 * Gathers ticket counts from one JSON object: a plain user coupon count, plus three
 * TicketInformation objects for coupons, exchange tickets and service tickets. Each
 * TicketInformation is built in its own try block. When its key is missing, optJSONObject gives
 * null, the TicketInformation constructor throws on it, the exception is printed, and that field
 * stays null without stopping the others.
 */
package jp.co.calsazo.templateproject.model.data;

import jp.co.calsazo.templateproject.model.DataModel;

import org.json.JSONObject;

/**
 * チケット情報
 */
public class Ticket extends DataModel
{
	/** クーポルユーザーズクーポン */
	private int userCouponCount;

	/** クーポルクーポン */
	private TicketInformation couponInfo;

	/** プライベートの交換券 */
	private TicketInformation exchangeTicketInfo;

	/** プライベートのサービス券 */
	private TicketInformation serviceTicketInfo;

	/**
	 * コンストラクタ
	 * @param jsonObj 元になるjsonデータ
	 * @throws Exception 変換処理に失敗
	 */
	public Ticket( JSONObject jsonObj ) throws Exception
	{
		parseJson( jsonObj );
	}

	protected void parseJson( JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null ) throw new Exception();

		// The user coupon count is read straight from the nested object, not through
		// TicketInformation. It stays 0 when "user_coupon_info" is missing or not an object.
		JSONObject jsonObjUserCoupon = jsonObj.optJSONObject( "user_coupon_info" );
		if (jsonObjUserCoupon != null)
			userCouponCount = jsonObjUserCoupon.optInt( "count" );

		try
		{
			JSONObject jsonObjCoupon = jsonObj.optJSONObject( "coupon_info" );
			couponInfo = new TicketInformation( jsonObjCoupon );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		try
		{
			JSONObject jsonObjExchangeTicket = jsonObj.optJSONObject( "exchange_ticket_info" );
			exchangeTicketInfo = new TicketInformation( jsonObjExchangeTicket );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		try
		{
			JSONObject jsonObjServiceTicket = jsonObj.optJSONObject( "service_ticket_info" );
			serviceTicketInfo = new TicketInformation( jsonObjServiceTicket );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * クーポルのクーポン
	 */
	public TicketInformation getCouponInfo()
	{
		return couponInfo;
	}

	/**
	 * クーポルユーザーズクーポン
	 */
	public int getUserCouponCount()
	{
		return userCouponCount;
	}

	/**
	 * プライベートの交換券
	 */
	public TicketInformation getExchangeTicketInfo()
	{
		return exchangeTicketInfo;
	}

	/**
	 * プライベートのサービス券
	 */
	public TicketInformation getServiceTicketInfo()
	{
		return serviceTicketInfo;
	}
}
