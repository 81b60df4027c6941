package jp.co.calsazo.templateproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.activity.SplashActivity;
import jp.co.calsazo.templateproject.ui.fragment.account.LoginFragment;
import jp.co.calsazo.templateproject.ui.fragment.dialog.GotPrivilegeDialogFragment;
import jp.co.calsazo.templateproject.ui.fragment.top.TopFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for tests and the start command: starts activities the app asks for,
 * hands results back, runs the main looper while the app's network calls go to the stand-in,
 * and looks at what the screen shows.
 */
public class AppDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private final Map<Activity, Activity> requesters = new HashMap<>();

    public Activity start(Class<? extends Activity> activityClass, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        stack.add(controller);
        return controller.get();
    }

    /** Starts the app from its launcher activity, as the host does. */
    public Activity startApp() {
        return start(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** A start after the tutorial, logged out: runs until the splash hands over to the login screen; returns it. */
    public View startAtLogin() {
        new PreferencesManager().saveFirstWakeup(false);
        startApp();
        return runUntilShown(LoginFragment.class).getView();
    }

    /**
     * From a start after the tutorial: the splash hands over to the login screen, where the user
     * logs in and reaches the top screen.
     */
    public void startAndLogin(String loginId, String password) {
        View login = startAtLogin();
        ((EditText) login.findViewById(R.id.plato_id_edit_text)).setText(loginId);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        runUntil("the top screen", () -> {
            for (ActivityController<? extends Activity> controller : stack) {
                if (controller.get() instanceof MainActivity) {
                    return true;
                }
            }
            return false;
        }, 30000);
        runFor(1500);
    }

    /** startAndLogin, then closes the privilege modal that 10000001, 10000002 and new members get; returns the top. */
    public TopFragment loginAndClosePrivilegeModal(String loginId, String password) {
        startAndLogin(loginId, password);
        return closePrivilegeModal();
    }

    /** Taps OK on the privilege modal (GotPrivilegeDialogFragment) and runs until the top screen shows. */
    public TopFragment closePrivilegeModal() {
        runUntilShown(GotPrivilegeDialogFragment.class).getView().findViewById(R.id.ok_button).performClick();
        return runUntilShown(TopFragment.class);
    }

    /** Opens the main menu (the menu button) and taps its entry. */
    public void openMenu(int entryButtonId) {
        current().findViewById(R.id.menu_button).performClick();
        runUntil("the menu", () -> current().findViewById(R.id.menu_view).getVisibility() == View.VISIBLE, 30000);
        current().findViewById(entryButtonId).performClick();
    }

    /** Opens the top screen's settings menu (the title bar's right button) and taps the entry with the title. */
    public void openTopMenu(int titleId) {
        TopFragment top = runUntilShown(TopFragment.class);
        ((ViewGroup) top.getView().findViewById(R.id.layout_right_item)).getChildAt(0).performClick();
        ListView items = top.getView().findViewById(R.id.setting_menu_view).findViewById(R.id.list_view);
        String title = top.getString(titleId);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Taps the title bar's back button of the innermost visible fragment. */
    public void tapBackButton() {
        topFragment().getView().findViewById(R.id.button_back).performClick();
    }

    /** The system recreates the current activity, as after a rotation. */
    public void recreate() {
        stack.get(stack.size() - 1).recreate();
        step();
    }

    /** Selects a tab of the tab layout in the parent fragment of the page shown. */
    public static void selectTab(Fragment page, int index) {
        ((TabLayout) page.getParentFragment().getView().findViewById(R.id.tab_layout)).getTabAt(index).select();
    }

    /** Runs until the given fragment class is the innermost visible one. */
    public <T extends Fragment> T runUntilShown(Class<T> fragmentClass) {
        runUntil(fragmentClass.getSimpleName(), () -> fragmentClass.isInstance(topFragment()), 30000);
        return fragmentClass.cast(topFragment());
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app until the condition holds; fails after the timeout. */
    public void runUntil(String what, Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            step();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    step();
                    return;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; showing " + describe());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** One turn: the main looper runs 100 ms of app time, then started and finished activities are handled. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // the host keeps started activities newest last; start them in the order they were asked for
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        Activity startedBy = current();
        for (Intent intent : started) {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                requesters.put(start(cls, intent), startedBy);
            } catch (ClassNotFoundException | NullPointerException e) {
                // an intent for another app (mail, browser): nothing to start here
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                ActivityController<? extends Activity> finished = stack.remove(i);
                Activity requester = requesters.remove(activity);
                if (requester == null && i > 0) {
                    requester = stack.get(i - 1).get();
                }
                if (requester != null && !requester.isFinishing()) {
                    try {
                        shadowOf(requester).receiveResult(activity.getIntent(),
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without asking for a result
                    }
                }
                finished.pause().stop().destroy();
            }
        }
    }

    /** The innermost visible fragment of the current activity. */
    public Fragment topFragment() {
        Activity activity = current();
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        return top(((FragmentActivity) activity).getSupportFragmentManager());
    }

    private static Fragment top(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null
                    && fragment.getUserVisibleHint()) {
                Fragment child = top(fragment.getChildFragmentManager());
                return child != null ? child : fragment;
            }
        }
        return null;
    }

    /** True when the innermost visible fragment or one of its parents is of the given class. */
    public boolean onScreen(Class<?> screen) {
        for (Fragment f = topFragment(); f != null; f = f.getParentFragment()) {
            if (screen.isInstance(f)) {
                return true;
            }
        }
        return false;
    }

    public String describe() {
        Activity activity = current();
        Fragment fragment = topFragment();
        return (activity == null ? "nothing" : activity.getClass().getSimpleName())
                + (fragment == null ? "" : " / " + fragment.getClass().getSimpleName());
    }

    /** True when a shown TextView of the current activity holds the text. */
    public boolean shows(String text) {
        Activity activity = current();
        return activity != null && findText(activity.getWindow().getDecorView(), text) != null;
    }

    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs until an AlertDialog shows; returns it. */
    public AlertDialog waitForDialog() {
        runUntil("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 30000);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the AlertDialog that shows and runs until it closes. */
    public void answerDialog(int which) {
        AlertDialog dialog = waitForDialog();
        dialog.getButton(which).performClick();
        runUntil("the dialog closed", () -> !dialog.isShowing(), 30000);
    }

    /** Runs until a picker dialog shows; returns its picker (R.id.picker: a NumberPicker or DatePicker). */
    public <T extends View> T waitForPicker() {
        runUntil("the picker", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.picker) != null, 30000);
        return ShadowDialog.getLatestDialog().findViewById(R.id.picker);
    }

    /** True when the dialog shown last still shows and holds the text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
    }

    /** The message of the dialog shown last, or null when it no longer shows or has none. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The URL last loaded by the first WebView in the view. */
    public static String loadedUrl(View view) {
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String url = loadedUrl(((ViewGroup) view).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }

    /** The text of the QR code the bitmap shows, as a kiosk reads it. */
    public static String readQrCode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** Saves what the current activity shows as target/screens/name.png. */
    public File screenshot(String name) throws IOException {
        View root = current().getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
