/*
 * Gathers the constants shared by page navigation: the app scheme name, page name strings, intent
 * request codes, page keys and their values, and two event type values. Two static helpers convert
 * between booleans and the "true"/"false" strings that the toolbar_hidden key uses. The class has
 * no state, and every member is static.
 */
package jp.co.calsazo.templateproject.scheme;

/**
 * Page url 設定
 */
public class IDTPageUrlConfig {

    /**
     * The scheme name as a plain string.
     */
    public final static String APP_SCHEME_NAME = "plato";

    /**
     * page名
     */
    public final static String PAGE_NAME_SPLASH = "splash";
    /**
     * Every page name value in this class is distinct, so a name string maps back to only one
     * constant.
     */
    public final static String PAGE_NAME_FIRST_GUIDE = "first_guide";
    /**
     * Adding a page means adding a new constant with a value not used by any other page name here;
     * a repeated value would make two constants indistinguishable.
     */
    public final static String PAGE_NAME_MAIN = "main";
    public final static String PAGE_NAME_TAB1 = "tab1";
    public final static String PAGE_NAME_CAMPAIGN_LIST = "campaign_list";
    public final static String PAGE_NAME_SELECT_GAME = "select_game";
    public final static String PAGE_NAME_SELECT_GAME_CATEGORY = "select_game_category";
    public final static String PAGE_NAME_SELECT_ARCADE = "select_arcade";
    public final static String PAGE_NAME_SELECT_ARCADE_PREFECTURE = "select_arcade_prefecture";
    public final static String PAGE_NAME_SELECT_ARCADE_REGION = "select_arcade_region";
    public final static String PAGE_NAME_SELECT_CHARACTER = "select_character";
    public final static String PAGE_NAME_SELECT_CHARACTER_CATEGORY = "select_character_category";
    public final static String PAGE_NAME_MEDAL_SELECT_ARCADE = "medal_select_arcade";
    public final static String PAGE_NAME_MEDAL_SELECT_ARCADE_PREFECTURE = "medal_select_arcade_prefecture";
    public final static String PAGE_NAME_MEDAL_SELECT_ARCADE_REGION = "medal_select_arcade_region";
    /**
     * Page keys such as KEY_URL and KEY_TITLE are separate constants from the page names.
     */
    public final static String PAGE_NAME_WEBVIEW = "webview";
    public final static String PAGE_NAME_SIGNUP_USAGE_GUIDE = "signup_usage_guide";
    public final static String PAGE_NAME_TERMS = "terms";
    /**
     * The values do not always mirror the constant names: this one holds "login",
     * PAGE_NAME_USER_BUY holds "buy" and PAGE_NAME_NFC_EDIT holds "edit_nfc". Match on the literal
     * string, not on a name derived from the constant.
     */
    public final static String PAGE_NAME_USER_LOGIN = "login";
    public final static String PAGE_NAME_SIGNUP = "signup";
    /**
     * Use the constant rather than retyping the literal, so the exact spelling of the stored value
     * is kept.
     */
    public final static String PAGE_NAME_SIGNUP_COMP = "singup_comp";
    public final static String PAGE_NAME_TOP = "top";
    public final static String PAGE_NAME_RANKING = "ranking";
    public final static String PAGE_NAME_MYDATA = "mydata";
    public final static String PAGE_NAME_NFC_MANAGEMENT_GUIDE = "nfc_management_guide";
    /**
     * Members here mix "final static" and "static final"; the two orders mean the same in Java.
     */
    public static final String PAGE_NAME_NFC_MANAGEMENT = "nfc_management"; // NFCカード管理
    public static final String PAGE_NAME_NFC_QR = "nfc_qr";
    public static final String PAGE_NAME_NFC_ADD = "nfc_add";
    /**
     * The value puts the verb first ("edit_nfc"), unlike the neighbouring "nfc_qr" and "nfc_add".
     */
    public static final String PAGE_NAME_NFC_EDIT = "edit_nfc";
    public static final String PAGE_NAME_SEGAID_CONNECT = "segaid_connect";
    public static final String PAGE_NAME_SEGAID_MANAGEMENT = "segaid_management";
    public static final String PAGE_NAME_SETTING = "setting";
    public static final String PAGE_NAME_SEGA_ID_CREATE = "segaid_create";
    public static final String PAGE_NAME_SEGA_ID_EDIT = "segaid_edit";
    public static final String PAGE_NAME_PROFILE = "profile";
    public final static String PAGE_NAME_COUPON_LIST = "coupon_list";
    public final static String PAGE_NAME_DELETE_ACCOUNT = "delete_account";
    public final static String PAGE_NAME_FORGET_ACCOUNT = "forget_account";
    public final static String PAGE_NAME_CHANGE_PASS = "change_pass";
    /**
     * The yearly and monthly history pages have their own names, separate from
     * PAGE_NAME_RANKING_HISTORY further down.
     */
    public final static String PAGE_NAME_RANKING_HISTORY_YEAR = "ranking_history_year";
    public final static String PAGE_NAME_RANKING_HISTORY_MONTH = "ranking_history_month";

