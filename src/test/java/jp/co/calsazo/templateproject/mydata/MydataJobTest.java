/*
 * Drives the my data, history and profile edit screens through AppDriver as a user would. Each
 * test checks both what the screens show and, through me(), what StubServer stored. The openMydata
 * and openProfile helpers log in and wait until the user's nickname shows, so each test starts
 * from a loaded screen. save() taps the title bar's save text and runs 300 ms, so a following
 * dialogMessage() or runUntil sees the outcome. The list helpers read rows through the adapter
 * between header and footer, loadAll scrolls until paging stops, and pick and pickRow choose from
 * a number picker dialog or a list row.
 */
package jp.co.calsazo.templateproject.mydata;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.model.data.CheckinHistory;
import jp.co.calsazo.templateproject.model.data.PlayHistory;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.fragment.arcade.SelectArcadePrefectureFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.SelectArcadeRegionFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.SelectArcadesFragment;
import jp.co.calsazo.templateproject.ui.fragment.mydata.MydataFragment;
import jp.co.calsazo.templateproject.ui.fragment.mydata.history.HistoryCheckinAllFragment;
import jp.co.calsazo.templateproject.ui.fragment.mydata.history.HistoryCheckinYearFragment;
import jp.co.calsazo.templateproject.ui.fragment.mydata.history.HistoryPlayAllFragment;
import jp.co.calsazo.templateproject.ui.fragment.mydata.history.HistoryPlayYearFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.ElementBackgroundFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.ElementEmblemFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.ElementIconFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.ProfileFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.SelectCharacterCategoryFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.SelectCharacterFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.SelectGameCategoryFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.SelectGameFragment;
import jp.co.calsazo.templateproject.ui.view.mydata.MydataItemView;

