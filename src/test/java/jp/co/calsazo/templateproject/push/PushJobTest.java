/*
 * Exercises push handling through the Firebase messaging service and the stub server's push
 * endpoints. The registration tests watch this device's entry in the stub, matched by the stored
 * device UUID, as the app starts, logs in, logs out or gets a new token. The message tests hand a
 * RemoteMessage to a freshly built service, fetch the posted notification from the
 * NotificationManager shadow by its mid tag, and replay its pending intent to start
 * PushReceiverActivity. The stub's opened map then shows which mids were counted. Because tap
 * consumes the started-activity queue, the order of taps matters.
 */
package jp.co.calsazo.templateproject.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.service.PnoteFirebaseMessagingService;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.activity.PushReceiverActivity;
import jp.co.calsazo.templateproject.ui.fragment.account.LoginFragment;
import jp.co.calsazo.templateproject.ui.fragment.top.TopFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: the device registered with the push vendor on start, login and logout; a message
 * -> a notification -> its tap through PushReceiverActivity -> the opened-message counter -> the
 * app. The message carries no page link (the service reads only alert, title and mid), so a tap
 * ends on the page the splash hands over to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushJobTest {

    @Test
    public void deviceRegisteredWithItsUserOnStartLoginAndLogout() throws Exception {
        StubServer.reset();
        AppDriver driver = new AppDriver();
        new PreferencesManager().saveFirstWakeup(false);
        driver.startApp();
        // Waits for both the device entry and the login screen, so registration on start happened
        // before any user is known.
        driver.runUntil("the start registration", () -> device() != null && driver.topFragment() instanceof LoginFragment, 30000);
        // The token comes from the same instance-id API the app uses, so the stub's entry must
        // carry exactly this value.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, device().getString("device_token"));
        // Before login there is no guid, so the start registration has no user attached.
        assertFalse(device().has("guid"));

        View login = driver.topFragment().getView();
        ((EditText) login.findViewById(R.id.plato_id_edit_text)).setText("10000002");
        ((EditText) login.findViewById(R.id.password_edit_text)).setText("5678");
        login.findViewById(R.id.login_button).performClick();
        // optString returns an empty string while guid is absent, so this can be polled without
        // throwing until the login registration lands.
        driver.runUntil("the login registration", () -> "10000002".equals(device().optString("guid")), 30000);

        // the privilege modal first, then the top menu's logout
        driver.closePrivilegeModal();
        driver.openTopMenu(R.string.menu_title_logout);
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Logout removes the guid. The check after the login screen returns shows that the device
        // token stays the same.
        driver.runUntil("the logout registration", () -> !device().has("guid"), 30000);
        driver.runUntilShown(LoginFragment.class);
        assertEquals(token, device().getString("device_token"));
    }

    @Test
    public void messageTapCountsTheOpenAndStartsTheApp() throws Exception {
        StubServer.reset();
        AppDriver driver = new AppDriver();
        new PreferencesManager().saveFirstWakeup(false);
        StubServer.signIn("20000001");

        Notification first = receive("m-100", "新しいキャンペーン", "参加受付中です");
        assertEquals("新しいキャンペーン", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("参加受付中です", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Notification second = receive("m-101", "大会のお知らせ", "エントリー受付開始");

        // both wait; each tap goes through its own notification's pending intent, as the host does
        Intent tapSecond = tap(second);
        // The first tap's intent is only read for its mid and never started, which is why m-100
        // stays uncounted below.
        assertEquals("m-100", tap(first).getStringExtra("mid"));
        // the app is not running: the tap starts PushReceiverActivity in a task of its own
        driver.start(PushReceiverActivity.class, tapSecond);
        driver.runUntil("the opened counter", () -> opened().optInt("m-101") == 1, 30000);
        driver.runUntilShown(TopFragment.class);
        assertEquals(0, opened().optInt("m-100"));
        assertTrue(driver.current() instanceof MainActivity);
        driver.screenshot("push_tap_top");
    }

    @Test
    public void messageWithoutMidIsTitledWithTheAppNameAndNotCounted() throws Exception {
        StubServer.reset();
        AppDriver driver = new AppDriver();
        new PreferencesManager().saveFirstWakeup(false);
        // The mid and title are null; HashMap accepts null values, so the message data simply
        // carries them as null.
        Notification notification = receive(null, null, "お知らせがあります");
        assertEquals("PLATO", notification.extras.getString(Notification.EXTRA_TITLE));
        // The tap intent carries no mid, so there is nothing for the opened counter to count.
        assertNull(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("mid"));

        driver.start(PushReceiverActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        driver.runUntilShown(LoginFragment.class);
        // The opened map is empty: a tap without a mid raises no counter.
        assertEquals(0, opened().length());
    }

    @Test
    public void tapWhileTheAppRunsCountsButKeepsTheRunningApp() throws Exception {
        StubServer.reset();
        AppDriver driver = new AppDriver();
        driver.loginAndClosePrivilegeModal("10000002", "5678");

        Notification notification = receive("m-200", "大会のお知らせ", "エントリー受付開始");
        // the host puts the tapped activity on top of the app's running task
        ActivityController<PushReceiverActivity> tap = Robolectric.buildActivity(PushReceiverActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent());
        // Setting the activity as not the task root makes it see the app as already running
        // beneath it.
        shadowOf(tap.get()).setIsTaskRoot(false);
        tap.setup();
        // The activity finishes itself instead of launching the app. peek confirms that no
        // activity was started, without consuming the queue.
        assertTrue(tap.get().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        driver.runUntil("the opened counter", () -> opened().optInt("m-200") == 1, 30000);
        assertTrue(driver.current() instanceof MainActivity && driver.topFragment() instanceof TopFragment);
    }

    @Test
    public void newTokenFromThePushServiceReRegistersTheDevice() throws Exception {
        StubServer.reset();
        // Calls onNewToken directly on a created service, the entry point a token refresh would
        // use.
        Robolectric.buildService(PnoteFirebaseMessagingService.class).create().get().onNewToken("refreshed-token-1");
        new AppDriver().runUntil("the new token at the vendor",
                () -> "refreshed-token-1".equals(device().getString("device_token")), 30000);
    }

    /** The push service hands a message in; returns the notification it posted. */
    private static Notification receive(String mid, String title, String alert) {
        Map<String, String> data = new HashMap<>();
        // mid, title and alert are the three keys the service reads; null values stay in the map.
        data.put("mid", mid);
        data.put("title", title);
        data.put("alert", alert);
        PnoteFirebaseMessagingService service = Robolectric.buildService(PnoteFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by tag mid and id 1, so messages with different mids are
        // separate notifications; a null mid uses the null tag.
        Notification posted = shadowOf(manager).getNotification(mid, 1);
        Intent saved = shadowOf(posted.contentIntent).getSavedIntent();
        // Each posted notification must target PushReceiverActivity.
        assertEquals(PushReceiverActivity.class.getName(), saved.getComponent().getClassName());
        return posted;
    }

    /** The host's tap on a notification: sends its pending intent; returns the activity intent it started. */
    private static Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // getNextStartedActivity removes the intent from the shadow's queue, so successive taps
        // return successive started intents.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** This device's entry at the push vendor, or null. */
    private static JSONObject device() throws Exception {
        JSONArray devices = StubServer.call("GET", "/_stub/pnote", null).getJSONArray("devices");
        // Matching uses the UUID the app stored in preferences. null comes back when no entry has
        // it yet, which the polling callers wait out.
        String id = new PreferencesManager().getDeviceUuid();
        for (int i = 0; i < devices.length(); i++) {
            if (id.equals(devices.getJSONObject(i).getString("device_id"))) {
                return devices.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject opened() throws Exception {
        // Maps each mid to its number of counted opens; an absent mid reads as 0 through optInt.
        return StubServer.call("GET", "/_stub/pnote", null).getJSONObject("opened");
    }
}