    public final static String PAGE_NAME_ANNOUNCEMENT_DETAIL = "announcement_detail";
    public final static String PAGE_NAME_NOTICE_DETAIL = "notice_detail";
    public final static String PAGE_NAME_COUPON = "coupon";
    public final static String PAGE_NAME_USER_BUY = "buy";
    public final static String PAGE_NAME_GOODS = "goods";
    public final static String PAGE_NAME_USER_COUPON = "user_coupon";
    public final static String PAGE_NAME_RANKING_HISTORY = "ranking_history";
    public final static String PAGE_NAME_NOTICE = "notice";

    public final static String PAGE_NAME_CAMPAIGN_DETAIL = "campaign_detail";
    public final static String PAGE_NAME_CAMPAIGN_HISTORY = "campaign_history";
    /**
     * Plural constant names here still hold singular values such as "campaign_ticket" and
     * "campaign_mobile_point".
     */
    public final static String PAGE_NAME_CAMPAIGN_TICKETS = "campaign_ticket";
    public final static String PAGE_NAME_CAMPAIGN_MOBILE_POINTS = "campaign_mobile_point";
    public final static String PAGE_NAME_AD_CAMPAIGN_DETAIL = "ad_campaign_detail";
    /**
     * Service and exchange ticket pages are kept apart from campaign_ticket by their different
     * prefixes.
     */
    public static final String PAGE_NAME_SERVICE_TICKETS = "service_ticket";
    public static final String PAGE_NAME_SERVICE_ARCADES = "service_arcades";
    public static final String PAGE_NAME_EXCHANGE_TICKETS = "exchange_ticket";
    public static final String PAGE_NAME_MY_PAGE = "my_page";
    public static final String PAGE_NAME_HISTORY_ANGYA = "history_angya";
    public static final String PAGE_NAME_HISTORY_CHECKIN = "history_checkin";
    public static final String PAGE_NAME_HISTORY_PLAY = "history_play";

    /**
     * PAGE_NAME_MEDAL is also a prefix of "medal_add_user" and the medal_select_arcade names, so a
     * prefix test would match all of them; compare whole strings.
     */
    public final static String PAGE_NAME_MEDAL = "medal";
    public final static String PAGE_NAME_MEDAL_ADD_USER = "medal_add_user";

    public final static String PAGE_NAME_PRIVACY_POLICY = "privacy_policy";
    public static final String PAGE_NAME_ACCOUNT_MANAGEMENT = "account_management";
    public final static String PAGE_NAME_ABOUT_MEDAL_VIP = "about_medal_vip";
    public final static String PAGE_NAME_HOW_TO_GRINDING = "how_to_grinding";
    public static final String PAGE_NAME_GOT_PRIVILEGE = "got_privilege";

    /**
     * The three element pages pair with the KEY_ICON_*, KEY_BACKGROUND_* and KEY_EMBLEM_* id and
     * URL keys below.
     */
    public final static String PAGE_NAME_ELEMENT_ICON = "element_icon";
    public final static String PAGE_NAME_ELEMENT_BACKGROUND = "element_background";
    public final static String PAGE_NAME_ELEMENT_EMBLEM = "element_emblem";
    /**
     * The constant name ends in LOW while its value ends in "law"; only the value is the page
     * name.
     */
    public static final String PAGE_NAME_SPECIFIED_COMMERCIAL_TRANSACTION_LOW = "specified_commercial_transaction_law";

