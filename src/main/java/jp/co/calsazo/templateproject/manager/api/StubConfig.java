/*
 * Builds canned HTTP responses from JSON files in the app's assets, so that API requests and
 * file-download requests can be answered without the network. Each request kind has a pair of
 * static overloads: isStubMode is the yes/no gate, and makeStubHttpResponse builds the answer. The
 * builder matches the request's exact runtime class to an asset name under "stub/" and a status
 * code. loadJsonData then reads that asset through the Context's AssetManager, and the bytes are
 * wrapped in an HttpResponse. The class keeps no fields, so calls share no state, and as shown
 * both gates return false for every request.
 */
package jp.co.calsazo.templateproject.manager.api;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.announcement.AnnouncementDetailGetRequest;
import jp.co.calsazo.templateproject.http.api.arcade.ArcadesGetRequest;
import jp.co.calsazo.templateproject.http.api.arcade.PrefecturesGetRequest;
import jp.co.calsazo.templateproject.http.api.arcade.RegionsGetRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignEntriesPointsPostRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignEntriesTicketsPostRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsDetailGetRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsEntriesGetRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsGetRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsPointPresentsGetRequest;
import jp.co.calsazo.templateproject.http.api.campaign.CampaignsTicketPresentsGetRequest;
import jp.co.calsazo.templateproject.http.api.card.CardsDeleteRequest;
import jp.co.calsazo.templateproject.http.api.card.CardsGetRequest;
import jp.co.calsazo.templateproject.http.api.card.CardsPatchRequest;
import jp.co.calsazo.templateproject.http.api.card.TempCardsGetRequest;
import jp.co.calsazo.templateproject.http.api.card.TempCardsPostRequest;
import jp.co.calsazo.templateproject.http.api.character.CharacterCategoriesGetRequest;
import jp.co.calsazo.templateproject.http.api.character.CharactersGetRequest;
import jp.co.calsazo.templateproject.http.api.convention.AttendConventionsGetRequest;
import jp.co.calsazo.templateproject.http.api.convention.AttendConventionsPutRequest;
import jp.co.calsazo.templateproject.http.api.convention.ConventionsDetailGetRequest;
import jp.co.calsazo.templateproject.http.api.convention.ConventionsGetRequest;
import jp.co.calsazo.templateproject.http.api.convention.EntryConventionsDeleteRequest;
import jp.co.calsazo.templateproject.http.api.convention.EntryConventionsGetRequest;
import jp.co.calsazo.templateproject.http.api.convention.EntryConventionsPostRequest;
import jp.co.calsazo.templateproject.http.api.element.ElementsBackImgsGetRequest;
import jp.co.calsazo.templateproject.http.api.element.ElementsEmblemsGetRequest;
import jp.co.calsazo.templateproject.http.api.element.ElementsIconsGetRequest;
import jp.co.calsazo.templateproject.http.api.game.GameCategoriesGetRequest;
import jp.co.calsazo.templateproject.http.api.game.GamesGetRequest;
import jp.co.calsazo.templateproject.http.api.login.LoginPostRequest;
import jp.co.calsazo.templateproject.http.api.login.RefreshTokenPostRequest;
import jp.co.calsazo.templateproject.http.api.login.SegaIdPlatoIdPostRequest;
import jp.co.calsazo.templateproject.http.api.medalbank.MedalBanksDeleteRequest;
import jp.co.calsazo.templateproject.http.api.medalbank.MedalBanksGetRequest;
import jp.co.calsazo.templateproject.http.api.medalbank.MedalBanksPostRequest;
import jp.co.calsazo.templateproject.http.api.notice.NoticesDetailGetRequest;
import jp.co.calsazo.templateproject.http.api.notice.NoticesGetRequest;
import jp.co.calsazo.templateproject.http.api.purchase.PurchaseUrlsGetRequest;
import jp.co.calsazo.templateproject.http.api.ranking.RankingsMonthGetRequest;
import jp.co.calsazo.templateproject.http.api.ranking.RankingsYearGetRequest;
import jp.co.calsazo.templateproject.http.api.read.ReadAllCouponsPostRequest;
import jp.co.calsazo.templateproject.http.api.read.ReadAllExchangeTicketsPostRequest;
import jp.co.calsazo.templateproject.http.api.read.ReadAllServiceTicketsPostRequest;
import jp.co.calsazo.templateproject.http.api.read.ReadCouponsPostRequest;
import jp.co.calsazo.templateproject.http.api.read.ReadExchangeTicketsPostRequest;
import jp.co.calsazo.templateproject.http.api.read.ReadNoticesPostRequest;
import jp.co.calsazo.templateproject.http.api.read.ReadServiceTicketsPostRequest;
import jp.co.calsazo.templateproject.http.api.segaid.CaptchaImagesGetRequest;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdDeleteRequest;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdPostRequest;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdStatusGetRequest;
import jp.co.calsazo.templateproject.http.api.ticket.TicketsCouponsGetRequest;
import jp.co.calsazo.templateproject.http.api.ticket.TicketsGetRequest;
import jp.co.calsazo.templateproject.http.api.top.PrivilegeStatusIdPutRequest;
import jp.co.calsazo.templateproject.http.api.top.PrivilegeStatusesGetRequest;
import jp.co.calsazo.templateproject.http.api.top.TopGetRequest;
import jp.co.calsazo.templateproject.http.api.user.AccountsGetRequest;
import jp.co.calsazo.templateproject.http.api.user.AngyaHistoriesGetRequest;
import jp.co.calsazo.templateproject.http.api.user.CheckinHistoriesGetRequest;
import jp.co.calsazo.templateproject.http.api.user.CouponsGetRequest;
import jp.co.calsazo.templateproject.http.api.user.ExchangeTicketsDeleteRequest;
import jp.co.calsazo.templateproject.http.api.user.ExchangeTicketsGetRequest;
import jp.co.calsazo.templateproject.http.api.user.MeDeletePostRequest;
import jp.co.calsazo.templateproject.http.api.user.MeGetRequest;
import jp.co.calsazo.templateproject.http.api.user.MePutRequest;
import jp.co.calsazo.templateproject.http.api.user.PasswordPutRequest;
import jp.co.calsazo.templateproject.http.api.user.PlayHistoriesGetRequest;
import jp.co.calsazo.templateproject.http.api.user.RankingHistoriesGetRequest;
import jp.co.calsazo.templateproject.http.api.user.RankingMonthGetRequest;
import jp.co.calsazo.templateproject.http.api.user.RankingYearGetRequest;
import jp.co.calsazo.templateproject.http.api.user.ServiceTicketsGetRequest;
import jp.co.calsazo.templateproject.http.api.user.UsersPostRequest;
import jp.co.calsazo.templateproject.http.file.ConfigRequest;
import jp.co.calsazo.templateproject.http.file.FileDlRequest;

