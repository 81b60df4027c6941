/*
 * Holds the endpoint URLs of the versioned API as string constants, each built by appending a path
 * to the prefix from getVersionDomain. Constants containing %d are templates that requests fill
 * with String.format; the others are used as they stand. Because every field is static final, each
 * is computed once when the class is initialized, so a server domain that changes afterward is not
 * reflected here.
 */
package jp.co.calsazo.templateproject.http.api;

import jp.co.calsazo.templateproject.http.IDTHttpConfig;

public class ApiUrl {

    /**
     * Runs once per constant during class initialization; with a server domain D it yields D +
     * "/api/v1.50", so NOTICES_URL becomes D/api/v1.50/notices.
     */
    private static String getVersionDomain() {
        return IDTHttpConfig.getServerDomain() + "/api/v1.50";
    }

    /**
     * Both login-related paths are fixed strings with no placeholder.
     */
    public static final String LOGIN_URL = getVersionDomain() + "/login";
    public static final String REFRESH_TOKEN_URL = getVersionDomain() + "/refresh-token";

    public static final String PLATO_ID_URL = getVersionDomain() + "/sega-id/plato-id";

    public static final String TOP_URL = getVersionDomain() + "/top";

    /**
     * The list path and its PUT counterpart share a prefix; the PUT form appends one numeric id
     * through %d, so formatting it with 3 gives .../privilege-statuses/3.
     */
    public static final String PRIVILEGE_STATUSES_URL = getVersionDomain() + "/users/me/privilege-statuses";
    public static final String PUT_PRIVILEGE_STATUSES_URL = getVersionDomain() + "/users/me/privilege-statuses/%d";

    /**
     * The three element paths sit under /users/me/elements and take no arguments.
     */
    public static final String ICONS_URL = getVersionDomain() + "/users/me/elements/icons";
    public static final String BACK_IMGS_URL = getVersionDomain() + "/users/me/elements/back-imgs";
    public static final String EMBLEMS_URL = getVersionDomain() + "/users/me/elements/emblems";

    public static final String GAME_CATEGORIES_URL = getVersionDomain() + "/game-categories";
    public static final String GAMES_URL = getVersionDomain() + "/games";

    public static final String CHARACTER_CATEGORIES_URL = getVersionDomain() + "/character-categories";
    public static final String CHARACTERS_URL = getVersionDomain() + "/characters";

    public static final String REGIONS_URL = getVersionDomain() + "/regions";
    public static final String PREFECTURES_URL = getVersionDomain() + "/prefectures";
    public static final String ARCADES_URL = getVersionDomain() + "/arcades";

    /**
     * The detail template takes one id; request classes format such ids with Locale.US so the
     * digits stay ASCII.
     */
    public static final String NOTICES_URL = getVersionDomain() + "/notices";
    public static final String NOTICES_DETAIL_URL = getVersionDomain() + "/notices/%d";

    public static final String TICKETS_URL = getVersionDomain() + "/tickets";
    public static final String COUPONS_URL = getVersionDomain() + "/tickets/coupons";

    /**
     * CONVENTIONS_DETAIL_URL, DELETE_ENTRY_CONVENTIONS_URL and PUT_ATTEND_CONVENTIONS_URL each
     * take one id; the other convention paths take none.
     */
    public static final String CONVENTIONS_URL = getVersionDomain() + "/conventions";
    public static final String CONVENTIONS_DETAIL_URL = getVersionDomain() + "/conventions/%d";
    public static final String ENTRY_CONVENTIONS_URL = getVersionDomain() + "/users/me/entry-conventions";
    public static final String DELETE_ENTRY_CONVENTIONS_URL = getVersionDomain() + "/users/me/entry-conventions/%d";
    public static final String ATTEND_CONVENTIONS_URL = getVersionDomain() + "/users/me/attend-conventions";
    public static final String PUT_ATTEND_CONVENTIONS_URL = getVersionDomain() + "/users/me/attend-conventions/%d";

    /**
     * TICKET_PRESENTS_URL and POINT_PRESENTS_URL put the id in the middle of the path, so
     * formatting with 7 gives .../campaigns/7/ticket-presents.
     */
    public static final String CAMPAIGNS_URL = getVersionDomain() + "/campaigns";
    public static final String CAMPAIGNS_DETAIL_URL = getVersionDomain() + "/campaigns/%d";
    public static final String TICKET_PRESENTS_URL = getVersionDomain() + "/campaigns/%d/ticket-presents";
    public static final String POINT_PRESENTS_URL = getVersionDomain() + "/campaigns/%d/point-presents";
    public static final String CAMPAIGN_ENTRIES_URL = getVersionDomain() + "/users/me/campaign-entries";
    public static final String CAMPAIGN_ENTRIES_TICKETS_URL = getVersionDomain() + "/users/me/campaign-entries/tickets";
    public static final String CAMPAIGN_ENTRIES_POINTS_URL = getVersionDomain() + "/users/me/campaign-entries/points";