    /**
     * The convention names share the "convention_" prefix, which "convention_entry" and
     * "convention_entries" also share, so an exact comparison is needed to tell them apart.
     */
    public final static String PAGE_NAME_CONVENTION_LIST = "convention_list";
    public final static String PAGE_NAME_CONVENTION_DETAIL = "convention_detail";
    public final static String PAGE_NAME_CONVENTION_ENTRIES = "convention_entries";
    public final static String PAGE_NAME_CONVENTION_ENTRY = "convention_entry";
    public final static String PAGE_NAME_CONVENTION_ATTENDED = "convention_attended";

    public static final String PAGE_NAME_USAGE_GUIDE = "usage_guide";

    /**
     * Intent request code
     */
    public final static int REQUEST_CODE_MAIN_ACTIVITY = 1001;
    /**
     * The request codes only need to differ from each other, and these two do.
     */
    public final static int REQUEST_CODE_LOGIN_ACTIVITY = 1002;

    /**
     * page key
     */
    public final static String KEY_URL = "url";
    /**
     * Key values are distinct from one another, so two keys never share the same string.
     */
    public final static String KEY_KEYWORD = "keyword";
    public final static String KEY_TITLE = "title";
    public final static String KEY_TYPE = "type";
    /**
     * The values for this key are VALUE_TRUE and VALUE_FALSE below, read back with isTrueValue.
     */
    public final static String KEY_TOOLBAR_HIDDEN = "toolbar_hidden";
    public final static String KEY_FROM_VIEW_ID = "from_view_id";
    public final static String KEY_ICON_ID = "icon_id";
    public final static String KEY_ICON_URL = "icon_url";
    public final static String KEY_BACKGROUND_ID = "background_id";
    public final static String KEY_BACKGROUND_URL = "background_url";
    public final static String KEY_EMBLEM_ID = "emblem_id";
    public final static String KEY_EMBLEM_URL = "emblem_url";
    /**
     * This key is spelled in the plural.
     */
    public final static String KEY_SELECTED_IDS = "selected_ids";
    /**
     * The short generic keys ("id", "name", "year", "month") are plain words, unlike the prefixed
     * keys above.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_YEAR = "year";
    public static final String KEY_MONTH = "month";
    public static final String KEY_FROM_PROFILE = "from_profile";
    /**
     * Like every key here, this is a plain string.
     */
    public final static String KEY_NFC_COUNT = "nfc_count";

    /**
     * A key on its own, separated from the list above.
     */
    public final static String KEY_REQUIRE_CHARACTER_NAME = "require_character_name";

    /**
     * toolbar_hidden value
     */
    public final static String VALUE_TRUE = "true";
    /**
     * Only these two literals are produced by getBooleanString.
     */
    public final static String VALUE_FALSE = "false";

    /**
     * type value
     */
    public final static String EVENT_NAME_BUY_SUCCESS = "buy_success";
    /**
     * EVENT_NAME_BUY_SUCCESS and EVENT_NAME_BUY_FAILED are the values for KEY_TYPE, per the
     * section comment.
     */
    public final static String EVENT_NAME_BUY_FAILED = "buy_failed";

    /**
     * String値がtrueか
     * @param value
     * @return trueならtrue
     */
    public static boolean isTrueValue(String value) {
        // Null returns false, and only the exact lowercase "true" returns true: "TRUE", " true"
        // and "1" all give false. Every value other than "true", including "false", reads as
        // false.
        return value != null ? value.equals(VALUE_TRUE) : false;
    }

    /**
     * booleanを文字列にする
     * @param flag
     * @return true:"true", false:"false"
     */
    public static String getBooleanString(boolean flag) {
        // Inverse of isTrueValue for booleans: isTrueValue(getBooleanString(b)) equals b for both
        // true and false, and the result is never null.
        return flag ? VALUE_TRUE : VALUE_FALSE;
    }
}