/**
 * Holds only static methods and no fields. Callers pick the ApiRequest or FileDlRequest overloads
 * by the argument's static type, and each overload pair is matched separately.
 */
public class StubConfig {

    /**
     * Package-private gate for ApiRequest objects. It compares getClass() with ==, so only the
     * exact listed classes match and a subclass of one of them falls through. A null request
     * throws NullPointerException on the first comparison.
     */
    static boolean isStubMode(ApiRequest apiRequest){

        // ここにスタブモードのリクエストを記述する（現在はすべて無効）
        if (apiRequest.getClass() == ArcadesGetRequest.class ||
                apiRequest.getClass() == PrefecturesGetRequest.class ||
                apiRequest.getClass() == RegionsGetRequest.class ||
                apiRequest.getClass() == CampaignEntriesPointsPostRequest.class ||
                apiRequest.getClass() == CampaignEntriesTicketsPostRequest.class ||
                apiRequest.getClass() == CampaignsDetailGetRequest.class ||
                apiRequest.getClass() == CampaignsEntriesGetRequest.class ||
                apiRequest.getClass() == CampaignsGetRequest.class ||
                apiRequest.getClass() == CampaignsPointPresentsGetRequest.class ||
                apiRequest.getClass() == CampaignsTicketPresentsGetRequest.class ||
                apiRequest.getClass() == CardsDeleteRequest.class ||
                apiRequest.getClass() == CardsGetRequest.class ||
                apiRequest.getClass() == CardsPatchRequest.class ||
                apiRequest.getClass() == TempCardsGetRequest.class ||
                apiRequest.getClass() == TempCardsPostRequest.class ||
                apiRequest.getClass() == CharacterCategoriesGetRequest.class ||
                apiRequest.getClass() == CharactersGetRequest.class ||
                apiRequest.getClass() == AttendConventionsGetRequest.class ||
                apiRequest.getClass() == AttendConventionsPutRequest.class ||
                apiRequest.getClass() == ConventionsDetailGetRequest.class ||
                apiRequest.getClass() == ConventionsGetRequest.class ||
                apiRequest.getClass() == EntryConventionsDeleteRequest.class ||
                apiRequest.getClass() == EntryConventionsGetRequest.class ||
                apiRequest.getClass() == EntryConventionsPostRequest.class ||
                apiRequest.getClass() == ElementsBackImgsGetRequest.class ||
                apiRequest.getClass() == ElementsEmblemsGetRequest.class ||
                apiRequest.getClass() == ElementsIconsGetRequest.class ||
                apiRequest.getClass() == GameCategoriesGetRequest.class ||
                apiRequest.getClass() == GamesGetRequest.class ||
                apiRequest.getClass() == LoginPostRequest.class ||
                apiRequest.getClass() == RefreshTokenPostRequest.class ||
                apiRequest.getClass() == SegaIdPlatoIdPostRequest.class ||
                apiRequest.getClass() == MedalBanksDeleteRequest.class ||
                apiRequest.getClass() == MedalBanksGetRequest.class ||
                apiRequest.getClass() == MedalBanksPostRequest.class ||
                apiRequest.getClass() == NoticesDetailGetRequest.class ||
                apiRequest.getClass() == NoticesGetRequest.class ||
                apiRequest.getClass() == RankingsMonthGetRequest.class ||
                apiRequest.getClass() == RankingsYearGetRequest.class ||
                apiRequest.getClass() == ReadCouponsPostRequest.class ||
                apiRequest.getClass() == ReadExchangeTicketsPostRequest.class ||
                apiRequest.getClass() == ReadNoticesPostRequest.class ||
                apiRequest.getClass() == ReadServiceTicketsPostRequest.class ||
                apiRequest.getClass() == CaptchaImagesGetRequest.class ||
                apiRequest.getClass() == SegaIdDeleteRequest.class ||
                apiRequest.getClass() == SegaIdPostRequest.class ||
                apiRequest.getClass() == SegaIdStatusGetRequest.class ||
                apiRequest.getClass() == TicketsCouponsGetRequest.class ||
                apiRequest.getClass() == TicketsGetRequest.class ||
                apiRequest.getClass() == PrivilegeStatusesGetRequest.class ||
                apiRequest.getClass() == PrivilegeStatusIdPutRequest.class ||
                apiRequest.getClass() == TopGetRequest.class ||
                apiRequest.getClass() == AccountsGetRequest.class ||
                apiRequest.getClass() == AngyaHistoriesGetRequest.class ||
                apiRequest.getClass() == CheckinHistoriesGetRequest.class ||
                apiRequest.getClass() == CouponsGetRequest.class ||
                apiRequest.getClass() == ExchangeTicketsDeleteRequest.class ||
                apiRequest.getClass() == ExchangeTicketsGetRequest.class ||
                apiRequest.getClass() == MeDeletePostRequest.class ||
                apiRequest.getClass() == MeGetRequest.class ||
                apiRequest.getClass() == MePutRequest.class ||
                apiRequest.getClass() == PasswordPutRequest.class ||
                apiRequest.getClass() == PlayHistoriesGetRequest.class ||
                apiRequest.getClass() == RankingHistoriesGetRequest.class ||
                apiRequest.getClass() == RankingMonthGetRequest.class ||
                apiRequest.getClass() == RankingYearGetRequest.class ||
                apiRequest.getClass() == ServiceTicketsGetRequest.class ||
                apiRequest.getClass() == UsersPostRequest.class ||
                apiRequest.getClass() == PurchaseUrlsGetRequest.class ||
                apiRequest.getClass() == ReadAllCouponsPostRequest.class ||
                apiRequest.getClass() == ReadAllServiceTicketsPostRequest.class ||
                apiRequest.getClass() == ReadAllExchangeTicketsPostRequest.class) {
            // Every class in the list above reaches this return, and it yields false, which is
            // what the Japanese comment above describes as all disabled.
            return false;
        }
        // Any class not in the list, for example AnnouncementDetailGetRequest, ends here, so the
        // method yields false whatever request it is given.
        return false;
    }

