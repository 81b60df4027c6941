/*
 * Web addresses opened by the web view screens. Most are built once at class initialisation by
 * appending a path to one of the two domain helpers below; GOODS is a fixed absolute URL.
 */
package jp.co.calsazo.templateproject.ui.fragment.webview;

public class WebUrl {

	public static String SEGA_ID_CREATE   = getSegaDomain()	  + "/gw/create/create1.html";
	public static String SEGA_ID_REMIND   = getSegaDomain() + "/gw/login/remind.html";
	public static String SEGA_ID_EDIT     = getSegaDomain() + "/gw/login/";
	public static String TERMS     = getWebPlatoDomain() + "/terms/";
	public static String PRIVACY_POLICY     = getWebPlatoDomain() + "/privacy/";
	public static String SPECIFIED_COMMERCIAL_TRANSACTION_LOW     = getWebPlatoDomain()+"/act-on-specified-commercial-transactions/";
	public static String USAGE_GUIDE     = getWebPlatoDomain() + "/guide/";
	public static String HOW_TO_GRINDING     = getWebPlatoDomain() + "/guide/exp/how-to-grinding/";
	public static String SIGNUP_USAGE_GUIDE = getWebPlatoDomain() + "/guide/nyutaikai/touroku/";
	public static String GOODS = "https://store.example/tabid89.html?catid=2&sh=top"; // 景品画面

	public static String getSegaDomain() {
		// Both compared values are differing string literals, so as written the first two branches
		// are never taken and the last domain is returned.
		if ("production".equals("develop")) {
			return "https://id-test.example";
		} else if ("production".equals("staging")) {
			return "https://id-test.example";
		} else {
			return "https://id.example";
		}
	}

	public static String getWebPlatoDomain() {
		return "https://web.example";
	}

}
