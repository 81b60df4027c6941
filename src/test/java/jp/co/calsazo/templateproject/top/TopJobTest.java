/*
 * Runs the app end to end under Robolectric through the tutorial, sign-up and first guide, the top
 * screen with its privilege dialogs, the main and settings menus, notices, announcements and the
 * web pages. The StubServer is reset before each test. Tests read the server's data directly with
 * apiGet, both to derive the values the screens must show and to confirm what the app changed, and
 * some use StubServer.api to set up state before the app starts. The screens are driven with
 * performClick and list item clicks, then the tests wait with runUntil or the showing helper. Most
 * tests begin with loginAndCloseModal, which waits until the top has loaded its data, so the
 * assertions that follow do not race the first fetch.
 */
package jp.co.calsazo.templateproject.top;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.http.api.user.UsersPostRequest;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.activity.ModalActivity;
import jp.co.calsazo.templateproject.ui.activity.TutorialActivity;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.AccountManagementFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.DeleteAccountFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.LoginFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.SegaidManagementFragment;
import jp.co.calsazo.templateproject.ui.fragment.announcement.AnnouncementDetailFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.ServiceArcadesFragment;
import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignFragment;
import jp.co.calsazo.templateproject.ui.fragment.comventions.ConventionFragment;
import jp.co.calsazo.templateproject.ui.fragment.coupon.CouponFragment;
import jp.co.calsazo.templateproject.ui.fragment.coupon.CouponRootFragment;
import jp.co.calsazo.templateproject.ui.fragment.coupon.ServiceExchangeFragment;
import jp.co.calsazo.templateproject.ui.fragment.dialog.GotPrivilegeDialogFragment;
import jp.co.calsazo.templateproject.ui.fragment.firstguide.FirstGuideFragment;
import jp.co.calsazo.templateproject.ui.fragment.mydata.MydataFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcAddFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcManagementFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcManagementGuideFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcQrFragment;
import jp.co.calsazo.templateproject.ui.fragment.notice.NoticeDetailFragment;
import jp.co.calsazo.templateproject.ui.fragment.notice.NoticeFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingFragment;
import jp.co.calsazo.templateproject.ui.fragment.signup.SignupConfirmFragment;
import jp.co.calsazo.templateproject.ui.fragment.top.TopFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.GoodsFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.HowToGrindingFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.PrivacyPolicyFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.SpecifiedCommercialTransactionLawFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.TermsFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.UsageGuideFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.WebUrl;

