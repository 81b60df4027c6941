/*
 * Holds URL path segments for the API. Each starts with a slash and ends without one, so segments
 * join by plain concatenation: USERS + ME gives "/users/me". The constants have package access, so
 * only classes in this http.api package can read them. Segments use hyphens, unlike the
 * underscored JSON and query keys in the sibling classes.
 */
package jp.co.calsazo.templateproject.http.api;

public class ApiEndPoint {
    /**
     * Version segment; editing it changes every path that includes it.
     */
    static final String VERSION = "/v1.50";
    static final String API = "/api";
    static final String TOP = "/top";
    static final String LOGIN = "/login";
    static final String ME = "/me";
    static final String STATUS = "/status";
    static final String SEGA_ID = "/sega-id";
    static final String PLATO_ID = "/plato-id";
    static final String PASSWORD = "/password";
    /**
     * Has the same name as ApiJsonKey.REFRESH_TOKEN but a different value, so qualify it with the
     * class name wherever both are in scope.
     */
    static final String REFRESH_TOKEN = "/refresh-token";
    static final String USERS = "/users";
    static final String POINTS = "/points";
    static final String ICONS = "/icons";
    static final String BACK_IMGS = "/back-imgs";
    static final String CARDS = "/cards";
    static final String ACCOUNTS = "/accounts";
    static final String PREFECTURES = "/prefectures";
    static final String REGIONS = "/regions";
    static final String NOTICES = "/notices";
    /**
     * The read-prefixed segments are whole segments of their own, not suffixes added to NOTICES,
     * COUPONS and the like.
     */
    static final String READ_NOTICES = "/read-notices";
    static final String ANNOUNCEMENTS = "/announcements";
    static final String TEMP_CARDS = "/temp-cards";
    static final String CAPTCHA_IMAGES = "/captcha-images";
    static final String POINT_PRESENTS = "/point-presents";
    static final String COUPONS = "/coupons";
    static final String READ_COUPONS = "/read-coupons";
    /**
     * READ_COUPONS and READ_ALL_COUPONS are separate segments; neither is built from the other.
     */
    static final String READ_ALL_COUPONS = "/read-all-coupons";
    static final String EXCHANGE_TICKETS = "/exchange-tickets";
    static final String READ_EXCHANGE_TICKETS = "/read-exchange-tickets";
    static final String READ_ALL_EXCHANGE_TICKETS = "/read-all-exchange-tickets";
    static final String SERVICE_TICKETS = "/service-tickets";
    static final String READ_SERVICE_TICKETS = "/read-service-tickets";
    static final String READ_ALL_SERVICE_TICKETS = "/read-all-service-tickets";
    static final String RANKINGS = "/rankings";
    static final String GAMES = "/games";
    static final String RANKING_HISTORIES = "/ranking-histories";
    static final String CHARACTERS = "/characters";
    static final String ATTEND_CONVENTIONS = "/attend-conventions";
    /**
     * A path segment only; the HTTP method still comes from ApiRequest.getHttpMethod.
     */
    static final String DELETE = "/delete";
    static final String ARCADES = "/arcades";
    static final String CHARACTER_CATEGORIES = "/character-categories";
    static final String GAME_CATEGORIES = "/game-categories";
    static final String EMBLEMS = "/emblems";
    static final String ANGYA_HISTORIES = "/angya-histories";
    static final String PLAY_HISTORIES = "/play-histories";
    static final String CONVENTIONS = "/conventions";
    static final String ENTRY_CONVENTIONS = "/entry-conventions";
    static final String PURCHASE_URLS = "/purchase-urls";
    static final String TICKETS = "/tickets";
    static final String MEDAL_BANKS = "/medal-banks";
    static final String TICKET_PRESENTS = "/ticket-presents";
    static final String ELEMENTS = "/elements";
    static final String CAMPAIGNS = "/campaigns";
    static final String CAMPAIGN_ENTRIES = "/campaign-entries";
    static final String CHECKIN_HISTORIES = "/checkin-histories";
    /**
     * These are compile-time literals, so classes that use them hold inlined copies, and changing
     * one means recompiling those classes.
     */
    static final String PRIVILEGE_STATUSES = "/privilege-statuses";
}