    /**
     * The first template takes one value and the second takes two, filled in argument order:
     * formatting the second with 1 and 2 gives .../rankings/1/2.
     */
    public static final String RANKINGS_YEAR_URL = getVersionDomain() + "/rankings/%d";
    public static final String RANKINGS_MONTH_URL = getVersionDomain() + "/rankings/%d/%d";

    public static final String MEDAL_BANKS_URL = getVersionDomain() + "/users/me/medal-banks";
    public static final String DELETE_MEDAL_BANKS_URL = getVersionDomain() + "/users/me/medal-banks/%d";

    public static final String USERS_URL = getVersionDomain() + "/users";

    /**
     * Among the paths under /users/me, ME_RANKINGS_MONTH_URL takes two values, and every other
     * template here takes exactly one.
     */
    public static final String ME_URL = getVersionDomain() + "/users/me";
    public static final String DELETE_URL = getVersionDomain() + "/users/me/delete";
    public static final String ACCOUNTS_URL = getVersionDomain() + "/users/me/accounts";
    public static final String PASSWORD_URL = getVersionDomain() + "/users/me/accounts/password";
    public static final String ME_RANKINGS_YEAR_URL = getVersionDomain() + "/users/me/rankings/%d";
    public static final String ME_RANKINGS_MONTH_URL = getVersionDomain() + "/users/me/rankings/%d/%d";
    public static final String RANKING_HISTORIES_URL = getVersionDomain() + "/users/me/ranking-histories";
    public static final String ME_COUPONS_URL = getVersionDomain() + "/users/me/coupons";
    public static final String SERVICE_TICKETS_URL = getVersionDomain() + "/users/me/service-tickets";
    public static final String EXCHANGE_TICKETS_URL = getVersionDomain() + "/users/me/exchange-tickets";
    public static final String DELETE_EXCHANGE_TICKETS_URL = getVersionDomain() + "/users/me/exchange-tickets/%d";
    public static final String PLAY_HISTORIES_URL = getVersionDomain() + "/users/me/play-histories";
    public static final String CHECKIN_HISTORIES_URL = getVersionDomain() + "/users/me/checkin-histories";
    public static final String ANGYA_HISTORIES_URL = getVersionDomain() + "/users/me/angya-histories";
    public static final String CARDS_URL = getVersionDomain() + "/users/me/cards";
    public static final String TEMP_CARDS_URL = getVersionDomain() + "/users/me/temp-cards";
    /**
     * PATCH_CARDS_URL and DELETE_CARDS_URL resolve to the same string, so only the HTTP method
     * used with them tells them apart.
     */
    public static final String PATCH_CARDS_URL = getVersionDomain() + "/users/me/cards/%d";
    public static final String DELETE_CARDS_URL = getVersionDomain() + "/users/me/cards/%d";
    /**
     * The read paths take no id; each single-read path has a read-all counterpart beside it.
     */
    public static final String READ_NOTICES_URL = getVersionDomain() + "/users/me/read-notices";
    public static final String READ_COUPONS_URL = getVersionDomain() + "/users/me/read-coupons";
    public static final String READ_ALL_COUPONS_URL = getVersionDomain() + "/users/me/read-all-coupons";
    public static final String READ_SERVICE_TICKETS_URL = getVersionDomain() + "/users/me/read-service-tickets";
    public static final String READ_ALL_SERVICE_TICKETS_URL = getVersionDomain() + "/users/me/read-all-service-tickets";
    public static final String READ_EXCHANGE_TICKETS_URL = getVersionDomain() + "/users/me/read-exchange-tickets";
    public static final String READ_ALL_EXCHANGE_TICKETS_URL = getVersionDomain() + "/users/me/read-all-exchange-tickets";

    public static final String CAPTCHA_IMAGES_URL = getVersionDomain() + "/captcha-images";

    public static final String STATUS_URL = getVersionDomain() + "/users/me/sega-id/status";
    public static final String SEGA_ID_URL = getVersionDomain() + "/users/me/sega-id";

    public static final String PURCHASE_URLS_URL = getVersionDomain() + "/purchase-urls";

    /**
     * Takes one id through %d; AnnouncementDetailGetRequest formats it.
     */
    public static final String ANNOUNCEMENTS_DETAIL_URL = getVersionDomain() + "/announcements/%d";
}
