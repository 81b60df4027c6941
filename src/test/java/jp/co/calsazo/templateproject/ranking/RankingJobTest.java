/*
 * Checks the ranking screens against rankings that the stub server builds from play records. Each
 * test resets the server, may post plays for seeded users, logs in and taps the ranking button,
 * then waits until the chosen data fragment has Ranking rows. Scope tabs sit on the data fragment.
 * The duration tabs and the period text sit on the RankingFragment two parents up. Rows are
 * compared as "rank nickname" strings, the user's own row is found by nickname, and expected
 * periods are built from TODAY. The history test walks an ExpandableListView whose groups are
 * years.
 */
package jp.co.calsazo.templateproject.ranking;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.model.data.Ranking;
import jp.co.calsazo.templateproject.model.data.YearlyRankingHistory;
import jp.co.calsazo.templateproject.ui.activity.IDTBaseActivity;
import jp.co.calsazo.templateproject.ui.fragment.mydata.MydataFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingDataFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingDataMonthlyArcadeFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingDataMonthlyNationalFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingDataMonthlyPrefectureFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingDataPastMonthlyNationalFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingDataPastYearlyNationalFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingDataYearlyNationalFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingHistoryFragment;

import static jp.co.calsazo.templateproject.AppDriver.dialogMessage;
import static jp.co.calsazo.templateproject.AppDriver.selectTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rankings: monthly and yearly, national / prefecture / my arcade, with the user's own
 * rank in the header; the ranking history opening past months and years. The stand-in computes
 * every rank from its play records, so plays added here move the lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankingJobTest {

    /**
     * Today's date in the Tokyo zone, fixed when the class loads; the expected periods and the
     * dated play are built from it.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneId.of("Asia/Tokyo"));

    @Test
    public void monthlyRankingPerScopeWithOwnRank() throws Exception {
        StubServer.reset();
        // These plays lift their two users to the top national places. Only the Tokyo player
        // shares the logged-in user's prefecture.
        play("20000009", 29, 100000, null);   // Osaka, arcade 29
        play("20000003", 2, 50000, null);     // Tokyo, arcade 2
        AppDriver driver = openRanking("10000001", "1234");
        RankingDataFragment national = loaded(driver, RankingDataMonthlyNationalFragment.class);
        List<String> rows = rows(national);
        assertEquals("1 夜更かしゲーマー", rows.get(0));
        assertEquals("2 格闘家ケン", rows.get(1));
        // The month's own length gives the last day, so a leap-year February ends at 29.
        assertEquals(String.format("%d/%02d/01 ~ %d/%02d/%02d", TODAY.getYear(), TODAY.getMonthValue(), TODAY.getYear(),
                TODAY.getMonthValue(), TODAY.lengthOfMonth()), durationShown(driver));
        // own rank: the header shows the same exp as the user's own row
        Ranking me = mine(national);
        ViewGroup headerExp = national.getView().findViewById(R.id.exp);
        // The header draws the exp one character per child view, commas included. For example,
        // 100000 formats as 100,000, which gives seven children.
        assertEquals(String.format("%,d", me.getExp()).length(), headerExp.getChildCount());
        driver.screenshot("ranking_monthly_national");

        // Tab 1 is the prefecture scope and tab 2 the user's arcade.
        selectTab(national, 1);
        List<String> prefecture = rows(loaded(driver, RankingDataMonthlyPrefectureFragment.class));
        assertEquals("1 格闘家ケン", prefecture.get(0));
        assertFalse(prefecture.toString().contains("夜更かしゲーマー"));

        selectTab(national, 2);
        List<String> arcade = names(rows(loaded(driver, RankingDataMonthlyArcadeFragment.class)));
        assertTrue(arcade.contains("テスト太郎"));
        // Only the three users of the logged-in user's arcade may appear, in any order.
        assertTrue(arcade.toString(), Arrays.asList("テスト太郎", "リズム王", "メダル職人").containsAll(arcade));
    }

    @Test
    public void yearlyRankingCoversTheWholeYear() throws Exception {
        StubServer.reset();
        // The play is dated the first day of this year as YYYY-01-01T10:00:00, so it counts toward
        // the yearly ranking, which its player then leads.
        play("20000010", 30, 200000, TODAY.withDayOfYear(1) + "T10:00:00");
        AppDriver driver = openRanking("10000001", "1234");
        // Two parents up from the data fragment is the RankingFragment that holds the duration
        // tabs; tab 1 there is the yearly period.
        RankingFragment ranking = (RankingFragment) loaded(driver, RankingDataMonthlyNationalFragment.class).getParentFragment().getParentFragment();
        ((TabLayout) ranking.getView().findViewById(R.id.duration_tab_layout)).getTabAt(1).select();
        RankingDataFragment yearly = loaded(driver, RankingDataYearlyNationalFragment.class);
        assertEquals("1 週末ゲーマー", rows(yearly).get(0));
        assertTrue(mine(yearly).getRank() > 1);
        assertEquals(TODAY.getYear() + "/01/01 ~ " + TODAY.getYear() + "/12/31", durationShown(driver));
        driver.screenshot("ranking_yearly");
    }

    @Test
    public void historyOpensPastMonthAndPastYear() throws Exception {
        StubServer.reset();
        AppDriver driver = openRanking("10000001", "1234");
        loaded(driver, RankingDataMonthlyNationalFragment.class);
        // The history button is searched for in the whole window, not just in the data fragment.
        AppDriver.findText(driver.current().getWindow().getDecorView(), "履歴").performClick();
        RankingHistoryFragment history = driver.runUntilShown(RankingHistoryFragment.class);
        ExpandableListView list = history.getView().findViewById(R.id.list_view);
        // The history loads asynchronously, so this waits for at least one year group; group 0 is
        // the current year.
        driver.runUntil("the history", () -> list.getExpandableListAdapter().getGroupCount() > 0, 30000);
        YearlyRankingHistory year = (YearlyRankingHistory) list.getExpandableListAdapter().getGroup(0);
        assertEquals(TODAY.getYear(), year.getYear());
        list.expandGroup(0);
        // A short pause lets the expanded children be laid out before the screenshot.
        driver.runFor(300);
        driver.screenshot("ranking_history");

        // the oldest month row of the year opens that month, with the user's rank the history showed
        int months = year.getMonthlyRankingHistories().size();
        // The last monthly entry of the year is the oldest month.
        long month = year.getMonthlyRankingHistories().get(months - 1).getMonth();
        long rank = year.getMonthlyRankingHistories().get(months - 1).getUserRankingRow().getRank();
        // Child 0 of a year group is its yearly row, so monthly entry i sits at child i + 1. Child
        // months therefore targets the last monthly entry.
        clickChild(list, 0, months);
        RankingDataFragment past = loaded(driver, RankingDataPastMonthlyNationalFragment.class);
        assertTrue(durationShown(driver), durationShown(driver).startsWith(String.format("%d/%02d/01 ~", year.getYear(), month)));
        assertEquals(rank, mine(past).getRank());
        driver.screenshot("ranking_past_month");
        // a page opened over the past month and closed again leaves the past month in place
        ((IDTBaseActivity) driver.current()).pageChange("plato://mydata");
        driver.runUntilShown(MydataFragment.class);
        driver.current().onBackPressed();
        loaded(driver, RankingDataPastMonthlyNationalFragment.class);

        // back in the history, the yearly row of the year before opens that whole year
        past.getParentFragment().getParentFragment().getView().findViewById(R.id.button_back).performClick();
        driver.runUntilShown(RankingHistoryFragment.class);
        // The last group is the oldest year listed.
        int last = list.getExpandableListAdapter().getGroupCount() - 1;
        long pastYear = ((YearlyRankingHistory) list.getExpandableListAdapter().getGroup(last)).getYear();
        list.expandGroup(last);
        // Child 0 of a year group is that year's yearly row.
        clickChild(list, last, 0);
        loaded(driver, RankingDataPastYearlyNationalFragment.class);
        assertEquals(pastYear + "/01/01 ~ " + pastYear + "/12/31", durationShown(driver));
    }

    @Test
    public void prefectureRankingWithoutPrefectureShowsNoData() throws Exception {
        StubServer.reset();
        // Registers a new account whose profile has no prefecture; the reply's plato_id is used to
        // log in.
        String id = StubServer.call("POST", "/api/v1.50/users",
                "{\"profile\":{\"nickname\":\"県なし\",\"sex\":1,\"arcade_id\":1,\"password\":\"4321\"}}")
                .getJSONObject("account").getString("plato_id");
        AppDriver driver = openRanking(id, "4321");
        RankingDataFragment national = loaded(driver, RankingDataMonthlyNationalFragment.class);
        selectTab(national, 1);
        RankingDataFragment prefecture = driver.runUntilShown(RankingDataMonthlyPrefectureFragment.class);
        View noData = prefecture.getView().findViewById(R.id.no_data_text_view);
        driver.runUntil("the no-data state", () -> noData.getVisibility() == View.VISIBLE, 30000);
        assertTrue(rows(prefecture).isEmpty());
        // the list request's refusal is shown with the server's message
        driver.runUntil("the error dialog", () -> dialogMessage() != null, 30000);
        // Passing the message as the assertion text shows what came back if the check fails.
        assertTrue(dialogMessage(), dialogMessage().contains("都道府県が設定されていません"));
        driver.screenshot("ranking_no_prefecture");
    }

    // ------------------------------------------------------------------------------------------

    /** Logs in, closes the privilege modal and taps the top screen's ranking button. */
    private static AppDriver openRanking(String id, String password) {
        AppDriver driver = new AppDriver();
        driver.loginAndClosePrivilegeModal(id, password);
        driver.current().findViewById(R.id.ranking_button).performClick();
        return driver;
    }

    private static RankingDataFragment loaded(AppDriver driver, Class<? extends RankingDataFragment> type) {
        RankingDataFragment fragment = driver.runUntilShown(type);
        // Waits for at least one Ranking row. The description names the fragment type, so a
        // timeout shows which list never loaded.
        driver.runUntil(type.getSimpleName() + " rows", () -> !rows(fragment).isEmpty(), 30000);
        return fragment;
    }

    /** "rank nickname" of each row the list shows. */
    private static List<String> rows(Fragment data) {
        ListAdapter adapter = ((ListView) data.getView().findViewById(R.id.list_view)).getAdapter();
        List<String> rows = new ArrayList<>();
        // A null adapter yields an empty list, so loaded keeps polling until the adapter is set;
        // items that are not Ranking are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Ranking) {
                rows.add(((Ranking) adapter.getItem(i)).getRank() + " " + ((Ranking) adapter.getItem(i)).getNickname());
            }
        }
        return rows;
    }

    private static List<String> names(List<String> rows) {
        List<String> names = new ArrayList<>();
        for (String row : rows) {
            // Drops the rank and the first space, so "12 name" gives "name"; a nickname containing
            // spaces keeps everything after the first one.
            names.add(row.substring(row.indexOf(' ') + 1));
        }
        return names;
    }

    private static Ranking mine(Fragment data) {
        ListAdapter adapter = ((ListView) data.getView().findViewById(R.id.list_view)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The own row is found by the nickname of user 10000001, so this only works in tests
            // that log in as that user.
            if (adapter.getItem(i) instanceof Ranking && "テスト太郎".equals(((Ranking) adapter.getItem(i)).getNickname())) {
                return (Ranking) adapter.getItem(i);
            }
        }
        // The failure lists the rows shown, to reveal where the own row went.
        throw new AssertionError("own row not in " + rows(data));
    }

    private static String durationShown(AppDriver driver) {
        // topFragment is a data fragment, and two parents up is the ranking screen that holds the
        // period text.
        Fragment screen = driver.topFragment().getParentFragment().getParentFragment();
        return ((TextView) screen.getView().findViewById(R.id.duration)).getText().toString();
    }

    private static void clickChild(ExpandableListView list, int group, int child) {
        // The packed group and child become a flat position that counts the group headers and
        // expanded children before it. The group must be expanded for the child to have a
        // position.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // A null view is enough here; the list still calls its item click listener for that
        // position.
        list.performItemClick(null, position, 0);
    }

    private static void play(String platoId, int arcadeId, int exp, String date) throws Exception {
        // putOpt leaves out the date when it is null, so such records are posted without a date;
        // game_id is always 1.
        StubServer.call("POST", "/_stub/play-records", new org.json.JSONObject().put("plato_id", platoId).put("arcade_id", arcadeId)
                .put("game_id", 1).put("exp", exp).putOpt("date", date).toString());
    }
}
