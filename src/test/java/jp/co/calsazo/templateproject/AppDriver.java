package jp.co.calsazo.templateproject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.activity.SplashActivity;
import jp.co.calsazo.templateproject.ui.fragment.account.LoginFragment;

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

    /**
     * From a start after the tutorial: the splash hands over to the login screen, where the user
     * logs in and reaches the top screen.
     */
    public void startAndLogin(String loginId, String password) {
        new PreferencesManager().saveFirstWakeup(false);
        startApp();
        runUntil("the login screen", () -> topFragment() instanceof LoginFragment, 30000);
        View login = topFragment().getView();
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