    /**
     * Turns an ApiRequest into a local HttpResponse. It picks an asset base name and a status code
     * by exact class match in one if/else chain, then loads "stub/<name>.json". For example, a
     * CardsGetRequest gives status 200 and reads "stub/cards.json". The Context is only used for
     * asset access, and a null Context gives a null body.
     */
    static HttpResponse makeStubHttpResponse(ApiRequest apiRequest, Context context){
        // Stays empty for every branch that sets only a status code, and for any class that no
        // branch matches.
        String filePath = "";
        // Defaults to 200. Only branches that stand for bodiless operations (deletes, patches,
        // some puts and posts) change it, and they change it to 204.
        int statusCode = 200;

        // The branches are tested in order and the first exact class match wins. Because each
        // class appears in only one branch, the order doesn't change the result.
        if(apiRequest.getClass() == ArcadesGetRequest.class) {
            filePath = "arcades";
        } else if(apiRequest.getClass() == PrefecturesGetRequest.class) {
            filePath = "prefectures";
        } else if(apiRequest.getClass() == RegionsGetRequest.class) {
            filePath = "regions";
        } else if(apiRequest.getClass() == CampaignEntriesPointsPostRequest.class ||
                apiRequest.getClass() == CampaignEntriesTicketsPostRequest.class) {
            // Both campaign-entry post classes share this branch. They get 204, and filePath stays
            // empty.
            statusCode = 204;
        } else if(apiRequest.getClass() == CampaignsDetailGetRequest.class) {
            filePath = "campaign";
        } else if(apiRequest.getClass() == CampaignsEntriesGetRequest.class) {
            filePath = "campaign_entries";
        } else if(apiRequest.getClass() == CampaignsGetRequest.class) {
            filePath = "campaigns";
        } else if(apiRequest.getClass() == CampaignsPointPresentsGetRequest.class) {
            filePath = "point_presents";
        } else if(apiRequest.getClass() == CampaignsTicketPresentsGetRequest.class) {
            filePath = "ticket_presents";
        } else if(apiRequest.getClass() == CardsDeleteRequest.class) {
            statusCode = 204;
        } else if(apiRequest.getClass() == CardsGetRequest.class) {
            filePath = "cards";
        } else if(apiRequest.getClass() == CardsPatchRequest.class) {
            statusCode = 204;
        } else if(apiRequest.getClass() == TempCardsGetRequest.class) {
            filePath = "temp_cards";
        } else if(apiRequest.getClass() == TempCardsPostRequest.class) {
            // Post and get on temp cards read different assets ("temp_cards_post" and
            // "temp_cards"), so their stub bodies can differ.
            filePath = "temp_cards_post";
        } else if(apiRequest.getClass() == CharacterCategoriesGetRequest.class) {
            filePath = "character_categories";
        } else if(apiRequest.getClass() == CharactersGetRequest.class) {
            filePath = "characters";
        } else if(apiRequest.getClass() == AttendConventionsGetRequest.class) {
            filePath = "attend_conventions";
        } else if(apiRequest.getClass() == AttendConventionsPutRequest.class) {
            statusCode = 204;
        } else if(apiRequest.getClass() == ConventionsDetailGetRequest.class) {
            filePath = "convention";
        } else if(apiRequest.getClass() == ConventionsGetRequest.class) {
            filePath = "conventions";
        } else if(apiRequest.getClass() == EntryConventionsDeleteRequest.class) {
            statusCode = 204;
        } else if(apiRequest.getClass() == EntryConventionsGetRequest.class) {
            filePath = "entry_conventions";
        } else if(apiRequest.getClass() == EntryConventionsPostRequest.class) {
            statusCode = 204;
        } else if(apiRequest.getClass() == ElementsBackImgsGetRequest.class) {
            filePath = "back_imgs";
        } else if(apiRequest.getClass() == ElementsEmblemsGetRequest.class) {
            filePath = "emblems";
        } else if(apiRequest.getClass() == ElementsIconsGetRequest.class) {
            filePath = "icons";
        } else if(apiRequest.getClass() == GameCategoriesGetRequest.class) {
            filePath = "game_categories";
        } else if(apiRequest.getClass() == GamesGetRequest.class) {
            filePath = "games";
        } else if(apiRequest.getClass() == LoginPostRequest.class) {
            filePath = "login";
        } else if(apiRequest.getClass() == RefreshTokenPostRequest.class) {
            filePath = "refresh_token";
        } else if(apiRequest.getClass() == SegaIdPlatoIdPostRequest.class) {
            filePath = "plato_id";
        } else if(apiRequest.getClass() == MedalBanksDeleteRequest.class) {
            statusCode = 204;
        } else if(apiRequest.getClass() == MedalBanksGetRequest.class) {
            filePath = "medal_banks";
        } else if(apiRequest.getClass() == MedalBanksPostRequest.class) {
            statusCode = 204;
        } else if(apiRequest.getClass() == NoticesDetailGetRequest.class) {
            filePath = "notice";
        } else if(apiRequest.getClass() == NoticesGetRequest.class) {
            filePath = "notices";
        } else if(apiRequest.getClass() == RankingsMonthGetRequest.class) {
            filePath = "rankings_month";
        } else if(apiRequest.getClass() == RankingsYearGetRequest.class) {
            filePath = "rankings_year";
        } else if(apiRequest.getClass() == ReadCouponsPostRequest.class ||
                apiRequest.getClass() == ReadExchangeTicketsPostRequest.class ||
                apiRequest.getClass() == ReadNoticesPostRequest.class ||
                apiRequest.getClass() == ReadServiceTicketsPostRequest.class) {
            statusCode = 204;
        } else if(apiRequest.getClass() == CaptchaImagesGetRequest.class) {
            filePath = "captcha_images";
        } else if(apiRequest.getClass() == SegaIdDeleteRequest.class ||
                apiRequest.getClass() == SegaIdPostRequest.class) {
            statusCode = 204;
        } else if(apiRequest.getClass() == SegaIdStatusGetRequest.class) {
            filePath = "status";
        } else if(apiRequest.getClass() == TicketsCouponsGetRequest.class) {
            filePath = "tickets_coupons";
        } else if(apiRequest.getClass() == TicketsGetRequest.class) {
            filePath = "tickets";
        } else if(apiRequest.getClass() == PrivilegeStatusesGetRequest.class) {
            filePath = "privilege_statuses";
        } else if(apiRequest.getClass() == PrivilegeStatusIdPutRequest.class) {
            statusCode = 204;
        } else if(apiRequest.getClass() == TopGetRequest.class) {
            filePath = "top";
        } else if(apiRequest.getClass() == AccountsGetRequest.class) {
            filePath = "accounts";
        } else if(apiRequest.getClass() == AngyaHistoriesGetRequest.class) {
            filePath = "angya_histories";
        } else if(apiRequest.getClass() == CheckinHistoriesGetRequest.class) {
            filePath = "checkin_histories";
        } else if(apiRequest.getClass() == CouponsGetRequest.class) {
            filePath = "coupons";
        } else if(apiRequest.getClass() == ExchangeTicketsDeleteRequest.class) {
            statusCode = 204;
        } else if(apiRequest.getClass() == ExchangeTicketsGetRequest.class) {
            filePath = "exchange_tickets";
        } else if(apiRequest.getClass() == MeDeletePostRequest.class) {
            statusCode = 204;
        } else if(apiRequest.getClass() == MeGetRequest.class) {
            filePath = "me";
        } else if(apiRequest.getClass() == MePutRequest.class) {
            // MePutRequest keeps status 200 and reads its own asset ("me_put"), unlike the other
            // put branches, which return 204.
            filePath = "me_put";
        } else if(apiRequest.getClass() == PasswordPutRequest.class) {
            filePath = "password";
        } else if(apiRequest.getClass() == PlayHistoriesGetRequest.class) {
            filePath = "play_histories";
        } else if(apiRequest.getClass() == RankingHistoriesGetRequest.class) {
            filePath = "ranking_histories";
        } else if(apiRequest.getClass() == RankingMonthGetRequest.class) {
            // These user-scoped ranking classes use a "me_" prefix, so they don't collide with the
            // general "rankings_month" and "rankings_year" assets above.
            filePath = "me_rankings_month";
        } else if(apiRequest.getClass() == RankingYearGetRequest.class) {
            filePath = "me_rankings_year";
        } else if(apiRequest.getClass() == ServiceTicketsGetRequest.class) {
            filePath = "service_tickets";
        } else if(apiRequest.getClass() == UsersPostRequest.class) {
            filePath = "users";
        } else if(apiRequest.getClass() == PurchaseUrlsGetRequest.class) {
            // The base name here is the singular "purchase_url", although the class name is
            // plural. The asset must be named to match this string.
            filePath = "purchase_url";
        } else if(apiRequest.getClass() == ReadAllCouponsPostRequest.class ||
                apiRequest.getClass() == ReadAllServiceTicketsPostRequest.class ||
                apiRequest.getClass() == ReadAllExchangeTicketsPostRequest.class) {
            statusCode = 204;
        } else if(apiRequest.getClass() == AnnouncementDetailGetRequest.class) {
            // This is the last branch. A class not matched above falls out with status 200 and an
            // empty filePath.
            filePath = "announcement";
        }

        // The path is built even for the 204 branches. With an empty filePath it becomes
        // "stub/.json", so those responses carry whatever that asset holds, or null if it cannot
        // be opened.
        String jsonPath = "stub/" + filePath + ".json";
        // Any read failure gives null instead of an exception, so the response below can hold a
        // null body even with status 200.
        byte[] responseBody = loadJsonData(jsonPath, context);
        // The second constructor argument is always passed as null. Only the status code and the
        // body bytes come from the stub.
        return new HttpResponse(statusCode, null, responseBody);
    }

