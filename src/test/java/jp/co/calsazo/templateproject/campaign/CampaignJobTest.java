/*
 * Drives the campaign screens of a logged-in user through the real app against the stub server:
 * the paged list, a campaign's detail tabs, ticket and point entries through their confirm
 * screens, refusals, and the entry history. Each test resets the server itself and uses the one
 * AppDriver held in app, which JUnit builds anew for each test instance. The helpers chain:
 * openCampaigns logs in and opens the list, openCampaign1 finds campaign 1 in it, openTicketTab
 * and openPointTab switch its tabs, and pick and pickCount answer the count picker. The expected
 * figures follow from the seed described on the class.
 */
package jp.co.calsazo.templateproject.campaign;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.model.data.Campaign;
import jp.co.calsazo.templateproject.model.data.CampaignEntry;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.fragment.campaign.AdCampaignDetailFragment;
import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignDetailFragment;
import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignHistoryFragment;
import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignListFragment;
import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignMobilePointConfirmFragment;
import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignMobilePointFragment;
import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignTicketConfirmFragment;
import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignTicketFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.SegaidManagementFragment;

import static jp.co.calsazo.templateproject.AppDriver.dialogShows;
import static jp.co.calsazo.templateproject.AppDriver.selectTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Campaigns: the list (paging), detail and ad detail, ticket and mobile-point entries through
 * their confirm screens, and the entry history, from the menu of a logged-in user.
 * Seed: user 10000001 holds 13 tickets and 1,930 pt in campaign 1 (present 1: 3 tickets;
 * point present 1 "限定アイコン": 500 pt) and is ID-linked; 10000002 is not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CampaignJobTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void listPagesAndOpensDetailOrAdDetail() throws Exception {
        StubServer.reset();
        // Adds 21 copies of campaign 1 through the stub's admin path, so the list runs past its
        // first page.
        StubServer.call("POST", "/_stub/copies", "{\"kind\":\"campaigns\",\"id\":1,\"count\":21}");
        ListView list = openCampaigns("10000001", "1234");
        // More than 20 rows shows the first page is in; selecting its last row is what the test
        // relies on to load the next page.
        app.runUntil("the first page", () -> list.getAdapter().getCount() > 20, 30000);
        list.setSelection(list.getAdapter().getCount() - 1);
        // 3 running seed campaigns + 21 copies; the ended and the future ones are not listed
        app.runUntil("the second page", () -> campaigns(list) == 24, 30000);
        app.screenshot("campaign-list");

        // Back at the top, one step lets the list settle before its first row is clicked.
        list.setSelection(0);
        app.step();
        list.performItemClick(null, 0, 0); // newest first: the ad campaign
        AdCampaignDetailFragment ad = app.runUntilShown(AdCampaignDetailFragment.class);
        app.runUntil("the ad detail", () -> app.shows("メダル50枚プレゼント"), 30000);
        // The ad detail must offer its detail button.
        assertEquals(View.VISIBLE, ad.getView().findViewById(R.id.detail_button).getVisibility());
        app.screenshot("campaign-ad-detail");
        // back() goes through the activity's back handling, returning to the list with its rows
        // still loaded.
        back();
        app.runUntilShown(CampaignListFragment.class);
        // Position 1 is a regular campaign, whose detail shows the game play text.
        list.performItemClick(null, 1, 1);
        app.runUntilShown(CampaignDetailFragment.class);
        app.runUntil("the detail", () -> app.shows("リズムスター・ビートパレードのプレイ"), 30000);
        app.screenshot("campaign-detail");
    }

    @Test
    public void ticketEntrySpendsTicketsAndIsListedInHistory() throws Exception {
        StubServer.reset();
        CampaignTicketFragment ticket = openTicketTab();
        app.runUntil("13 tickets held", () -> app.shows("13枚"), 30000);
        View confirmButton = ticket.getView().findViewById(R.id.confirm_button);
        assertFalse(confirmButton.isEnabled()); // no count picked yet
        ticket.getView().findViewById(R.id.present_count).performClick();
        // Two entries of present 1 at 3 tickets each use 6, so the confirm screen shows 6 used and
        // 13 − 6 = 7 left.
        pick(2);
        confirmButton.performClick();
        CampaignTicketConfirmFragment confirm = app.runUntilShown(CampaignTicketConfirmFragment.class);
        app.runUntil("6 used, 7 left", () -> app.shows("合計使用枚数：6枚") && app.shows("残り枚数：7枚"), 30000);
        app.screenshot("campaign-ticket-confirm");
        // The entry is made through the staff button and its dialog; the ticket tab then reloads
        // and must show 7.
        confirm.getView().findViewById(R.id.staff_button).performClick();
        app.answerDialog(DialogInterface.BUTTON_POSITIVE);
        app.runUntilShown(CampaignTicketFragment.class);
        app.runUntil("7 tickets left", () -> app.shows("7枚"), 30000);

        back();
        // Tab 1 of the list screen is the history, whose newest entry must be this one: the file
        // present, count 2.
        selectTab(app.runUntilShown(CampaignListFragment.class), 1);
        CampaignEntry entry = historyTop();
        assertEquals("オリジナルクリアファイル", entry.getPresentName());
        assertEquals(2, entry.getCount());
        app.screenshot("campaign-history");
    }

    @Test
    public void ticketConfirmKeepsItsEntryWhenRecreated() throws Exception {
        StubServer.reset();
        CampaignTicketFragment ticket = openTicketTab();
        app.runUntil("13 tickets held", () -> app.shows("13枚"), 30000);
        ticket.getView().findViewById(R.id.present_count).performClick();
        pick(2);
        ticket.getView().findViewById(R.id.confirm_button).performClick();
        app.runUntilShown(CampaignTicketConfirmFragment.class);
        app.recreate(); // as after a rotation
        // The confirm fragment is looked up again because recreation replaces the instance; it
        // must rebuild 6 used and 7 left from its saved entry, and the entry must still go
        // through.
        CampaignTicketConfirmFragment confirm = app.runUntilShown(CampaignTicketConfirmFragment.class);
        app.runUntil("6 used, 7 left", () -> app.shows("合計使用枚数：6枚") && app.shows("残り枚数：7枚"), 30000);
        confirm.getView().findViewById(R.id.staff_button).performClick();
        app.answerDialog(DialogInterface.BUTTON_POSITIVE);
        app.runUntilShown(CampaignTicketFragment.class);
        app.runUntil("7 tickets left", () -> app.shows("7枚"), 30000);
    }

    @Test
    public void pointEntryChecksIdLinkAndEndsInHistory() throws Exception {
        StubServer.reset();
        CampaignMobilePointFragment point = openPointTab("10000001", "1234");
        app.runUntil("1,930 pt held", () -> app.shows("1,930 pt"), 30000);
        // Row 0 is point present 1 at 500 pt; picking 2 costs 2 × 500 = 1,000 pt, leaving 1,930 −
        // 1,000 = 930.
        pickCount(point, 0, 2);
        point.getView().findViewById(R.id.confirm_button).performClick();
        CampaignMobilePointConfirmFragment confirm = app.runUntilShown(CampaignMobilePointConfirmFragment.class);
        app.runUntil("1,000 used, 930 left", () -> app.shows("合計使用ポイント：1,000 pt") && app.shows("残りポイント：930 pt"), 30000);
        app.screenshot("campaign-point-confirm");
        confirm.getView().findViewById(R.id.use_mobile_point_button).performClick();
        app.runUntil("the done message", () -> dialogShows("ポイントを使用して応募しました"), 30000);
        app.answerDialog(DialogInterface.BUTTON_POSITIVE);

        CampaignEntry entry = historyTop(); // the campaign screen comes back on its history tab
        assertEquals("限定アイコン", entry.getPresentName());
        assertEquals(2, entry.getCount());
    }

    @Test
    public void entryTheUserCannotPayForIsRefused() throws Exception {
        StubServer.reset();
        // the app's own check, with the picker bounded by the resources (0..99)
        CampaignMobilePointFragment point = openPointTab("10000001", "1234");
        app.runUntil("1,930 pt held", () -> app.shows("1,930 pt"), 30000);
        // 99, the picker's maximum, costs 99 × 500 = 49,500 pt, shown before confirming; that is
        // far above 1,930, so the app refuses on its own with code 600003.
        pickCount(point, 0, 99);
        assertTrue(app.shows("49,500 pt"));
        point.getView().findViewById(R.id.confirm_button).performClick();
        app.runUntil("the app's refusal", () -> dialogShows("600003") && dialogShows("ポイントが足りません"), 30000);
        app.answerDialog(DialogInterface.BUTTON_POSITIVE);

        // the server's refusal: the same account spent 12 of the 13 tickets on another device
        selectTab(point, 1);
        CampaignTicketFragment ticket = app.runUntilShown(CampaignTicketFragment.class);
        app.runUntil("13 tickets held", () -> app.shows("13枚"), 30000);
        // Another device of the same user enters 4 × 3 = 12 tickets directly through the API,
        // which answers 204; the ticket tab loaded its 13 before this call.
        assertEquals(204, StubServer.apiStatus("POST", "/users/me/campaign-entries/tickets", "10000001",
                "{\"campaign_entries\":[{\"present_id\":1,\"count\":4}]}"));
        ticket.getView().findViewById(R.id.present_count).performClick();
        // One entry needs 3 tickets but only 13 − 12 = 1 is left on the server, so the server
        // refuses with code 403001 and the confirm screen stays on top.
        pick(1);
        ticket.getView().findViewById(R.id.confirm_button).performClick();
        app.runUntilShown(CampaignTicketConfirmFragment.class).getView().findViewById(R.id.staff_button).performClick();
        app.answerDialog(DialogInterface.BUTTON_POSITIVE);
        app.runUntil("the server's refusal", () -> dialogShows("403001") && dialogShows("チケットが足りません"), 30000);
        app.screenshot("campaign-ticket-refused");
        assertTrue(app.topFragment() instanceof CampaignTicketConfirmFragment);
    }

    @Test
    public void pointEntryWithoutIdLinkLeadsToTheIdLinkPage() throws Exception {
        StubServer.reset();
        // Adds a play record for 10000002 before login; with it the test expects 1,260 pt, enough
        // for one 500 pt entry to be picked and the ID-link check to be reached.
        StubServer.call("POST", "/_stub/play-records", "{\"plato_id\":\"10000002\",\"arcade_id\":1,\"game_id\":1,\"exp\":1000}");
        CampaignMobilePointFragment point = openPointTab("10000002", "5678");
        app.runUntil("1,260 pt held", () -> app.shows("1,260 pt"), 30000);
        pickCount(point, 0, 1);
        point.getView().findViewById(R.id.confirm_button).performClick();
        // 10000002 is not ID-linked, so confirming leads to a prompt whose positive answer opens
        // the ID link management screen.
        app.runUntil("the ID link prompt", () -> dialogShows("ID連携が必要です"), 30000);
        app.answerDialog(DialogInterface.BUTTON_POSITIVE);
        app.runUntilShown(SegaidManagementFragment.class);
    }

    @Test
    public void pointTabLinkStillFillsTheDetailTab() throws Exception {
        StubServer.reset();
        app.loginAndClosePrivilegeModal("10000001", "1234");
        ((MainActivity) app.current()).pageChange("plato://campaign_mobile_point?id=1");
        CampaignMobilePointFragment point = app.runUntilShown(CampaignMobilePointFragment.class);
        app.runUntil("1,930 pt held", () -> app.shows("1,930 pt"), 30000);
        // Tab 0 must still load campaign 1's detail although the screen was entered on the point
        // tab.
        selectTab(point, 0);
        app.runUntilShown(CampaignDetailFragment.class);
        app.runUntil("the detail", () -> app.shows("チケットやポイントで景品に応募できます"), 30000);
    }

    // ---- the way there

    private ListView openCampaigns(String id, String password) {
        // Logs in, passes the privilege modal, opens the list from the menu, and waits until at
        // least one Campaign row has loaded.
        app.loginAndClosePrivilegeModal(id, password);
        app.openMenu(R.id.campaign_button);
        ListView list = app.runUntilShown(CampaignListFragment.class).getView().findViewById(R.id.list_view);
        app.runUntil("the campaigns", () -> campaigns(list) > 0, 30000);
        return list;
    }

    private Fragment openCampaign1(String id, String password) {
        ListView list = openCampaigns(id, password);
        int position = 0;
        // Walks the rows from the top until the item whose id is 1, then clicks that position.
        while (((Campaign) list.getAdapter().getItem(position)).getId() != 1) {
            position++;
        }
        list.performItemClick(null, position, position);
        return app.runUntilShown(CampaignDetailFragment.class);
    }

    private CampaignTicketFragment openTicketTab() {
        // Tab 1 of the detail screen holds the tickets; ticket tests use seeded user 10000001.
        selectTab(openCampaign1("10000001", "1234"), 1);
        return app.runUntilShown(CampaignTicketFragment.class);
    }

    private CampaignMobilePointFragment openPointTab(String id, String password) {
        // Tab 2 holds the mobile points.
        selectTab(openCampaign1(id, password), 2);
        return app.runUntilShown(CampaignMobilePointFragment.class);
    }

    /** The newest entry the history tab shows. */
    private CampaignEntry historyTop() {
        ListView history = app.runUntilShown(CampaignHistoryFragment.class).getView().findViewById(R.id.list_view);
        // Waits for more than one row before taking row 0 as the newest entry.
        app.runUntil("the history", () -> history.getAdapter().getCount() > 1, 30000);
        return (CampaignEntry) history.getAdapter().getItem(0);
    }

    private void back() {
        // Sends back through the current activity, then advances the app one step so the
        // navigation takes effect before the caller goes on.
        app.current().onBackPressed();
        app.step();
    }

    private static int campaigns(ListView list) {
        int n = 0;
        // Only rows whose item is a Campaign are counted; a row of any other kind in the adapter
        // is left out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            n += list.getAdapter().getItem(i) instanceof Campaign ? 1 : 0;
        }
        return n;
    }

    // ---- pickers and dialogs

    /** Taps the count of the present at the row and picks the value, checking the picker's bounds. */
    private void pickCount(CampaignMobilePointFragment point, int row, int value) {
        ListView list = point.getView().findViewById(R.id.list_view);
        app.runUntil("the presents", () -> list.getAdapter().getCount() > 2, 30000);
        // getChildAt counts from the first visible row, while the adapter puts its header at
        // position 0; with row 0 and the list at its top, this picks child 1.
        View cell = list.getChildAt(1 + row - list.getFirstVisiblePosition()); // after the header
        cell.findViewById(R.id.present_count).performClick();
        NumberPicker picker = app.waitForPicker();
        // The picker's range comes from the app's resources; the test fails if either bound, 0 or
        // 99, changes.
        assertEquals(0, picker.getMinValue());
        assertEquals(99, picker.getMaxValue());
        pick(value);
    }

    private void pick(int value) {
        // Waits for the open number picker, sets the value without scrolling and answers the
        // dialog positively, which hands the value to the screen.
        app.<NumberPicker>waitForPicker().setValue(value);
        app.answerDialog(DialogInterface.BUTTON_POSITIVE);
    }
}
