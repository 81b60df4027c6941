/*
 * Builds and parses the app's internal "plato" scheme URLs that name screens. makeUrl assembles
 * such a URL from a host, optional path segments and query parameters. parsePageUrl reads a URL
 * back and turns its host into a page description: an IDTViewInfo wrapping a newly made fragment,
 * an IDTIntentPageInfo for an activity or an http/https link, a ModalInfo carrying the raw URL, or
 * a bare IDTPageInfo that only returns to the root. The path segments do not pick the page;
 * getNextUrl rebuilds them into a further plato URL that is stored on the result as its next URL,
 * so one URL can chain several screens. The class keeps no state and all its methods are static,
 * with makeViewInfo supplying each host's default display mode when the caller passes the unknown
 * show type.
 */
package jp.co.calsazo.templateproject.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.ui.activity.LoginFlowActivity;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.account.AccountManagementFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.ChangePassFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.DeleteAccountFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.ForgetAccountFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.SegaIdConnectFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.SegaidManagementFragment;
import jp.co.calsazo.templateproject.ui.fragment.announcement.AnnouncementDetailFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.MedalSelectArcadePrefectureFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.MedalSelectArcadeRegionFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.MedalSelectArcadesFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.SelectArcadePrefectureFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.SelectArcadeRegionFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.SelectArcadesFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.ServiceArcadesFragment;
import jp.co.calsazo.templateproject.ui.fragment.campaign.AdCampaignDetailFragment;
import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignDetailRootFragment;
import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignFragment;
import jp.co.calsazo.templateproject.ui.fragment.comventions.ConventionDetailFragment;
import jp.co.calsazo.templateproject.ui.fragment.comventions.ConventionEntryFragment;
import jp.co.calsazo.templateproject.ui.fragment.comventions.ConventionFragment;
import jp.co.calsazo.templateproject.ui.fragment.coupon.CouponFragment;
import jp.co.calsazo.templateproject.ui.fragment.coupon.CouponRootFragment;
import jp.co.calsazo.templateproject.ui.fragment.coupon.ServiceExchangeFragment;
import jp.co.calsazo.templateproject.ui.fragment.dialog.GotPrivilegeDialogFragment;
import jp.co.calsazo.templateproject.ui.fragment.firstguide.FirstGuideFragment;
import jp.co.calsazo.templateproject.ui.fragment.medal.AboutMedalVipFragment;
import jp.co.calsazo.templateproject.ui.fragment.medal.MedalAddUserFragment;
import jp.co.calsazo.templateproject.ui.fragment.medal.MedalFragment;
import jp.co.calsazo.templateproject.ui.fragment.mydata.MydataFragment;
import jp.co.calsazo.templateproject.ui.fragment.mydata.history.HistoryAngyaFragment;
import jp.co.calsazo.templateproject.ui.fragment.mydata.history.HistoryCheckinFragment;
import jp.co.calsazo.templateproject.ui.fragment.mydata.history.HistoryPlayFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcAddFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcEditFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcManagementFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcManagementGuideFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcQrFragment;
import jp.co.calsazo.templateproject.ui.fragment.notice.NoticeDetailFragment;
import jp.co.calsazo.templateproject.ui.fragment.notice.NoticeFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.ElementFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.ProfileFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.SelectCharacterCategoryFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.SelectCharacterFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.SelectGameCategoryFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.SelectGameFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingHistoryFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingPastMonthlyFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingPastYearFragment;
import jp.co.calsazo.templateproject.ui.fragment.signup.SignupFragment;
import jp.co.calsazo.templateproject.ui.fragment.top.TopFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.BuyFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.GoodsFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.HowToGrindingFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.PrivacyPolicyFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.SegaIdCreateFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.SegaIdEditFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.SignupUsageGuideViewController;
import jp.co.calsazo.templateproject.ui.fragment.webview.SpecifiedCommercialTransactionLawFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.TermsFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.UsageGuideFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.WebViewFragment;

/**
 * コンテンツページへ遷移するためのURLを管理するクラス.<br>
 *
 */