import static jp.co.calsazo.templateproject.AppDriver.dialogMessage;
import static jp.co.calsazo.templateproject.AppDriver.readQrCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tutorial and first guide, top (summary, privilege modal, menus),
 * notices, announcement detail and the web pages, each reached from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopJobTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets a fresh driver.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void resetServer() {
        // The server's state is static and shared by every test in the run, so it is reset before
        // each one.
        StubServer.reset();
    }

    @Test
    public void tutorialPagesToTheLastThenStartsTheLogin() throws Exception {
        app.startApp();
        // Waits until the tutorial activity has attached a fragment, because its views do not
        // exist before that.
        app.runUntil("the tutorial", () -> app.current() instanceof TutorialActivity && app.topFragment() != null, 30000);
        // Starts from the root view so that buttons outside the pager, such as the start button,
        // can be found.
        View tutorial = app.current().findViewById(R.id.view_pager).getRootView();
        View start = tutorial.findViewById(R.id.app_start_button);
        assertFalse(start.isEnabled());
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.view_pager);
        // With 4 pages the last one is index 3, which is the page selected next.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // One step lets the app react to the page change before the button state is checked.
        app.step();
        assertTrue("start is enabled on the last page", start.isEnabled());
        app.screenshot("top-tutorial-last");

        start.performClick();
        app.runUntilShown(LoginFragment.class);
        // Pressing start clears the first-wakeup flag, so the tutorial will not be shown again.
        assertFalse(new PreferencesManager().isFirstWakeup());
    }

    @Test
    public void afterSignupTheFirstGuideRegistersACardAndTopReloads() throws Exception {
        // Clearing the flag first skips the tutorial, so startApp goes straight to the login.
        new PreferencesManager().saveFirstWakeup(false);
        app.startApp();
        LoginFragment login = app.runUntilShown(LoginFragment.class);
        Calendar birth = Calendar.getInstance();
        // Calendar months are 0-based, so this is 1 January 2000.
        birth.set(2000, 0, 1);
        // the confirm screen with what the sign-up form builds; registration goes out from there
        login.pageChange(SignupConfirmFragment.makeFragment(
                new UsersPostRequest("ガイド太郎", birth.getTime(), "4321", 13, 0, 1, true, true, true), "東京都", "ゲームランド新宿"), IDTViewInfo.SHOW_TYPE_VIEW, true);
        // The registration request is sent from the confirm screen's button, not by makeFragment.
        app.runUntilShown(SignupConfirmFragment.class).getView().findViewById(R.id.registration_button).performClick();
        // The complete button only exists once the server has accepted the registration.
        app.runUntil("sign-up complete", () -> app.current().findViewById(R.id.comp_button) != null, 30000);
        // AppDriver starts two activities asked for in one turn last-first and hands a result only
        // to the activity just beneath, so the welcome privilege (the privilege test covers it) is
        // marked seen here to keep the first guide the only modal over the top
        String platoId = text(app.current().getWindow().getDecorView(), R.id.plato_id_text_view);
        // Each privilege status id in the server's list is marked checked in a separate PUT.
        JSONArray statuses = apiGet("/users/me/privilege-statuses", platoId).getJSONArray("privilege_statuses");
        for (int i = 0; i < statuses.length(); i++) {
            StubServer.api("PUT", "/users/me/privilege-statuses/" + statuses.getJSONObject(i).getLong("id"), platoId,
                    "{\"privilege_status\":{\"is_checked\":true}}");
        }
        // Completing the sign-up leads to the top with the first guide shown over it.
        app.current().findViewById(R.id.comp_button).performClick();

        FirstGuideFragment guide = app.runUntilShown(FirstGuideFragment.class);
        app.screenshot("top-first-guide");
        guide.getView().findViewById(R.id.card_button).performClick();
        // the card screen opens its how-to guide over itself first
        app.runUntilShown(NfcManagementGuideFragment.class).getView().findViewById(R.id.close_button).performClick();
        NfcManagementFragment cards = app.runUntilShown(NfcManagementFragment.class);
        // The add button is the first child of the card screen's right title item; the test waits
        // for it to be enabled before clicking.
        View add = ((ViewGroup) cards.getTitleBar().findViewById(R.id.layout_right_item)).getChildAt(0);
        app.runUntil("the add button", add::isEnabled, 30000);
        add.performClick();
        View addView = app.runUntilShown(NfcAddFragment.class).getView();
        ((EditText) addView.findViewById(R.id.edit_text)).setText("ガイドカード");
        addView.findViewById(R.id.next_button).performClick();
        View qrView = app.runUntilShown(NfcQrFragment.class).getView();
        ImageView qr = (ImageView) qrView.findViewById(R.id.qr_image_view);
        // The QR image is drawn some time after the screen opens, so the test waits until the
        // drawable is a bitmap before decoding it.
        app.runUntil("the QR code", () -> qr.getDrawable() instanceof BitmapDrawable, 30000);
        // The decoded text is split on commas, and its second field is the one-time password sent
        // with the scan below.
        String[] scanned = readQrCode(((BitmapDrawable) qr.getDrawable()).getBitmap()).split(",");
        // Posting the scan to the server is what registers the card, which the top's reload must
        // reflect later.
        StubServer.call("POST", "/_stub/kiosk-scan?onetime_password=" + scanned[1], null);
        qrView.findViewById(R.id.complete_button).performClick();

        // back in the guide, which hands "need_refresh" to the top beneath when it is closed: the top
        // loaded while the user had no card reloads and drops its register-card button
        FirstGuideFragment back = app.runUntilShown(FirstGuideFragment.class);
        ((ViewGroup) back.getTitleBar().findViewById(R.id.layout_left_item)).getChildAt(0).performClick();
        TopFragment top = app.runUntilShown(TopFragment.class);
        // The register-card button goes away only after the top reloads with the new card, so
        // seeing it gone proves the guide's result reached the top.
        app.runUntil("the top reloaded with the card",
                () -> top.getView().findViewById(R.id.regist_card_button).getVisibility() == View.GONE, 30000);
    }

    @Test
    public void topShowsMyDataNoticesAnnouncementsAndCouponCounts() throws Exception {
        // Fetched before logging in so that the expected values come from the same server data the
        // top will load.
        JSONObject served = apiGet("/top", "10000001");
        TopFragment top = loginAndCloseModal();
        View view = top.getView();
        JSONObject me = served.getJSONObject("me");
        assertEquals(me.getJSONObject("profile").getString("nickname"), text(view, R.id.nickname));
        assertEquals(me.getJSONObject("profile").getJSONObject("arcade").getString("name"), text(view, R.id.arcade));
        JSONObject tickets = me.getJSONObject("ticket_info");
        // The counts are compared as plain decimal strings made by String.valueOf, for example
        // "3".
        assertEquals(String.valueOf(tickets.getJSONObject("user_coupon_info").getInt("count")), text(view.findViewById(R.id.coupon_have_view), R.id.count_text_view));
        assertEquals(String.valueOf(tickets.getJSONObject("service_ticket_info").getInt("count")), text(view.findViewById(R.id.service_ticket_have_view), R.id.count_text_view));
        assertEquals(String.valueOf(tickets.getJSONObject("exchange_ticket_info").getInt("count")), text(view.findViewById(R.id.exchange_ticket_have_view), R.id.count_text_view));
        // For this account's data the exchange ticket badge must be shown.
        assertEquals(View.VISIBLE, view.findViewById(R.id.exchange_ticket_badge_image_view).getVisibility());
        // Only the first notice and first announcement titles are checked, as proof that both
        // lists were filled.
        assertTrue(app.shows(served.getJSONArray("notices").getJSONObject(0).getString("title")));
        assertTrue(app.shows(served.getJSONArray("announcements").getJSONObject(0).getString("title")));
        assertEquals(View.GONE, view.findViewById(R.id.regist_card_button).getVisibility());
        app.screenshot("top-top");
    }

    @Test
    public void privilegeModalOverTheTopMarksItCheckedAndOpensTheTickets() throws Exception {
        // This test relies on exactly one unchecked privilege for this account at the start.
        assertEquals(1, uncheckedPrivileges("10000001"));
        app.startAndLogin("10000001", "1234");
        GotPrivilegeDialogFragment dialog = app.runUntilShown(GotPrivilegeDialogFragment.class);
        Activity modal = app.current();
        assertTrue(modal instanceof ModalActivity);
        // a see-through window over the top screen
        assertTrue(modal.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        app.screenshot("top-privilege-modal");
        // The server marks the privilege checked while the dialog is still open, before any button
        // is pressed.
        app.runUntil("the privilege marked checked", () -> uncheckedPrivileges("10000001") == 0, 30000);

        dialog.getView().findViewById(R.id.confirm_button).performClick();
        // Confirming closes the modal, and the main activity opens the exchange page.
        showing(ServiceExchangeFragment.class);
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void everyMenuEntryOpensItsScreen() throws Exception {
        TopFragment top = loginAndCloseModal();
        // Each row pairs a main menu button id with the fragment it must open.
        Object[][] mainMenu = {
                {R.id.notice_button, NoticeFragment.class}, {R.id.ranking_button, RankingFragment.class},
                {R.id.my_data_button, MydataFragment.class}, {R.id.coupon_button, CouponFragment.class},
                {R.id.coupon_list_button, CouponRootFragment.class}, {R.id.campaign_button, CampaignFragment.class},
                {R.id.game_button, ConventionFragment.class}, {R.id.top_button, TopFragment.class},
                {R.id.gift_button, GoodsFragment.class}};
        for (Object[] entry : mainMenu) {
            app.openMenu((int) entry[0]);
            showing((Class<?>) entry[1]);
        }
        // The last entry opened the goods page, so that page's URL and title are checked here.
        assertWebPage(WebUrl.GOODS, app.current().getString(R.string.title_goods));

        // the settings menu behind the title bar's right button; web pages with their URL and title
        Object[][] settings = {
                {"アカウント管理", AccountManagementFragment.class, null}, {"カード管理", NfcManagementGuideFragment.class, null},
                {"ID連携", SegaidManagementFragment.class, null}, {"サービス対象店舗", ServiceArcadesFragment.class, null},
                {"はじめてガイド", FirstGuideFragment.class, null}, {"ご利用ガイド", UsageGuideFragment.class, WebUrl.USAGE_GUIDE},
                {"利用規約", TermsFragment.class, WebUrl.TERMS}, {"プライバシーポリシー", PrivacyPolicyFragment.class, WebUrl.PRIVACY_POLICY},
                {"特定商取引法に基づく表記", SpecifiedCommercialTransactionLawFragment.class, WebUrl.SPECIFIED_COMMERCIAL_TRANSACTION_LOW},
                {"アカウント削除", DeleteAccountFragment.class, null}};
        // Returning to the top first is needed because the settings menu hangs off the top's title
        // bar.
        app.openMenu(R.id.top_button);
        top = app.runUntilShown(TopFragment.class);
        ((ViewGroup) top.getTitleBar().findViewById(R.id.layout_right_item)).getChildAt(0).performClick();
        // The settings list lives in the top's own view, so it remains usable after each return to
        // the top.
        ListView items = (ListView) top.getView().findViewById(R.id.setting_menu_view).findViewById(R.id.list_view);
        for (Object[] entry : settings) {
            pick(items, (String) entry[0]);
            showing((Class<?>) entry[1]);
            // Only the web pages have a URL in the third column, and their title must match the
            // menu label.
            if (entry[2] != null) {
                assertWebPage((String) entry[2], (String) entry[0]);
            }
            // Some entries stack more than one page, so back is pressed up to three times, with
            // 800 run between presses, until the top is in front again.
            for (int back = 0; back < 3 && !(app.topFragment() instanceof TopFragment); back++) {
                app.current().onBackPressed();
                app.runFor(800);
            }
            // Fails if three presses of back were not enough to return to the top.
            assertTrue(app.topFragment() instanceof TopFragment);
        }
        pick(items, "お問い合わせ");
        // The contact row does not open a page; it starts an ACTION_SENDTO intent.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // One step lets the app settle after the intent before the next row is picked.
        app.step();
        pick(items, "バージョン");
        app.runFor(500);
        // After half a second with no change, the version row is known to open nothing.
        assertTrue("the version row opens nothing", app.topFragment() instanceof TopFragment);
        pick(items, "ログアウト");
        // Logging out asks first; the dialog text must be the app's logout message.
        app.runUntil("the logout question", () -> app.current().getString(R.string.message_logout).equals(dialogMessage()), 30000);
        app.answerDialog(DialogInterface.BUTTON_POSITIVE);
        app.runUntilShown(LoginFragment.class);
        // After logout the stored token is cleared, so the next start needs a new login.
        assertNull(new PreferencesManager().getToken());
    }

    @Test
    public void noticesPageMarkReadAndShowTheUnreadBadge() throws Exception {
        loginAndCloseModal();
        app.openMenu(R.id.notice_button);
        ListView list = (ListView) app.runUntilShown(NoticeFragment.class).getView().findViewById(R.id.list_view);
        // The first page holds 20 notices; selecting the last one makes the list load the next
        // page, bringing the count to 21.
        app.runUntil("the first page", () -> list.getAdapter().getCount() == 20, 30000);
        app.screenshot("top-notices");
        list.setSelection(19);
        app.runUntil("the second page", () -> list.getAdapter().getCount() == 21, 30000);

        // Scrolls back so that child 0 is the first notice again, and waits 300 for the rows to
        // lay out.
        list.setSelection(0);
        app.runFor(300);
        assertEquals("ID連携ユーザー限定ランキング開催", text(list.getChildAt(0), R.id.title));
        // The badge is visible while the notice is unread.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.badge_image).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        View detail = app.runUntilShown(NoticeDetailFragment.class).getView();
        app.runUntil("the notice", () -> text(detail, R.id.main_text).contains("ランキング"), 30000);
        // The first row is notice 14, and opening its detail must make the server mark it read.
        app.runUntil("marked read", () -> apiGet("/notices/14", "10000001").getJSONObject("notice").getBoolean("is_read"), 30000);
        app.screenshot("top-notice-detail");
        // This notice's detail button links to the ranking page.
        detail.findViewById(R.id.detail_button).performClick();
        showing(RankingFragment.class);

        app.current().onBackPressed();
        app.runUntilShown(NoticeDetailFragment.class);
        app.current().onBackPressed();
        app.runUntilShown(NoticeFragment.class);
        // A read notice's badge is made INVISIBLE rather than GONE. The same list view is checked
        // after going back twice.
        app.runUntil("the read badge", () -> list.getChildAt(0).findViewById(R.id.badge_image).getVisibility() == View.INVISIBLE, 30000);
    }

    @Test
    public void announcementDetailFromTheTop() throws Exception {
        // The first announcement from the server is the one clicked below, so its fields give the
        // expected title, text and link.
        JSONObject first = apiGet("/top", "10000001").getJSONArray("announcements").getJSONObject(0);
        TopFragment top = loginAndCloseModal();
        ListView list = (ListView) top.getView().findViewById(R.id.announcement_list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        View detail = app.runUntilShown(AnnouncementDetailFragment.class).getView();
        app.runUntil("the announcement", () -> text(detail, R.id.title_text_view).equals(first.getString("title")), 30000);
        assertEquals(first.getString("main_text"), text(detail, R.id.main_text_view));
        app.screenshot("top-announcement");
        detail.findViewById(R.id.detail_button).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The detail button opens the browser on the announcement's detail_link_url, unchanged.
        assertEquals(first.getString("detail_link_url"), browser.getDataString());
    }

    @Test
    public void howToGrindPageLoadsItsUrl() throws Exception {
        TopFragment top = loginAndCloseModal();
        top.getView().findViewById(R.id.how_to_grinding_button).performClick();
        app.runUntilShown(HowToGrindingFragment.class);
        assertWebPage(WebUrl.HOW_TO_GRINDING, app.current().getString(R.string.menu_title_how_to_grinding));
        app.screenshot("top-how-to-grind");
    }

    // ------------------------------------------------------------------- rules and error paths

    @Test
    public void privilegeDialogsComeOneAtATimeUntilAllAreChecked() throws Exception {
        // Every status is reset to unchecked first, so each privilege has to produce its own
        // dialog.
        JSONArray statuses = apiGet("/users/me/privilege-statuses", "10000001").getJSONArray("privilege_statuses");
        for (int i = 0; i < statuses.length(); i++) {
            StubServer.api("PUT", "/users/me/privilege-statuses/" + statuses.getJSONObject(i).getLong("id"), "10000001",
                    "{\"privilege_status\":{\"is_checked\":false}}");
        }
        app.startAndLogin("10000001", "1234");
        // previous holds the last dialog handled; it is copied into before because the lambda can
        // only capture an effectively final variable.
        Fragment previous = null;
        for (int i = 0; i < statuses.length(); i++) {
            Fragment before = previous;
            // Waiting for a dialog that is not the one just closed ensures each round handles a
            // new dialog; with three statuses, this loop presses OK three times.
            app.runUntil("dialog " + (i + 1), () -> app.topFragment() instanceof GotPrivilegeDialogFragment && app.topFragment() != before, 30000);
            previous = app.topFragment();
            previous.getView().findViewById(R.id.ok_button).performClick();
        }
        app.runUntilShown(TopFragment.class);
        // Gives any extra dialog a second to appear before checking that none did and that the
        // server counts nothing unchecked.
        app.runFor(1000);
        assertTrue("no further dialog", app.topFragment() instanceof TopFragment);
        assertEquals(0, uncheckedPrivileges("10000001"));
    }

    @Test
    public void topNoticeWithAPageLinkIsMarkedReadAndOpensThePage() throws Exception {
        TopFragment top = loginAndCloseModal();
        ListView notices = (ListView) top.getView().findViewById(R.id.top_notice_view).findViewById(R.id.list_view);
        // The second top notice is the one with a page link; its position 1 is passed as both
        // position and id.
        assertEquals("大会エントリー方法の変更", text(notices.getChildAt(1), R.id.title));
        notices.performItemClick(notices.getChildAt(1), 1, 1);
        showing(ConventionFragment.class);
        // Opening the linked page must also make the server mark notice 13 read.
        app.runUntil("marked read", () -> apiGet("/notices/13", "10000001").getJSONObject("notice").getBoolean("is_read"), 30000);
    }

    @Test
    public void noticeNeedingAnIdLinkSendsAnUnlinkedUserToTheIdLinkPage() throws Exception {
        // This helper does not wait for the top's data, so the test waits for notice rows before
        // clicking one.
        ListView notices = (ListView) app.loginAndClosePrivilegeModal("10000002", "5678").getView().findViewById(R.id.top_notice_view).findViewById(R.id.list_view);
        app.runUntil("the notices", () -> notices.getChildCount() > 0, 30000);
        notices.performItemClick(notices.getChildAt(0), 0, 0);
        View detail = app.runUntilShown(NoticeDetailFragment.class).getView();
        app.runUntil("the notice", () -> detail.findViewById(R.id.detail_button).getVisibility() == View.VISIBLE, 30000);
        detail.findViewById(R.id.detail_button).performClick();
        // For this account the detail button asks for an ID link instead of opening the linked
        // page, and the ranking page must not have opened.
        app.runUntil("the ID link question", () -> "このお知らせを確認するには、ID連携が必要です".equals(dialogMessage()), 30000);
        assertFalse(app.onScreen(RankingFragment.class));
        // Accepting the question takes the user to the ID link management page.
        app.answerDialog(DialogInterface.BUTTON_POSITIVE);
        showing(SegaidManagementFragment.class);
    }

    @Test
    public void noticeNoLongerShownGivesTheServersMessage() throws Exception {
        TopFragment top = loginAndCloseModal();
        // For notice 11 the server answers with an error, and its message is shown as a dialog
        // over the detail page.
        top.pageChange("plato://notice_detail?id=11");
        app.runUntilShown(NoticeDetailFragment.class);
        app.runUntil("the error", () -> "お知らせが見つかりません".equals(dialogMessage()), 30000);
    }

    @Test
    public void announcementWithoutALinkHasNoDetailButton() throws Exception {
        JSONObject second = apiGet("/top", "10000001").getJSONArray("announcements").getJSONObject(1);
        // This test depends on the second announcement having a null link.
        assertTrue(second.isNull("detail_link_url"));
        ListView list = (ListView) loginAndCloseModal().getView().findViewById(R.id.announcement_list_view);
        list.performItemClick(list.getChildAt(1), 1, 1);
        View detail = app.runUntilShown(AnnouncementDetailFragment.class).getView();
        app.runUntil("the announcement", () -> text(detail, R.id.title_text_view).equals(second.getString("title")), 30000);
        assertEquals(View.GONE, detail.findViewById(R.id.detail_button).getVisibility());
    }

    @Test
    public void webPageThatFailsToLoadShowsTheNetworkError() throws Exception {
        TopFragment top = loginAndCloseModal();
        top.pageChange("plato://terms");
        WebView web = (WebView) app.runUntilShown(TermsFragment.class).getView().findViewById(R.id.web_view);
        // Calls the web view client's error callback directly with a host lookup failure, in place
        // of a real failed load.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", WebUrl.TERMS);
        // A load failure must show the app's network error message, error_600005.
        app.runUntil("the error", () -> app.current().getString(R.string.error_600005).equals(dialogMessage()), 30000);
    }

    // ---------------------------------------------------------------------------------- helpers

    private TopFragment loginAndCloseModal() {
        // Logs in as the account used by most tests and closes the privilege dialog that follows
        // the login.
        TopFragment top = app.loginAndClosePrivilegeModal("10000001", "1234");
        // The nickname is empty until the top's data arrives, so this wait keeps later assertions
        // from running against an unloaded screen.
        app.runUntil("the top data", () -> !text(top.getView(), R.id.nickname).isEmpty(), 30000);
        return top;
    }

    private void assertWebPage(String url, String title) {
        // Assumes the page in front is an IDTBaseFragment holding a web_view; any other page fails
        // on the cast.
        IDTBaseFragment page = (IDTBaseFragment) app.topFragment();
        // The URL must be exactly the last one the web view loaded, so a redirect or a later load
        // would change it.
        assertEquals(url, shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(title, page.getTitleBar().getTitleTextView().getText().toString());
    }

    private void showing(Class<?> screen) {
        // Uses the screen's simple class name as the wait's label, so a timeout names the missing
        // screen.
        app.runUntil(screen.getSimpleName(), () -> app.onScreen(screen), 30000);
    }

    private static void pick(ListView items, String title) {
        // Rows are matched by a prefix of their toString, and the first match wins.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().startsWith(title)) {
                // Clicks with a null view, passing the position as the id, since only the list's
                // click handling needs to run.
                items.performItemClick(null, i, i);
                return;
            }
        }
        // An entry that is not found fails the test at once rather than clicking nothing.
        throw new AssertionError("no menu entry " + title);
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if it is
        // not found under parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int uncheckedPrivileges(String platoId) throws Exception {
        // Reads the statuses from the server, not from the app, so the count shows what was
        // actually saved.
        JSONArray statuses = apiGet("/users/me/privilege-statuses", platoId).getJSONArray("privilege_statuses");
        int unchecked = 0;
        for (int i = 0; i < statuses.length(); i++) {
            // Each status with is_checked false adds one to the count.
            unchecked += statuses.getJSONObject(i).getBoolean("is_checked") ? 0 : 1;
        }
        return unchecked;
    }

    /** Reads what the server holds for a user, with a token minted by the stand-in. */
    private static JSONObject apiGet(String path, String platoId) throws Exception {
        // A GET sends no body, so null is passed.
        return StubServer.api("GET", path, platoId, null);
    }
}
