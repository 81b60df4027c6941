/*
 * Exercises the medal bank screens end to end: logs in as 10000001, opens the notice that links to
 * the medal bank page, then adds and deletes banks, reaches the limit of five and checks the add
 * form's checks, taking screenshots along the way. openMedalBanks and waitForCards wait until the
 * list holds exactly the expected count of MedalCardCell rows. row() skips the list header, so
 * index 0 is the first card; the row after the last card is the add cell. The pick helpers find a
 * row by its text and click it with performItemClick; the fragment overload first waits for that
 * text to load.
 */
package jp.co.calsazo.templateproject.medal;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.ui.fragment.arcade.MedalSelectArcadePrefectureFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.MedalSelectArcadeRegionFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.MedalSelectArcadesFragment;
import jp.co.calsazo.templateproject.ui.fragment.medal.AboutMedalVipFragment;
import jp.co.calsazo.templateproject.ui.fragment.medal.MedalAddUserFragment;
import jp.co.calsazo.templateproject.ui.fragment.medal.MedalFragment;
import jp.co.calsazo.templateproject.ui.fragment.notice.NoticeFragment;
import jp.co.calsazo.templateproject.ui.view.cell.medal.MedalAddCardCell;
import jp.co.calsazo.templateproject.ui.view.cell.medal.MedalCardCell;

