/*
 * Starts the app through AppDriver against StubServer and checks which screen or dialog each
 * launch state leads to: first run, a later run without login, a login with or without a my
 * arcade, maintenance, and a forced or an optional update. Each test first sets the state the
 * launch reads, through preferences, StubServer.signIn or writeConfig. Only then does it call
 * driver.startApp(). StubServer is reset before every test.
 */
package jp.co.calsazo.templateproject.launch;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.manager.db.DbManager;
import jp.co.calsazo.templateproject.manager.db.DbManagerListener;
import jp.co.calsazo.templateproject.manager.db.DbRequest;
import jp.co.calsazo.templateproject.manager.db.DbResponse;
import jp.co.calsazo.templateproject.manager.db.PrefecturesGetDbRequest;
import jp.co.calsazo.templateproject.manager.db.PrefecturesGetDbResponse;
import jp.co.calsazo.templateproject.model.data.Prefecture;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.activity.ModalActivity;
import jp.co.calsazo.templateproject.ui.activity.TutorialActivity;
import jp.co.calsazo.templateproject.ui.fragment.account.LoginFragment;
import jp.co.calsazo.templateproject.ui.fragment.maintenance.MaintenanceFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.ProfileFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Launch: from SplashActivity, against the stand-in, to each screen a user can meet.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        StubServer.reset();
    }

    @Test
    public void firstRunShowsTutorialWithPrefecturesSaved() throws Exception {
        // No preferences are set, so this is treated as the first wakeup and the launch ends on
        // TutorialActivity.
        driver.startApp();
        driver.runUntil("the tutorial", () -> driver.current() instanceof TutorialActivity, 30000);

        // Compares the database against what StubServer serves: the same count and the same name
        // in the first row, so both the full list and its order were kept.
        List<Prefecture> saved = savedPrefectures();
        JSONObject served = StubServer.call("GET", "/api/v1.50/prefectures", null);
        assertEquals(served.getJSONArray("prefectures").length(), saved.size());
        assertEquals(served.getJSONArray("prefectures").getJSONObject(0).getString("name"), saved.get(0).getName());
    }

    @Test
    public void laterRunNotLoggedInShowsLogin() {
        // Marking the first wakeup as done skips the tutorial; without a login, the launch stops
        // at the login screen.
        new PreferencesManager().saveFirstWakeup(false);
        driver.startApp();
        driver.runUntilShown(LoginFragment.class);
    }

    @Test
    public void loggedInWithoutMyArcadeIsPromptedForProfile() throws Exception {
        StubServer.signIn("20000011");
        driver.startApp();
        AlertDialog prompt = driver.waitForDialog();
        // findText returns null when no view in the dialog shows the text, so the non-null check
        // proves the prompt's message is there.
        assertTrue(AppDriver.findText(prompt.getWindow().getDecorView(), "マイゲーセンが設定されていません") != null);

        // The positive button opens the profile editor in ModalActivity rather than on the top
        // screen.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.runUntilShown(ProfileFragment.class);
        assertTrue(driver.current() instanceof ModalActivity);
    }

    @Test
    public void loggedInShowsTopWithProfileKept() throws Exception {
        StubServer.signIn("20000001");
        driver.startApp();
        driver.runUntil("the top screen", () -> driver.current() instanceof MainActivity, 30000);
        // The launch stored the signed-in user's arcade id and nickname in preferences on its way
        // to the top screen.
        assertEquals(1, new PreferencesManager().getArcadeId());
        assertEquals("リズム王", new PreferencesManager().getUserNickname());
    }

    @Test
    public void maintenanceConfigShowsMaintenanceScreen() throws Exception {
        // Target 0 asks for no update. The window runs from one hour ago to one hour ahead, so the
        // app is inside maintenance when it starts.
        writeConfig(0, 0, -3600000, 3600000);
        driver.startApp();
        driver.runUntilShown(MaintenanceFragment.class);
        assertTrue(driver.shows("定期点検を行っています"));
    }

    @Test
    public void forcedUpdateOffersNoCancel() throws Exception {
        // Target 7 with is_force 1, and a window that ended an hour ago, so only the forced update
        // dialog shows.
        writeConfig(7, 1, -7200000, -3600000);
        driver.startApp();
        AlertDialog dialog = driver.waitForDialog();
        assertTrue(AppDriver.findText(dialog.getWindow().getDecorView(), "新しい版") != null);
        // Not VISIBLE covers both GONE and INVISIBLE; either way the user has no cancel button.
        assertNotEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // backing out of it closes the app
        dialog.cancel();
        // current() turns null once no activity is left, which is how the test sees that the app
        // closed.
        driver.runUntil("the app to close", () -> driver.current() == null, 30000);
    }

    @Test
    public void optionalUpdateCanBePutOffAndTheAppGoesOn() throws Exception {
        // The update is optional and the first wakeup is marked done, so once the dialog is put
        // off the launch goes on to the login screen instead of the tutorial.
        writeConfig(7, 0, -7200000, -3600000);
        new PreferencesManager().saveFirstWakeup(false);
        driver.startApp();
        AlertDialog dialog = driver.waitForDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.runUntilShown(LoginFragment.class);
    }

    /** The stand-in's config file: an update to version code `target` and a maintenance window around now. */
    private static void writeConfig(int target, int force, long startOffset, long endOffset) throws Exception {
        // Offsets are milliseconds from now, written as Tokyo wall-clock time. For example,
        // -7200000 and -3600000 give a window from two hours ago to one hour ago, which is already
        // over.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        long now = System.currentTimeMillis();
        StubServer.writeConfig(new JSONObject()
                .put("update", new JSONObject().put("Android", new JSONObject().put("target_version_code", target)
                        .put("is_force", force).put("title", "アップデート").put("message", "新しい版が出ました")))
                .put("maintenance", new JSONObject().put("start_date", format.format(new Date(now + startOffset)))
                        .put("end_date", format.format(new Date(now + endOffset))).put("message", "定期点検を行っています"))
                .toString());
    }

    private static List<Prefecture> savedPrefectures() {
        final List<Prefecture> saved = new ArrayList<>();
        // Reads what the launch saved, through the app's own DbManager.
        DbManager dbManager = new DbManager(RuntimeEnvironment.getApplication());
        dbManager.setListener(new DbManagerListener() {
            @Override
            public void finishedRequest(DbRequest request, DbResponse response) {
                saved.addAll(((PrefecturesGetDbResponse) response).getPrefectures());
            }

            // Adds nothing on failure, so a failed read leaves the list empty and the count
            // assertion fails.
            @Override
            public void failedRequest(DbRequest request) {
            }
        });
        dbManager.request(new PrefecturesGetDbRequest());
        return saved;
    }
}