    /**
     * Public gate for file-download requests. It returns false whatever the request is.
     */
    public static boolean isStubMode(FileDlRequest fileDlRequest){

        // ここにスタブモードのリクエストを記述する（現在はすべて無効）
        fileDlRequest.getClass();
        // Whatever the request's class, the result is false. The getClass() call before it has no
        // effect on the result, but it throws NullPointerException when the request is null.
        return false;
    }

    /**
     * File-download counterpart of the ApiRequest builder. Only ConfigRequest maps to an asset
     * ("stub/config.json"). Every other class reads "stub/.json".
     */
    public static HttpResponse makeStubHttpResponse(FileDlRequest fileDlRequest, Context context){
        String filePath = "";

        // This is an exact class comparison, as in the ApiRequest version, so a subclass of
        // ConfigRequest does not match.
        if(fileDlRequest.getClass() == ConfigRequest.class) {
            filePath = "config";
        }

        // The naming rule is the same as in the ApiRequest builder: directory "stub/", the base
        // name, then the ".json" suffix.
        String jsonPath = "stub/" + filePath + ".json";
        byte[] responseBody = loadJsonData(jsonPath, context);
        // The status is fixed at 200 here, and no branch changes it.
        return new HttpResponse(200, null, responseBody);
    }
    /**
     * Reads a text asset line by line and returns its bytes. It returns null when the Context is
     * null or when opening or reading fails.
     */
    private static byte[] loadJsonData(String jsonPath, Context context){
        // A null Context is checked before any asset access, so callers without a Context get a
        // null body instead of a NullPointerException.
        if(context == null){
            return null;
        }
        // Stays null unless every step of the read below succeeds, which is how failures reach the
        // caller.
        byte[] jsonBytes = null;
        try {
            // Opens the asset relative to the assets root, for example "stub/cards.json".
            // InputStreamReader without a charset uses the platform default, which is UTF-8 on
            // Android.
            BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(jsonPath)));
            String line;
            StringBuilder buffer = new StringBuilder();
            // readLine strips line terminators, so the lines are joined with nothing between them.
            // For JSON this keeps the value intact, because line breaks in JSON are only
            // whitespace between tokens.
            while ((line = br.readLine()) != null) {
                // Each line is appended as-is. A file with the lines "{" and "}" becomes "{}".
                buffer.append(line);
            }
            // The reader is closed here, after the whole file has been read and before the bytes
            // are produced.
            br.close();
            // getBytes() with no charset also uses the platform default, matching the reader
            // above, so the text comes back as the same encoding it was read with.
            jsonBytes = buffer.toString().getBytes();
        }catch (Exception e){

        }
        // This is null after a null Context or any caught exception. Otherwise it holds the joined
        // file contents, which can be an empty array for an empty asset.
        return jsonBytes;
    }
}