import static jp.co.calsazo.templateproject.AppDriver.selectTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * My data, histories and profile edit, reached as a user does (login, top screen's
 * menu, my data; or the start's profile prompt), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MydataJobTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // The profile tests write to the server, and later assertions read it back through me(),
        // so every test starts from the reset state.
        StubServer.reset();
    }

    @Test
    public void myDataShowsProfileExperienceMyGamesCharactersAndCoupons() throws Exception {
        MydataFragment mydata = openMydata();
        driver.screenshot("mydata_mydata");
        // Scrolled by 1000 px and given 300 ms to settle, so the second screenshot shows the lower
        // half of my data.
        mydata.getView().findViewById(R.id.scroll_view).scrollTo(0, 1000);
        driver.runFor(300);
        driver.screenshot("mydata_mydata_lower");
        for (String shown : Arrays.asList("テスト太郎", "東京都", "ゲームランド新宿", "シルバー", "6,500",
                "リズムスター", "拳闘伝説", "戦国カードバトル", "天音ひびき", "鬼塚ゴウ", "織田ノブ")) {
            // Passing the text as the message makes a failure name the text that did not show.
            assertTrue(shown, driver.shows(shown));
        }
        // coupons held: 3 + 1 of the seed's two coupon purchases
        View coupons = driver.topFragment().getView().findViewById(R.id.coupon_have_view);
        // Looked up only inside the coupon view, so another 4 elsewhere on the screen cannot
        // satisfy the check.
        assertNotNull(AppDriver.findText(coupons, "4"));
    }

    @Test
    public void historiesPagedResortedAndLastYearVersusAll() throws Exception {
        MydataFragment mydata = openMydata();
        // The check-in count is read now, while my data is on top, and compared later with the
        // rows of the full check-in history.
        String checkins = expRow(mydata, 2).getItemText();
        expRow(mydata, 1).performClick();
        Fragment yearTab = driver.runUntilShown(HistoryPlayYearFragment.class);
        ListView yearList = listOf(yearTab);
        List<Object> year = loadAll(yearList);
        // More than 20 rows shows that loadAll fetched at least a second page.
        assertTrue("more than one page of 20", year.size() > 20);
        Calendar calendar = Calendar.getInstance();
        // Goes 367 days back rather than 365, a margin for leap years and time of day; every row
        // of the last year tab must be newer than that.
        calendar.add(Calendar.DATE, -367);
        Date yearAgo = calendar.getTime();
        for (Object row : year) {
            assertTrue(((PlayHistory) row).getDate().after(yearAgo));
        }

        String lastGame = "";
        for (Object row : year) {
            // Keeps the greatest game name by compareTo. lastName copies it because a lambda can
            // only capture an effectively final variable.
            lastGame = ((PlayHistory) row).getGame().getName().compareTo(lastGame) > 0 ? ((PlayHistory) row).getGame().getName() : lastGame;
        }
        String lastName = lastGame;
        yearTab.getView().findViewById(R.id.sort_layout).performClick();
        pick("ゲーム名（降順）");
        // The new sort has arrived once the first row holds the greatest name.
        driver.runUntil("re-sorted", () -> lastName.equals(((PlayHistory) rows(yearList).get(0)).getGame().getName()), 30000);
        driver.screenshot("mydata_history_play_sorted");
        List<Object> sorted = rows(yearList);
        for (int i = 1; i < sorted.size(); i++) {
            // Each neighbouring pair must be in descending or equal order; names that are equal
            // are allowed.
            assertTrue(((PlayHistory) sorted.get(i - 1)).getGame().getName().compareTo(((PlayHistory) sorted.get(i)).getGame().getName()) >= 0);
        }

        // Tab 1 shows the full history, which must have more rows than the last year and end with
        // one older than a year.
        selectTab(yearTab, 1);
        List<Object> all = loadAll(listOf(driver.runUntilShown(HistoryPlayAllFragment.class)));
        assertTrue(all.size() > year.size());
        assertTrue(((PlayHistory) all.get(all.size() - 1)).getDate().before(yearAgo));

        // check-in history, all of it: as many as my data counts
        driver.current().onBackPressed();
        driver.runUntilShown(MydataFragment.class);
        expRow(mydata, 2).performClick();
        Fragment checkinYear = driver.runUntilShown(HistoryCheckinYearFragment.class);
        selectTab(checkinYear, 1);
        List<Object> checkinRows = loadAll(listOf(driver.runUntilShown(HistoryCheckinAllFragment.class)));
        driver.screenshot("mydata_history_checkin_all");
        // The count shown in my data is compared as text with the number of rows the full check-in
        // history loads.
        assertEquals(checkins, String.valueOf(checkinRows.size()));
        assertNotNull(((CheckinHistory) checkinRows.get(0)).getArcade().getName());
    }

    @Test
    public void profileEditSavedAndShownAgainInMydata() throws Exception {
        // 10000002 has no birthday yet, so the profile offers it
        View profile = openProfile("10000002", "5678", "テスト花子");
        nickname(profile).setText("ゲーム次郎");
        profile.findViewById(R.id.birthday_select_view).performClick();
        // DatePicker months count from zero, so month 2 is March; the server stores 2001-03-04.
        driver.<DatePicker>waitForPicker().updateDate(2001, 2, 4);
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        profile.findViewById(R.id.prefecture_select_view).performClick();
        pick("東京都");
        // The other option is stored as sex 2, as the last assertion expects.
        profile.findViewById(R.id.other_radio_button).performClick();
        driver.screenshot("mydata_profile_edit");
        save(profile);

        // Both conditions must hold together, so the wait does not end on the profile screen or on
        // my data before it reloads.
        driver.runUntil("my data again", () -> driver.topFragment() instanceof MydataFragment && driver.shows("ゲーム次郎"), 30000);
        assertTrue(driver.shows("東京都"));
        JSONObject me = me("10000002").getJSONObject("profile");
        assertEquals("2001-03-04", me.getString("birth_date"));
        assertEquals(13, me.getJSONObject("prefecture").getInt("id"));
        assertEquals(2, me.getInt("sex"));
    }

    @Test
    public void myGameAndMyCharacterChosen() throws Exception {
        View profile = openProfile();
        // third game slot: 戦国カードバトル -> 格闘ゲーム / バトルクロス
        profile.findViewById(R.id.edit_my_game_view).findViewById(R.id.select_view03).performClick();
        // Each pick waits for its list to load before tapping, and the profile screen must be back
        // before the next slot is opened.
        pickRow(driver.runUntilShown(SelectGameCategoryFragment.class), "格闘ゲーム");
        pickRow(driver.runUntilShown(SelectGameFragment.class), "バトルクロス");
        driver.runUntilShown(ProfileFragment.class);

        // first character slot: searched by keyword from the category list
        profile.findViewById(R.id.edit_my_character_view).findViewById(R.id.select_view01).performClick();
        Fragment categories = driver.runUntilShown(SelectCharacterCategoryFragment.class);
        EditText search = categories.getView().findViewById(R.id.search_edit_text);
        search.setText("アヤメ");
        // Only a key-up event for Enter is sent, and it is enough to start the search and open the
        // result list.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Fragment found = driver.runUntilShown(SelectCharacterFragment.class);
        driver.runUntil("the search result", () -> AppDriver.findText(found.getView(), "紅蓮のアヤメ") != null, 30000);
        driver.screenshot("mydata_select_character");
        pickRow(found, "紅蓮のアヤメ");
        driver.runUntilShown(ProfileFragment.class);
        assertNotNull(AppDriver.findText(profile, "バトルクロス"));
        save(profile);

        driver.runUntil("my data again", () -> driver.topFragment() instanceof MydataFragment && driver.shows("紅蓮のアヤメ"), 30000);
        View games = driver.topFragment().getView().findViewById(R.id.my_games_view);
        assertNotNull(AppDriver.findText(games, "バトルクロス"));
        // The third slot's old game must be gone from my data, not just have the new one added.
        assertTrue(AppDriver.findText(games, "戦国カードバトル") == null);
        JSONObject me = me("10000001").getJSONObject("profile");
        // The third slot is index 2 in my_games, and the first character slot is index 0 in
        // my_characters.
        assertEquals(6, me.getJSONArray("my_games").getJSONObject(2).getJSONObject("game").getInt("id"));
        assertEquals(8, me.getJSONArray("my_characters").getJSONObject(0).getInt("id"));
    }

    @Test
    public void elementsChosenOnTheirTabsAndSaved() throws Exception {
        View profile = openProfile();
        profile.findViewById(R.id.icon_image_view).performClick();
        Fragment icons = driver.runUntilShown(ElementIconFragment.class);
        clickCell(icons, 4, 0);
        driver.screenshot("mydata_element_icon");
        // The tabs and the title bar with the apply text belong to the parent fragment that holds
        // the icon, emblem and background tabs.
        View element = icons.getParentFragment().getView();
        TabLayout tabs = element.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        clickCell(driver.runUntilShown(ElementEmblemFragment.class), 0, R.id.emblem_view_03);
        tabs.getTabAt(2).select();
        clickCell(driver.runUntilShown(ElementBackgroundFragment.class), 1, 0);
        driver.screenshot("mydata_element");
        // Apply returns to the profile with the chosen elements; nothing reaches the server until
        // save.
        AppDriver.findText(element.findViewById(R.id.title_bar), "適用").performClick();
        driver.runUntilShown(ProfileFragment.class);
        save(profile);

        driver.runUntilShown(MydataFragment.class);
        JSONObject me = me("10000001").getJSONObject("profile");
        assertEquals(5, me.getJSONObject("icon").getInt("id"));
        assertEquals(3, me.getJSONObject("emblem").getInt("id"));
        assertEquals(2, me.getJSONObject("back_img").getInt("id"));
    }

    @Test
    public void profilePromptAtStartAsksForMyArcadeThenGoesToTop() throws Exception {
        StubServer.signIn("20000011");
        driver.startApp();
        // Answers the my arcade prompt that this user gets at startup, which opens the profile
        // editor.
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE); // the prompt
        View profile = driver.runUntilShown(ProfileFragment.class).getView();
        driver.runUntil("profile loaded", () -> nickname(profile).getText().toString().equals("ゲーセン閉店"), 30000);

        // saving without a my arcade is refused by the app
        save(profile);
        // The app refuses the save itself, before any request, because no my arcade is set.
        assertEquals("マイゲーセンを設定してください", dialogMessage());
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);

        profile.findViewById(R.id.arcade_select_view).performClick();
        pickRow(driver.runUntilShown(SelectArcadeRegionFragment.class), "関東");
        pickRow(driver.runUntilShown(SelectArcadePrefectureFragment.class), "東京都");
        pickRow(driver.runUntilShown(SelectArcadesFragment.class), "ゲームランド新宿");
        driver.runUntilShown(ProfileFragment.class);
        assertNotNull(AppDriver.findText(profile, "ゲームランド新宿"));
        save(profile);

        // Once the arcade is set, saving leaves the modal and goes on to the top screen, and the
        // arcade name is kept in preferences.
        driver.runUntil("the top screen", () -> driver.current() instanceof MainActivity, 30000);
        assertEquals(1, me("20000011").getJSONObject("profile").getJSONObject("arcade").getInt("id"));
        assertEquals("ゲームランド新宿", new PreferencesManager().getArcadeName());
    }

    @Test
    public void nicknameCutToItsLengthEmptyOneRefusedAndServerRefusalShown() throws Exception {
        View profile = openProfile();
        nickname(profile).setText("あいうえおかきくけこさし");
        // Twelve characters are typed and ten are kept, so the field cuts input at ten.
        assertEquals("あいうえおかきくけこ", nickname(profile).getText().toString());

        nickname(profile).setText("");
        save(profile);
        assertEquals("ニックネームを入力してください", dialogMessage());
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);

        // blanks pass the app's check; the server refuses them and the app shows its message
        nickname(profile).setText("   ");
        save(profile);
        // Three blanks pass the app's own empty check; the refusal comes from the server.
        assertEquals("ニックネームを10文字以内で入力してください", dialogMessage());
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        driver.runFor(300);
        assertTrue(driver.topFragment() instanceof ProfileFragment);
        // The server still holds the old nickname, so neither refused save changed it.
        assertEquals("テスト太郎", me("10000001").getJSONObject("profile").getString("nickname"));
    }

    // ------------------------------------------------------------------ helpers

    MydataFragment openMydata() {
        // User 10000001 with its seeded nickname, used by most tests.
        return openMydata("10000001", "1234", "テスト太郎");
    }

    /** Logs in, closes the privilege modal the user gets and opens my data from the menu. */
    MydataFragment openMydata(String loginId, String password, String nickname) {
        driver.loginAndClosePrivilegeModal(loginId, password);
        driver.openMenu(R.id.my_data_button);
        MydataFragment mydata = driver.runUntilShown(MydataFragment.class);
        // Waits for the nickname, since the fragment shows before its data loads.
        driver.runUntil("my data loaded", () -> driver.shows(nickname), 30000);
        return mydata;
    }

    View openProfile() {
        return openProfile("10000001", "1234", "テスト太郎");
    }

    View openProfile(String loginId, String password, String nickname) {
        openMydata(loginId, password, nickname).getView().findViewById(R.id.profile_button).performClick();
        View profile = driver.runUntilShown(ProfileFragment.class).getView();
        // Returns only once the nickname field holds the loaded value, so a later setText is not
        // overwritten when the load finishes.
        driver.runUntil("profile loaded", () -> nickname(profile).getText().toString().equals(nickname), 30000);
        return profile;
    }

    static EditText nickname(View profile) {
        // The nickname EditText sits inside the nickname item view, under the generic id
        // edit_text.
        return profile.findViewById(R.id.nickname_edit_view).findViewById(R.id.edit_text);
    }

    void save(View profile) {
        AppDriver.findText(profile.findViewById(R.id.title_bar), "保存").performClick();
        driver.runFor(300);
    }

    /**
     * Takes the child at index from the experience view. The tests use index 1 to open the play
     * history and index 2 for the check-in count.
     */
    static MydataItemView expRow(MydataFragment mydata, int index) {
        return (MydataItemView) ((android.view.ViewGroup) mydata.getView().findViewById(R.id.my_exp_view)).getChildAt(index);
    }

    static ListView listOf(Fragment fragment) {
        return fragment.getView().findViewById(R.id.list_view);
    }

    static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<>();
        // Reads the list's data objects, not views, for the positions between the headers and the
        // footers, such as a loading footer.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getItemAtPosition(i));
        }
        return rows;
    }

    /** Scrolls to the last row until no further page comes. */
    List<Object> loadAll(ListView list) {
        // The last count is kept in a one-element array so the lambda can change it. Each poll
        // scrolls to the last row, runs 800 ms and stops once the count is non-zero and unchanged
        // since the poll before. For example, 20, then 35, then 35 stops on the third poll.
        int[] seen = {-1};
        driver.runUntil("every page", () -> {
            int n = rows(list).size();
            list.setSelection(n - 1);
            driver.runFor(800);
            boolean done = n > 0 && n == seen[0];
            seen[0] = n;
            return done;
        }, 30000);
        return rows(list);
    }

    /** Taps the list row showing the text, once it has loaded. */
    void pickRow(Fragment fragment, String text) {
        ListView list = listOf(fragment);
        driver.runUntil(text, () -> AppDriver.findText(list, text) != null, 30000);
        // Only the rows currently attached as children are searched; the item position adds the
        // first visible position to the child index, and 0 is passed as the id.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.findText(list.getChildAt(i), text) != null) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
    }

    /** Taps an element cell (or a view inside it) once the tab's grid has loaded. */
    void clickCell(Fragment tab, int position, int innerId) {
        RecyclerView grid = tab.getView().findViewById(R.id.recycler_view);
        driver.runUntil("elements", () -> grid.getChildCount() > position, 30000);
        // position is a child index in the grid; an innerId of 0 clicks the cell itself, and any
        // other id clicks that view inside it.
        View cell = grid.getChildAt(position);
        (innerId == 0 ? cell : cell.findViewById(innerId)).performClick();
        driver.runFor(200);
    }

    /** Turns the open picker dialog to the item and presses OK. */
    void pick(String item) {
        NumberPicker wheel = driver.waitForPicker();
        // Turns the wheel to the index of the item among its displayed values.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        driver.runFor(300);
    }

    /** Runs until a dialog with a message shows; returns the message. */
    String dialogMessage() {
        // Shadows AppDriver.dialogMessage() with a version that first waits for a dialog with a
        // message to show.
        driver.runUntil("a message", () -> AppDriver.dialogMessage() != null, 30000);
        return AppDriver.dialogMessage();
    }

    /** What the server holds for the user (GET /users/me with a minted token). */
    static JSONObject me(String platoId) throws Exception {
        // platoId picks the user whose token StubServer mints for the call; the result is the me
        // object that the server returns.
        return StubServer.api("GET", "/users/me", platoId, null).getJSONObject("me");
    }
}
