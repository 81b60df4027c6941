/*
 * Tests coupons, service and exchange tickets and coupon purchase, each reached by logging in and
 * opening an entry of the main menu. Before each test StubServer is reset, so user 10000001 starts
 * with 4 coupons, 2 service tickets and 3 exchange tickets. The helpers chain together:
 * openCoupons waits for the ticket counts, buyFirst taps the first coupon on sale and returns the
 * BuyFragment, and payOnPage plays the payment page's redirect into that fragment's WebViewClient.
 * waitForRows polls a fragment's list until it holds an exact row count, and count reads the
 * number from one of the count views.
 */
package jp.co.calsazo.templateproject.coupon;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.ui.fragment.arcade.ServiceArcadesFragment;
import jp.co.calsazo.templateproject.ui.fragment.coupon.CouponFragment;
import jp.co.calsazo.templateproject.ui.fragment.coupon.CouponListFragment;
import jp.co.calsazo.templateproject.ui.fragment.coupon.CouponUserListFragment;
import jp.co.calsazo.templateproject.ui.fragment.coupon.ExchangeTicketsFragment;
import jp.co.calsazo.templateproject.ui.fragment.coupon.ServiceTicketsFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.BuyFragment;

import static jp.co.calsazo.templateproject.AppDriver.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Coupons, tickets and payment, each reached from the app's start through the main menu
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponJobTest {

    /**
     * JUnit 4 makes a new instance per test, so each test drives the app with its own AppDriver.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void resetServer() {
        // Runs before every test so each test starts from the seed counts, whatever an earlier
        // test bought, read or used.
        StubServer.reset();
    }

    @Test
    public void ticketCountsAndHeldCoupons() throws Exception {
        CouponFragment coupons = openCoupons("10000001", "1234");
        View view = coupons.getView();
        // count reads the count text inside each have view: 4 coupons, 2 service and 3 exchange
        // tickets.
        assertEquals("4", count(view, R.id.coupon_have_view));
        assertEquals("2", count(view, R.id.service_ticket_have_view));
        assertEquals("3", count(view, R.id.exchange_ticket_have_view));
        // The badge is visible because the seed coupons are still unread.
        assertEquals(View.VISIBLE, view.findViewById(R.id.coupon_badge_image_view).getVisibility());
        app.screenshot("coupon-counts");

        view.findViewById(R.id.coupon_have_view).performClick();
        CouponUserListFragment held = app.runUntilShown(CouponUserListFragment.class);
        // Two coupon kinds are held, while the total shown is 4 coupons.
        waitForRows(held, 2);
        assertNotNull(AppDriver.findText(held.getView(), "プレイ回数券 10回分"));
        assertNotNull(AppDriver.findText(held.getView(), "メダル100枚引換券"));
        assertTrue(app.shows("4枚"));
        app.screenshot("coupon-held");
    }

    @Test
    public void unpaidPurchaseLeavesNothingHeld() throws Exception {
        CouponListFragment list = openCouponsOnSale("10000001", "1234");
        // Without switching the stub's purchase mode, the page redirects to the failure address.
        assertEquals("plato://buy_failed", payOnPage(buyFirst(list)));
        app.runUntilShown(CouponListFragment.class);

        // Tab 1 of the coupon screen is the held list.
        showHeldTab();
        waitForRows(app.runUntilShown(CouponUserListFragment.class), 2);
        // The total stays at 4, so the failed purchase added nothing.
        assertTrue(app.shows("4枚"));
    }

    @Test
    public void paidPurchaseShowsTheCouponHeld() throws Exception {
        CouponListFragment list = openCouponsOnSale("10000001", "1234");
        // Switches the stub's purchase mode to paid before the buy page is fetched, so the page
        // redirects to success.
        StubServer.call("POST", "/_stub/purchase-mode?mode=paid", null);
        BuyFragment buy = buyFirst(list);
        app.screenshot("coupon-buy");
        assertEquals("plato://buy_success", payOnPage(buy));

        // the list reads the result back and turns to the held tab, where the bought 11 plays show
        CouponUserListFragment held = app.runUntilShown(CouponUserListFragment.class);
        // The bought coupon adds a third row.
        waitForRows(held, 3);
        // 4 coupons held + 11 bought = 15.
        app.runUntil("the new total", () -> app.shows("15枚"), 30000);
        app.screenshot("coupon-bought");
    }

    @Test
    public void readAllClearsTheUnreadBadges() {
        CouponFragment coupons = openCoupons("10000001", "1234");
        View view = coupons.getView();
        // Each list is visited once so its items count as read; the badges are checked only after
        // returning.
        view.findViewById(R.id.coupon_buy_button).performClick();
        waitForRows(app.runUntilShown(CouponListFragment.class), 4);
        backTo(CouponFragment.class);

        view.findViewById(R.id.exchange_ticket_have_view).performClick();
        waitForRows(app.runUntilShown(ExchangeTicketsFragment.class), 3);
        ((TabLayout) app.current().findViewById(R.id.tab_layout)).getTabAt(0).select();
        waitForRows(app.runUntilShown(ServiceTicketsFragment.class), 2);
        backTo(CouponFragment.class);

        // All three badges must be gone, one for each list visited above.
        app.runUntil("no unread badge", () -> view.findViewById(R.id.coupon_badge_image_view).getVisibility() == View.GONE
                && view.findViewById(R.id.service_badge_image_view).getVisibility() == View.GONE
                && view.findViewById(R.id.exchange_badge_image_view).getVisibility() == View.GONE, 30000);
    }

    @Test
    public void serviceTicketsAndTheArcadesThatTakeThem() throws Exception {
        CouponFragment coupons = openCoupons("10000001", "1234");
        coupons.getView().findViewById(R.id.service_ticket_have_view).performClick();
        ServiceTicketsFragment tickets = app.runUntilShown(ServiceTicketsFragment.class);
        waitForRows(tickets, 2);
        assertNotNull(AppDriver.findText(tickets.getView(), "誕生日サービス券"));
        app.screenshot("coupon-service-tickets");

        // The service arcades are reached from the top menu, not from the coupon screen.
        app.openMenu(R.id.top_button);
        app.openTopMenu(R.string.menu_title_service_arcades);
        ServiceArcadesFragment arcades = app.runUntilShown(ServiceArcadesFragment.class);
        // An expandable list whose groups are prefectures, each holding the arcades under it.
        ExpandableListView groups = arcades.getView().findViewById(R.id.list_view);
        app.runUntil("arcades by prefecture", () -> groups.getExpandableListAdapter().getGroupCount() > 0, 30000);
        app.runUntil("arcades under their prefecture", () -> app.shows("東京都") && app.shows("ゲームランド新宿"), 30000);
        app.screenshot("coupon-service-arcades");
    }

    @Test
    public void usingAnExchangeTicket() throws Exception {
        CouponFragment coupons = openCoupons("10000001", "1234");
        View view = coupons.getView();
        view.findViewById(R.id.exchange_ticket_have_view).performClick();
        ExchangeTicketsFragment tickets = app.runUntilShown(ExchangeTicketsFragment.class);
        ListView list = waitForRows(tickets, 3);
        // Builds row 0 through the adapter, so the tap does not depend on child views already
        // being laid out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.staff_button).performClick();
        AlertDialog dialog = app.waitForDialog();
        // The dialog's text is compared with the string resource, not with a literal.
        assertEquals(tickets.getString(R.string.message_exchange_dialog), dialogMessage());
        app.screenshot("coupon-exchange-confirm");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Using the ticket removes its row: 3 rows become 2.
        waitForRows(tickets, 2);

        backTo(CouponFragment.class);
        // Back on the coupon screen the count follows the list: 3 − 1 = 2.
        app.runUntil("two exchange tickets left", () -> "2".equals(count(view, R.id.exchange_ticket_have_view)), 30000);
    }

    @Test
    public void aUserWithoutIdLinkIsSentToLinkInsteadOfPaying() throws Exception {
        // User 10000002 has no linked ID, so buying must lead to linking rather than to paying.
        CouponListFragment list = openCouponsOnSale("10000002", "5678");
        ListView rows = waitForRows(list, 4);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.buy_button).performClick();
        AlertDialog dialog = app.waitForDialog();
        assertEquals(list.getString(R.string.message_sega_id_connect_for_coupon), dialogMessage());
        // The buy page must not have opened behind the dialog.
        assertFalse(app.topFragment() instanceof BuyFragment);
        app.screenshot("coupon-needs-id-link");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Compares by simple class name rather than by class reference.
        app.runUntil("the ID link page", () -> app.topFragment().getClass().getSimpleName().equals("SegaidManagementFragment"), 30000);
    }

    // ---------------------------------------------------------------------------------------- helpers

    /** Logs in, closes the privilege modal and opens an entry of the main menu. */
    private void loginAndOpen(String loginId, String password, int menuButtonId) {
        app.loginAndClosePrivilegeModal(loginId, password);
        app.openMenu(menuButtonId);
    }

    private CouponFragment openCoupons(String loginId, String password) {
        loginAndOpen(loginId, password, R.id.coupon_button);
        CouponFragment coupons = app.runUntilShown(CouponFragment.class);
        // The count text starts empty and is filled once the counts load, so the test waits for
        // non-empty text.
        app.runUntil("the ticket counts", () -> !count(coupons.getView(), R.id.coupon_have_view).isEmpty(), 30000);
        return coupons;
    }

    private CouponListFragment openCouponsOnSale(String loginId, String password) {
        loginAndOpen(loginId, password, R.id.coupon_list_button);
        return app.runUntilShown(CouponListFragment.class);
    }

    private BuyFragment buyFirst(CouponListFragment list) {
        ListView rows = waitForRows(list, 4);
        // The first coupon on sale must be the 10-play ticket; the steps after this rely on it.
        assertNotNull(AppDriver.findText(rows.getAdapter().getView(0, null, rows), "プレイ回数券 10回分"));
        // Builds row 0 again, since the view checked above was a separate one.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.buy_button).performClick();
        return app.runUntilShown(BuyFragment.class);
    }

    /**
     * Plays the payment page, which the WebView does not run here: fetches the page BuyFragment
     * loaded from the stand-in and hands the plato:// address it redirects to to the fragment's
     * WebViewClient, as the WebView would.
     */
    private static String payOnPage(BuyFragment buy) throws Exception {
        WebView web = buy.getView().findViewById(R.id.web_view);
        String page;
        // Robolectric's shadow keeps the last URL the fragment loaded; the page is fetched from it
        // over the network.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Captures the app-scheme address the page redirects to, made of lowercase letters and
        // underscores.
        Matcher redirect = Pattern.compile("url=(plato://[a-z_]+)").matcher(page);
        // Passing the page as the message prints it when no redirect is found.
        assertTrue(page, redirect.find());
        // The client must report the address as handled, which is what moves the app on after
        // payment.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect.group(1)));
        return redirect.group(1);
    }

    private void showHeldTab() {
        ((TabLayout) app.current().findViewById(R.id.tab_layout)).getTabAt(1).select();
    }

    private void backTo(Class<? extends Fragment> fragmentClass) {
        // Goes back one screen and waits until the given fragment is on top again.
        app.current().onBackPressed();
        app.runUntilShown(fragmentClass);
    }

    private ListView waitForRows(Fragment fragment, int rows) {
        ListView list = fragment.getView().findViewById(R.id.list_view);
        app.runUntil(rows + " rows in " + fragment.getClass().getSimpleName(),
                () -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 30000);
        return list;
    }

    private static String count(View screen, int haveViewId) {
        // Each have view holds its own count text view, so the same id is looked up under
        // different parents.
        return ((TextView) screen.findViewById(haveViewId).findViewById(R.id.count_text_view)).getText().toString();
    }
}