public class IDTPageUrlManager {
    /**
     * Log tag for the debug output of both the built URLs and the chained next URLs.
     */
    private static final String TAG = "IDTPageUrlManager";

    public static String makeUrl(String mainPath) {
        return makeUrl(mainPath, null);
    }

    /**
     * Passes a single empty sub-path, which the length check in the full overload drops, so the
     * URL gets a host and a query but no path.
     */
    public static String makeUrl(String mainPath, Map<String, String> params) {
        return makeUrl(mainPath, params, "");
    }

    public static String makeUrl(String mainPath, Map<String, String> params, String ... subPaths) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("plato");
        // A null host becomes an empty authority; parsePageUrl treats a plato URL with an empty
        // host as a return to the root.
        builder.authority(((mainPath == null) ? "" : mainPath));
        // subPaths is a varargs array, so a caller can still pass null explicitly; that case adds
        // no path.
        if (subPaths != null && subPaths.length > 0) {
            for (String subPath : subPaths) {
                // Empty segments are skipped instead of appended, so the overload without
                // sub-paths leaves no trailing slash.
                if (subPath.length() > 0) {
                    builder.appendPath(subPath);
                }
            }
        }
        // With null params no query is added; otherwise the parameter order follows the map's key
        // iteration order, and appendQueryParameter encodes each key and value.
        if (params != null) {
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.get(key));
            }
        }

        Uri uri = builder.build();
        String url = null;
        if (uri != null) {
            url = uri.toString();
        }
        IDTDebugLog.d(TAG, "url: " + url);
        return url;
    }

    /**
     * Resolves a URL into the page to show. It returns null for a null URL, for a scheme other
     * than plato, http or https, and for a plato host that no branch below names. showType is the
     * display mode the caller wants, and SHOW_TYPE_UNKNOWN lets each host pick its own default.
     * fromFragment receives data back from the new fragment when it implements
     * IDTBaseFragmentDataListener. context is used only to build activity intents.
     */
    public static IDTPageInfo parsePageUrl(String url, IDTBaseFragment fromFragment, @IDTViewInfo.ShowType int showType, Context context) {
        // Stays null unless a branch below matches; the final null check skips next-URL handling
        // in that case.
        IDTPageInfo pageInfo = null;

        if (url != null) {

            // Uri.parse does no validation, so a malformed string reaches the scheme checks below
            // instead of failing here.
            Uri uri = Uri.parse(url);
            if (uri != null) {
                // The scheme must be exactly plato; the page is then chosen by the URL's host,
                // which is the part makeUrl fills from mainPath.
                if ("plato".equals(uri.getScheme())) {
                    // Checked before the host, so a modal request returns a ModalInfo for any
                    // plato URL, including the empty host and hosts with no branch below; the full
                    // URL is stored as it is.
                    if (showType == IDTViewInfo.SHOW_TYPE_MODAL) {
                        pageInfo = new ModalInfo(url);
                    } else if ("".equals(uri.getHost())) {
                        pageInfo = new IDTPageInfo();
                        pageInfo.setToRoot(true);
                    } else if ("main".equals(uri.getHost())) {
                        // The whole URI, query included, goes into the MainActivity intent, and
                        // the result also asks for a return to the root.
                        Intent intent = MainActivity.makeIntent(context, uri);
                        pageInfo = new IDTIntentPageInfo(intent, IDTPageUrlConfig.REQUEST_CODE_MAIN_ACTIVITY);
                        pageInfo.setToRoot(true);
                    } else if ("top".equals(uri.getHost())) {
                        // Top is the only host whose default display, used when showType is
                        // unknown, is the root view instead of a plain view.
                        pageInfo = makeViewInfo(TopFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_ROOT_VIEW);
                    } else if ("mydata".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(MydataFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("history_play".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(HistoryPlayFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("history_angya".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(HistoryAngyaFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("history_checkin".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(HistoryCheckinFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("profile".equals(uri.getHost())) {
                        // Factories given the URI receive the full URL, path and query included,
                        // even though the path is also turned into the next URL; factories called
                        // without arguments ignore the query entirely.
                        pageInfo = makeViewInfo(ProfileFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("element_icon".equals(uri.getHost())) {
                        // The three element hosts build the same ElementFragment from the URI and
                        // differ only in the tab type set on the instance before it is wrapped.
                        ElementFragment fragment = ElementFragment.makeFragment(uri);
                        fragment.setTabType(ElementFragment.TAB_TYPE_ICON);
                        pageInfo = makeViewInfo(fragment, showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("element_emblem".equals(uri.getHost())) {
                        ElementFragment fragment = ElementFragment.makeFragment(uri);
                        fragment.setTabType(ElementFragment.TAB_TYPE_EMBLEM);
                        pageInfo = makeViewInfo(fragment, showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("element_background".equals(uri.getHost())) {
                        ElementFragment fragment = ElementFragment.makeFragment(uri);
                        fragment.setTabType(ElementFragment.TAB_TYPE_BACKGROUND);
                        pageInfo = makeViewInfo(fragment, showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("ranking".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(RankingFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("ranking_history".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(RankingHistoryFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("ranking_history_month".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(RankingPastMonthlyFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("ranking_history_year".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(RankingPastYearFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("convention_list".equals(uri.getHost())) {
                        // The list, entries and attended hosts share ConventionFragment and only
                        // select a tab; unlike the element pages, this fragment gets no URI.
                        ConventionFragment fragment = ConventionFragment.makeFragment();
                        fragment.setTabType(ConventionFragment.TAB_TYPE_LIST);
                        pageInfo = makeViewInfo(fragment, showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("convention_entries".equals(uri.getHost())) {
                        ConventionFragment fragment = ConventionFragment.makeFragment();
                        fragment.setTabType(ConventionFragment.TAB_TYPE_ENTRIES);
                        pageInfo = makeViewInfo(fragment, showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("convention_attended".equals(uri.getHost())) {
                        ConventionFragment fragment = ConventionFragment.makeFragment();
                        fragment.setTabType(ConventionFragment.TAB_TYPE_ATTENDED);
                        pageInfo = makeViewInfo(fragment, showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("convention_detail".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(ConventionDetailFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("convention_entry".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(ConventionEntryFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("campaign_list".equals(uri.getHost())) {
                        // Campaign list and history follow the same pattern with CampaignFragment
                        // and no URI.
                        CampaignFragment fragment = CampaignFragment.makeFragment();
                        fragment.setTabType(CampaignFragment.TAB_TYPE_LIST);
                        pageInfo = makeViewInfo(fragment, showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("campaign_history".equals(uri.getHost())) {
                        CampaignFragment fragment = CampaignFragment.makeFragment();
                        fragment.setTabType(CampaignFragment.TAB_TYPE_HISTORY);
                        pageInfo = makeViewInfo(fragment, showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("campaign_detail".equals(uri.getHost())) {
                        // The three campaign detail hosts pass the URI to
                        // CampaignDetailRootFragment and choose the detail, ticket or point tab.
                        CampaignDetailRootFragment fragment = CampaignDetailRootFragment.makeFragment(uri);
                        fragment.setTabType(CampaignDetailRootFragment.TAB_TYPE_DETAIL);
                        pageInfo = makeViewInfo(fragment, showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("campaign_ticket".equals(uri.getHost())) {
                        CampaignDetailRootFragment fragment = CampaignDetailRootFragment.makeFragment(uri);
                        fragment.setTabType(CampaignDetailRootFragment.TAB_TYPE_TICKET);
                        pageInfo = makeViewInfo(fragment, showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("campaign_mobile_point".equals(uri.getHost())) {
                        CampaignDetailRootFragment fragment = CampaignDetailRootFragment.makeFragment(uri);
                        fragment.setTabType(CampaignDetailRootFragment.TAB_TYPE_POINT);
                        pageInfo = makeViewInfo(fragment, showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("medal".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(MedalFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("medal_add_user".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(MedalAddUserFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("medal_select_arcade_region".equals(uri.getHost())) {
                        // These medal hosts mirror the select_arcade region, prefecture and arcade
                        // hosts further down, but they build the medal variants of those
                        // fragments.
                        pageInfo = makeViewInfo(MedalSelectArcadeRegionFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("medal_select_arcade_prefecture".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(MedalSelectArcadePrefectureFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("medal_select_arcade".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(MedalSelectArcadesFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("about_medal_vip".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(AboutMedalVipFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("notice".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(NoticeFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("notice_detail".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(NoticeDetailFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("goods".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(GoodsFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("coupon".equals(uri.getHost())) {
                        // coupon opens CouponFragment, which is a different class from the
                        // CouponRootFragment used by coupon_list and user_coupon.
                        pageInfo = makeViewInfo(CouponFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("coupon_list".equals(uri.getHost())) {
                        // coupon_list and user_coupon share CouponRootFragment and differ only by
                        // the tab.
                        pageInfo = makeViewInfo(CouponRootFragment.makeFragment(CouponRootFragment.TAB_SELLING_COUPON), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("user_coupon".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(CouponRootFragment.makeFragment(CouponRootFragment.TAB_USER_COUPON), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("exchange_ticket".equals(uri.getHost())) {
                        // exchange_ticket passes its tab, while service_ticket uses the no-argument
                        // factory.
                        pageInfo = makeViewInfo(ServiceExchangeFragment.makeFragment(ServiceExchangeFragment.TAB_EXCHANGE_TICKETS), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("service_ticket".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(ServiceExchangeFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("buy".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(BuyFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("got_privilege".equals(uri.getHost())) {
                        // If no show type is requested, this host becomes a ModalInfo built from
                        // the raw URL; an explicit view or root request wraps the dialog fragment
                        // as a page instead.
                        if (showType == IDTViewInfo.SHOW_TYPE_UNKNOWN) {
                            pageInfo = new ModalInfo(url);
                        } else {
                            pageInfo = makeViewInfo(GotPrivilegeDialogFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                        }
                    } else if ("first_guide".equals(uri.getHost())) {
                        // Same rule as got_privilege: the unknown show type gives a ModalInfo, and
                        // any other type shows the fragment.
                        if (showType == IDTViewInfo.SHOW_TYPE_UNKNOWN) {
                            pageInfo = new ModalInfo(url);
                        } else {
                            pageInfo = makeViewInfo(FirstGuideFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                        }
                    } else if ("signup".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(SignupFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("account_management".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(AccountManagementFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("change_pass".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(ChangePassFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("segaid_management".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(SegaidManagementFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("segaid_connect".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(SegaIdConnectFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("login".equals(uri.getHost())) {
                        // Login starts LoginFlowActivity with FLAG_ACTIVITY_CLEAR_TOP, so an
                        // instance already in the task is reused and the activities above it are
                        // closed. Unlike main, no URI is passed, so query parameters do not reach
                        // this activity.
                        Intent intent = LoginFlowActivity.makeIntent(context);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pageInfo = new IDTIntentPageInfo(intent, 1001);
                        pageInfo.setToRoot(true);
                    } else if ("forget_account".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(ForgetAccountFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("select_game_category".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(SelectGameCategoryFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("select_game".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(SelectGameFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("select_character_category".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(SelectCharacterCategoryFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("select_character".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(SelectCharacterFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("select_arcade_region".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(SelectArcadeRegionFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("select_arcade_prefecture".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(SelectArcadePrefectureFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("select_arcade".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(SelectArcadesFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("nfc_management_guide".equals(uri.getHost())) {
                        // The third host that falls back to a ModalInfo when the caller gives no
                        // show type.
                        if (showType == IDTViewInfo.SHOW_TYPE_UNKNOWN) {
                            pageInfo = new ModalInfo(url);
                        } else {
                            pageInfo = makeViewInfo(NfcManagementGuideFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_MODAL);
                        }
                    } else if ("nfc_management".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(NfcManagementFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("nfc_add".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(NfcAddFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("edit_nfc".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(NfcEditFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("nfc_qr".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(NfcQrFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("terms".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(TermsFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("privacy_policy".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(PrivacyPolicyFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("specified_commercial_transaction_law".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(SpecifiedCommercialTransactionLawFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("usage_guide".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(UsageGuideFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("service_arcades".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(ServiceArcadesFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("delete_account".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(DeleteAccountFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("how_to_grinding".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(HowToGrindingFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("webview".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(WebViewFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("segaid_create".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(SegaIdCreateFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("segaid_edit".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(SegaIdEditFragment.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("signup_usage_guide".equals(uri.getHost())) {
                        // SignupUsageGuideViewController is passed to makeViewInfo, so its factory
                        // returns an IDTBaseFragment like the others.
                        pageInfo = makeViewInfo(SignupUsageGuideViewController.makeFragment(), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    } else if ("ad_campaign_detail".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(AdCampaignDetailFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    }else if ("announcement_detail".equals(uri.getHost())) {
                        pageInfo = makeViewInfo(AnnouncementDetailFragment.makeFragment(uri), showType, IDTViewInfo.SHOW_TYPE_VIEW);
                    }

                } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    // Web links are not opened as app pages: they become an ACTION_VIEW intent,
                    // built with the single-argument IDTIntentPageInfo constructor and without a
                    // return to the root.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    pageInfo = new IDTIntentPageInfo(intent);
                }

                if (pageInfo != null) {
                    String nextUrl = getNextUrl(uri.getPathSegments(), uri.getEncodedQuery());
                    if (nextUrl != null) {
                        pageInfo.setNextUrl(nextUrl);
                    }

                    //値を返す元のフラグメントの設定をします
                    if (pageInfo instanceof IDTViewInfo
                            && fromFragment != null
                            && fromFragment instanceof IDTBaseFragmentDataListener) {
                        // Only IDTViewInfo results carry a fragment, so intent, modal and root
                        // results never get the listener, and a fromFragment that does not
                        // implement the listener interface is ignored.
                        IDTViewInfo converted = (IDTViewInfo)pageInfo;
                        // The listener is set on the same fragment instance the returned
                        // IDTViewInfo holds.
                        converted.getFragment().setFragmentDataListener((IDTBaseFragmentDataListener)fromFragment);
                    }
                }
            }
        }
        return pageInfo;
    }

    /**
     * IDTViewInfoインスタンスを生成するメソッド.<br>
     * 特殊なパラメータの引き渡しをせず普通にフラグメントを表示させたい場合にこのメソッドを利用する.
     *
     * @param fragment 次に表示したいフラグメント
     * @param showType 表示方式(IDTViewInfoのSHOW_TYPE_****)
     * @param defShowType SHOW_TYPE_UNKNOWNが指定された場合に代替の表示方式として指定する値(IDTViewInfoのSHOW_TYPE_****)
     * @return 表示情報のインスタンス
     */
    private static IDTViewInfo makeViewInfo(IDTBaseFragment fragment, @IDTViewInfo.ShowType int showType, @IDTViewInfo.ShowType int defShowType) {
        // Example: showType SHOW_TYPE_UNKNOWN (103) with defShowType SHOW_TYPE_VIEW (100) builds
        // an IDTViewInfo of type 100; any other showType passes through unchanged, so defShowType
        // matters only in the unknown case.
        int type = showType;
        if (showType == IDTViewInfo.SHOW_TYPE_UNKNOWN) {
            type = defShowType;
        }
        IDTViewInfo viewInfo = new IDTViewInfo(fragment, type);
        return viewInfo;
    }

    private static String getNextUrl(List<String> subPaths, String query) {
        String nextUrl = null;
        if (subPaths != null && subPaths.size() > 0) {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("plato");
            for (int i = 0; i < subPaths.size(); i++) {
                if (i == 0) {
                    builder.authority(subPaths.get(i));
                } else {
                    builder.appendPath(subPaths.get(i));
                }
            }
            if (query != null) {
                // encodedQuery reuses the query text in its already encoded form, so percent
                // escapes are neither decoded nor encoded a second time.
                builder.encodedQuery(query);
            }

            Uri uri = builder.build();
            if (uri != null) {
                nextUrl = uri.toString();
            }
            IDTDebugLog.d(TAG, "getNextUrl() next_url: " + nextUrl);
        } else {
            IDTDebugLog.d(TAG, "getNextUrl() next_url: " + nextUrl);
        }
        return nextUrl;
    }
}