import static jp.co.calsazo.templateproject.AppDriver.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Medal banks, reached from the app's start through the notice that links the medal bank
 * page, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MedalJobTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void resetServer() {
        // Each test counts banks from what StubServer holds after the reset, so a bank added or
        // deleted in one test must not carry into another.
        StubServer.reset();
    }

    @Test
    public void addAMedalBankChosenByRegionPrefectureAndArcade() throws Exception {
        // User 10000001 starts with one bank, so row 0 is that card and row 1 is the add cell.
        ListView cards = openMedalBanks(1);
        assertNotNull(AppDriver.findText(row(cards, 0), "ゲームランド新宿"));
        // The add cell's text counts what is left: one bank of five leaves four.
        assertNotNull(AppDriver.findText(row(cards, 1), "あと4枚登録できます"));
        app.screenshot("medal-list");

        row(cards, 1).performClick();
        MedalAddUserFragment add = app.runUntilShown(MedalAddUserFragment.class);
        // The arcade is chosen in three steps, region, then prefecture, then arcade, each on its
        // own fragment.
        add.getView().findViewById(R.id.arcade_view).performClick();
        pick(app.runUntilShown(MedalSelectArcadeRegionFragment.class), "関東");
        pick(app.runUntilShown(MedalSelectArcadePrefectureFragment.class), "東京都");
        pick(app.runUntilShown(MedalSelectArcadesFragment.class), "あそびの森秋葉原");
        app.runUntilShown(MedalAddUserFragment.class);
        // The chosen arcade only shows once the add form is back on top, so the test waits for it
        // before filling the other fields.
        app.runUntil("the chosen arcade", () -> AppDriver.findText(add.getView(), "あそびの森秋葉原") != null, 30000);
        TextView save = fill(add, "100004", "4444");
        app.screenshot("medal-add");
        // Saving returns to MedalFragment; the list has to reload before the new card appears.
        save.performClick();

        app.runUntilShown(MedalFragment.class);
        waitForCards(cards, 2);
        assertNotNull(AppDriver.findText(row(cards, 1), "あそびの森秋葉原"));
        // With two cards, the add cell moves to row 2 and the count left drops to three.
        assertNotNull(AppDriver.findText(row(cards, 2), "あと3枚登録できます"));
    }

    @Test
    public void deleteAMedalBank() {
        ListView cards = openMedalBanks(1);
        // A long press on a card asks whether to delete it; a plain click does not.
        row(cards, 0).performLongClick();
        AlertDialog dialog = app.waitForDialog();
        // Compared with the string resource, so the test follows the app's wording rather than a
        // copy of it.
        assertEquals(cards.getContext().getString(R.string.message_medal_delete), dialogMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForCards(cards, 0);
        // With no cards, row 0 is the add cell and all five places are free.
        assertNotNull(AppDriver.findText(row(cards, 0), "あと5枚登録できます"));
    }

    @Test
    public void aboutMedalVip() throws Exception {
        openMedalBanks(1);
        // The link to the VIP page is a text in the medal screen's title bar, found by its text.
        TextView whatIsVip = AppDriver.findText(app.topFragment().getView().findViewById(R.id.title_bar), "メダルVIPとは");
        whatIsVip.performClick();
        AboutMedalVipFragment about = app.runUntilShown(AboutMedalVipFragment.class);
        assertNotNull(AppDriver.findText(about.getView().findViewById(R.id.title_bar), "メダルVIPとは"));
        app.screenshot("medal-about-vip");
    }

    @Test
    public void atTheLimitOfFiveNoAddCardShows() throws Exception {
        // Each entry is the bank id, its PIN and its arcade id. The PIN is padded to four digits,
        // so {100010, 0, 10} sends "0000".
        int[][] banks = {{100004, 4444, 4}, {100007, 7777, 7}, {100010, 0, 10}, {100013, 3333, 13}};
        for (int[] bank : banks) {
            String pin = String.format("%04d", bank[1]);
            // Posted straight to the API as 10000001, with no UI; together with the one bank from
            // the reset, these four make five.
            assertEquals(204, StubServer.apiStatus("POST", "/users/me/medal-banks", "10000001",
                    "{\"id\":\"" + bank[0] + "\",\"password\":\"" + pin + "\",\"arcade_id\":" + bank[2] + "}"));
        }
        // the stand-in refuses a sixth, as the app's limit of five cards says
        assertEquals(403, StubServer.apiStatus("POST", "/users/me/medal-banks", "10000001",
                "{\"id\":\"100016\",\"password\":\"6666\",\"arcade_id\":16}"));

        // The list shows five cards and no add cell, and the one header is still there.
        ListView cards = openMedalBanks(5);
        for (int i = 0; i < 5; i++) {
            assertTrue(row(cards, i) instanceof MedalCardCell);
        }
        assertEquals(1, cards.getHeaderViewsCount());
        app.screenshot("medal-limit");
    }

    @Test
    public void saveNeedsIdAndPinAndAServerRefusalIsShown() throws Exception {
        ListView cards = openMedalBanks(1);
        row(cards, 1).performClick();
        MedalAddUserFragment add = app.runUntilShown(MedalAddUserFragment.class);
        // the user's own arcade is chosen to begin with
        assertNotNull(AppDriver.findText(add.getView(), "ゲームランド新宿"));
        // fill returns the save button; an empty PIN leaves it disabled even with an ID typed.
        assertFalse(fill(add, "100001", "").isEnabled());

        TextView save = fill(add, "100001", "9999");
        assertTrue(save.isEnabled());
        // The server refuses this ID and PIN pair; the app shows the refusal in a dialog and stays
        // on the form.
        save.performClick();
        app.waitForDialog();
        assertEquals("メダルバンクIDまたはパスワードが正しくありません", dialogMessage());
        app.screenshot("medal-add-refused");
        assertTrue(app.topFragment() instanceof MedalAddUserFragment);
    }

    // ---------------------------------------------------------------------------------------- helpers

    /** Logs in as 10000001, closes the privilege modal and opens the medal bank notice's link. */
    private ListView openMedalBanks(int banks) {
        app.loginAndClosePrivilegeModal("10000001", "1234");
        app.openMenu(R.id.notice_button);
        NoticeFragment notices = app.runUntilShown(NoticeFragment.class);
        ListView list = notices.getView().findViewById(R.id.list_view);
        // Waits for the notice list to load before searching it, since pick fails at once if the
        // row is missing.
        app.runUntil("the notices", () -> list.getAdapter().getCount() > 0, 30000);
        pick(list, "メダルバンク連携のご案内");
        MedalFragment medal = app.runUntilShown(MedalFragment.class);
        // Waits for the caller's expected card count, so a test that seeded banks beforehand gets
        // a list already showing them.
        return waitForCards(medal.getView().findViewById(R.id.list_view), banks);
    }

    private ListView waitForCards(ListView cards, int banks) {
        // Counts only MedalCardCell views among all adapter positions, including the header and
        // the add cell. It stops once the count equals banks exactly, so a list with too many
        // cards keeps the wait going until it times out.
        app.runUntil(banks + " medal banks", () -> {
            int medalCards = 0;
            for (int i = 0; i < cards.getAdapter().getCount(); i++) {
                medalCards += cards.getAdapter().getView(i, null, cards) instanceof MedalCardCell ? 1 : 0;
            }
            return medalCards == banks;
        }, 30000);
        return cards;
    }

    /** The card at the given row of the medal list, after its header if one shows. */
    private static View row(ListView cards, int index) {
        // Shifts past the header. For example, with one header and index 1, adapter position 2 is
        // used.
        int position = index + cards.getHeaderViewsCount();
        View cell = cards.getAdapter().getView(position, null, cards);
        // An index past the add cell gives some other view or none, and fails here.
        assertTrue(cell instanceof MedalCardCell || cell instanceof MedalAddCardCell);
        return cell;
    }

    private void pick(android.support.v4.app.Fragment fragment, String text) {
        ListView list = fragment.getView().findViewById(R.id.list_view);
        app.runUntil(text, () -> {
            // Searches from the first row after the headers; the wait ends once any row shows the
            // text.
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
                if (AppDriver.findText(list.getAdapter().getView(i, null, list), text) != null) {
                    return true;
                }
            }
            return false;
        }, 30000);
        pick(list, text);
    }

    /**
     * Clicks the first row after the headers that shows the text, passing the adapter's own item
     * id; it fails at once if no row matches.
     */
    private static void pick(ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View cell = list.getAdapter().getView(i, null, list);
            if (AppDriver.findText(cell, text) != null) {
                list.performItemClick(cell, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Types the medal bank ID and PIN; returns the title bar's save button. */
    private static TextView fill(MedalAddUserFragment add, String id, String pin) {
        // Both fields are EditTexts with the same inner id inside their item views. The save
        // button is found by its string resource in the title bar, so it is null if that text is
        // not shown.
        View view = add.getView();
        ((EditText) view.findViewById(R.id.medal_bank_id_view).findViewById(R.id.item_edit_text)).setText(id);
        ((EditText) view.findViewById(R.id.medal_bank_pass_view).findViewById(R.id.item_edit_text)).setText(pin);
        return AppDriver.findText(view.findViewById(R.id.title_bar), view.getContext().getString(R.string.medal_vip_add_save));
    }
}
