/*
 * Walks the conventions screens as user 10000001 through AppDriver, with each test resetting
 * StubServer first so the seed conventions and entries start the same every time. openConventions
 * logs in, opens the conventions list from the menu and waits for rows. open waits for a title,
 * taps its row and waits for the detail page. titles renders the adapter's Convention titles as
 * one bracketed string, which the tests match with equals for an exact list or contains for one
 * title. Every wait polls through AppDriver.runUntil with a 30000 limit, so screens that load
 * asynchronously are awaited rather than read at once.
 */
package jp.co.calsazo.templateproject.convention;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.model.data.Convention;
import jp.co.calsazo.templateproject.ui.fragment.comventions.ConventionAttendedFragment;
import jp.co.calsazo.templateproject.ui.fragment.comventions.ConventionDetailFragment;
import jp.co.calsazo.templateproject.ui.fragment.comventions.ConventionEntriesFragment;
import jp.co.calsazo.templateproject.ui.fragment.comventions.ConventionEntryFragment;
import jp.co.calsazo.templateproject.ui.fragment.comventions.ConventionListFragment;

import static jp.co.calsazo.templateproject.AppDriver.dialogShows;
import static jp.co.calsazo.templateproject.AppDriver.selectTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Conventions: the list by the prefecture of the user's arcade or one picked from the
 * prefectures saved in SQLite (paging), detail, entry, the user's entries and cancelling one,
 * attending on the day and the attended list, from the menu of user 10000001 (arcade in Tokyo;
 * seed entries: 秋葉原GP selected and held today, 上野オープン waiting, 名人戦 attended).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConventionJobTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own
     * AppDriver.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void listFollowsThePrefectureAndPages() throws Exception {
        StubServer.reset();
        // Asks the stub for 20 copies of convention 1, so the Tokyo list is longer than one page.
        StubServer.call("POST", "/_stub/copies", "{\"kind\":\"conventions\",\"id\":1,\"count\":20}");
        ListView list = openConventions();
        // The first load stops at 20 rows, so 20 is the page size this test relies on.
        app.runUntil("the first page", () -> list.getAdapter().getCount() == 20, 30000);
        // Moving to the last row of the first page, index 19, makes the list fetch the next page:
        // 20 + 7 = 27 rows.
        list.setSelection(19);
        // 7 upcoming seed conventions in Tokyo + 20 copies; none elsewhere
        app.runUntil("the second page", () -> list.getAdapter().getCount() == 27, 30000);
        // The Osaka convention stays out while the list follows the Tokyo prefecture of the user's
        // arcade.
        assertFalse(titles(list).contains("ビートパレード 梅田大会"));

        // Searches the whole activity window rather than the fragment view to find the prefecture
        // control.
        AppDriver.findText(app.current().getWindow().getDecorView(), "都道府県").performClick();
        NumberPicker picker = app.waitForPicker();
        // Index 0 is the nationwide choice, so the prefectures follow it.
        assertEquals("全国", picker.getDisplayedValues()[0]);
        // Looks the index up by label so the test does not depend on the picker's order of
        // prefectures.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf("大阪府"));
        app.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // equals rather than contains also proves no Tokyo convention is left in the list.
        app.runUntil("Osaka's conventions", () -> titles(list).equals("[ビートパレード 梅田大会]"), 30000);
        app.screenshot("convention-list-osaka");
    }

    @Test
    public void entryNeedsItsNamesAndIsListedInEntries() throws Exception {
        StubServer.reset();
        open(openConventions(), "拳闘伝説 渋谷カップ"); // asks for the character used
        // The entry page is reached from the detail page that open left on top.
        app.topFragment().getView().findViewById(R.id.entry_page_button).performClick();
        View entry = app.runUntilShown(ConventionEntryFragment.class).getView();
        EditText name = entry.findViewById(R.id.entry_name_edit);
        EditText character = entry.findViewById(R.id.character_name_edit);
        View button = entry.findViewById(R.id.entry_button);
        // The name field starts filled with the user's name, while the character field starts
        // empty.
        assertEquals("テスト太郎", name.getText().toString());
        // Steps 75 to 79 show the button is enabled only while both fields hold text.
        assertFalse(button.isEnabled());
        character.setText("リュウ");
        assertTrue(button.isEnabled());
        name.setText("");
        assertFalse(button.isEnabled());
        name.setText("タロウ");
        app.screenshot("convention-entry");
        button.performClick();

        // Submitting the entry moves to the user's entries list.
        ListView entries = app.runUntilShown(ConventionEntriesFragment.class).getView().findViewById(R.id.list_view);
        app.runUntil("the new entry", () -> titles(entries).contains("拳闘伝説 渋谷カップ"), 30000);
        app.screenshot("convention-entries");
        open(entries, "拳闘伝説 渋谷カップ");
        // The entry's detail shows the names that were submitted, not the prefilled name.
        app.runUntil("the entry's names", () -> app.shows("タロウ") && app.shows("リュウ"), 30000);
    }

    @Test
    public void cancellingAWaitingEntryDropsIt() throws Exception {
        StubServer.reset();
        openConventions();
        // Tab 1 of the conventions screen is the user's entries.
        selectTab(app.topFragment(), 1);
        ListView entries = app.runUntilShown(ConventionEntriesFragment.class).getView().findViewById(R.id.list_view);
        app.runUntil("the entries", () -> titles(entries).contains("クイズアカデミー 上野オープン"), 30000);
        open(entries, "クイズアカデミー 上野オープン");
        View detail = app.topFragment().getView();
        // The cancel button appears only after the detail has loaded the waiting entry's state.
        app.runUntil("the cancel button", () -> detail.findViewById(R.id.cancel_button).getVisibility() == View.VISIBLE, 30000);
        detail.findViewById(R.id.cancel_button).performClick();
        app.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The entry button reappearing shows the convention is open for entry again.
        app.runUntil("open for entry again", () -> detail.findViewById(R.id.entry_page_button).getVisibility() == View.VISIBLE, 30000);

        app.current().onBackPressed();
        app.runUntilShown(ConventionEntriesFragment.class);
        // contains on the joined string also matches part of a title, so the short name is enough.
        app.runUntil("the entry gone", () -> !titles(entries).contains("上野オープン"), 30000);
        // The selected entry is kept; only the waiting one was cancelled.
        assertTrue(titles(entries).contains("ドリフトキング 秋葉原GP"));
    }

    @Test
    public void attendingOnTheDayListsItAsAttended() throws Exception {
        StubServer.reset();
        open(openConventions(), "ドリフトキング 秋葉原GP");
        View detail = app.topFragment().getView();
        View staff = detail.findViewById(R.id.staff_button);
        // The button must be both visible and enabled, which the seed allows because this
        // convention is held today.
        app.runUntil("the staff button", () -> staff.getVisibility() == View.VISIBLE && staff.isEnabled(), 30000);
        staff.performClick();
        app.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The attended mark on the detail confirms the attendance was recorded.
        app.runUntil("attended", () -> detail.findViewById(R.id.attended_image).getVisibility() == View.VISIBLE, 30000);
        app.screenshot("convention-attended-detail");

        // back on the conventions screen, its attended tab is shown and lists the convention
        app.current().onBackPressed();
        ListView attended = app.runUntilShown(ConventionAttendedFragment.class).getView().findViewById(R.id.list_view);
        // Exact order: the convention just attended, then the seed attended one.
        app.runUntil("the attended list", () -> titles(attended).equals("[ドリフトキング 秋葉原GP, 麻雀道場 名人戦]"), 30000);
    }

    @Test
    public void entryTheConventionDoesNotAllowIsRefused() throws Exception {
        StubServer.reset();
        ListView list = openConventions();
        // the server's state says no: a women-only convention for a male user
        open(list, "武神列伝 レディースカップ");
        // The women-only note shows the detail has loaded before the entry button is tapped.
        app.runUntil("the detail", () -> app.shows("女性限定の大会です"), 30000);
        app.topFragment().getView().findViewById(R.id.entry_page_button).performClick();
        // The refusal comes as a dialog on the detail page, before any entry page opens.
        app.runUntil("the refusal", () -> dialogShows("この大会にはエントリーできません"), 30000);
        app.answerDialog(DialogInterface.BUTTON_POSITIVE);

        // entered meanwhile from another device: the server refuses the second entry
        app.current().onBackPressed();
        open(list, "リズムスター 新宿大会");
        app.runUntil("the detail", () -> app.shows("受付開始時刻"), 30000);
        app.topFragment().getView().findViewById(R.id.entry_page_button).performClick();
        View entry = app.runUntilShown(ConventionEntryFragment.class).getView();
        // Enters directly through the API as the same user, so the app's entry becomes a second
        // entry; 204 confirms the direct entry succeeded.
        assertEquals(204, StubServer.apiStatus("POST", "/users/me/entry-conventions", "10000001",
                "{\"convention_id\":1,\"entry_name\":\"テスト太郎\"}"));
        entry.findViewById(R.id.entry_button).performClick();
        // The dialog carries both the server's error code and its message.
        app.runUntil("the server's refusal", () -> dialogShows("403001") && dialogShows("すでにエントリーしています"), 30000);
        // After the refusal the entry page stays on top.
        assertTrue(app.topFragment() instanceof ConventionEntryFragment);
    }

    // ---- the way there

    private ListView openConventions() {
        app.loginAndClosePrivilegeModal("10000001", "1234");
        // The game button of the menu opens the conventions list.
        app.openMenu(R.id.game_button);
        ListView list = app.runUntilShown(ConventionListFragment.class).getView().findViewById(R.id.list_view);
        // Returns only once at least one row is loaded, so callers never read an empty adapter.
        app.runUntil("the conventions", () -> list.getAdapter().getCount() > 0, 30000);
        return list;
    }

    /** Taps the convention with the title and waits for its detail. */
    private void open(ListView list, String title) {
        // Waiting first keeps the scan below from finding no row while the list is still loading.
        app.runUntil(title, () -> titles(list).contains(title), 30000);
        // Taps the first row whose Convention title matches exactly; every adapter item must be a
        // Convention.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((Convention) list.getAdapter().getItem(i)).getTitle())) {
                // A null view is passed; the position i also serves as the row id.
                list.performItemClick(null, i, i);
                break;
            }
        }
        app.runUntilShown(ConventionDetailFragment.class);
        // The detail is ready only when it shows the title, not merely when the fragment is on
        // top.
        app.runUntil("the detail of " + title, () -> app.shows(title), 30000);
    }

    /**
     * For titles A and B this gives "[A, B]"; an empty adapter gives "[]".
     */
    private static String titles(ListView list) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(i > 0 ? ", " : "").append(((Convention) list.getAdapter().getItem(i)).getTitle());
        }
        return out.append("]").toString();
    }
}
