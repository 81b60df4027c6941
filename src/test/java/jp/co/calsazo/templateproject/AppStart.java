package jp.co.calsazo.templateproject;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.co.calsazo.templateproject.ui.activity.IDTBaseActivity;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.activity.ModalActivity;
import jp.co.calsazo.templateproject.ui.activity.SplashActivity;
import jp.co.calsazo.templateproject.ui.fragment.account.LoginFragment;
import jp.co.calsazo.templateproject.ui.fragment.splash.SplashFragment;
import jp.co.calsazo.templateproject.ui.fragment.tutorial.TutorialFragment;

/**
 * The start command's launcher (not a test): starts the app from its launcher activity as the
 * host would, runs it until the splash hands over, prints the screen and saves its picture. Then
 * it goes on as a user would: through the tutorial to the login screen; with
 * -Dstart.login=id:password it logs in there and shows the top; -Dstart.url=plato://... opens that
 * page next, as a link would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        driver.start(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        driver.runUntil("the splash to hand over", () -> {
            Fragment top = driver.topFragment();
            return top != null && !(top instanceof SplashFragment);
        }, 30000);
        driver.runFor(1500);
        report(driver, "start");

        Fragment parent = driver.topFragment() == null ? null : driver.topFragment().getParentFragment();
        if (parent instanceof TutorialFragment) {
            // swipe to the last page, where the start button is enabled, and tap it
            View tutorial = parent.getView();
            ViewPager pager = (ViewPager) tutorial.findViewById(R.id.view_pager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            driver.runFor(500);
            tutorial.findViewById(R.id.app_start_button).performClick();
            driver.runUntilShown(LoginFragment.class);
            driver.runFor(1000);
            report(driver, "login");
        }

        String login = System.getProperty("start.login");
        if (login != null && login.contains(":") && driver.topFragment() instanceof LoginFragment) {
            View screen = driver.topFragment().getView();
            ((EditText) screen.findViewById(R.id.plato_id_edit_text)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) screen.findViewById(R.id.password_edit_text)).setText(login.substring(login.indexOf(':') + 1));
            screen.findViewById(R.id.login_button).performClick();
            driver.runUntil("the top screen", () -> driver.current() instanceof MainActivity
                    || driver.current() instanceof ModalActivity, 30000);
            driver.runFor(2000);
            if (driver.current() instanceof ModalActivity) {
                // a dialog over the top screen (e.g. a privilege got): shown, then closed by the user
                report(driver, "modal");
                driver.current().onBackPressed();
                driver.runUntil("the top screen", () -> driver.current() instanceof MainActivity, 30000);
                driver.runFor(1000);
            }
            report(driver, "top");
        }

        String url = System.getProperty("start.url");
        if (url != null && !url.isEmpty()) {
            ((IDTBaseActivity) driver.current()).pageChange(url);
            driver.runFor(4000);
            report(driver, "page");
        }
    }

    private static void report(AppDriver driver, String name) throws Exception {
        System.out.println("SCREEN: " + driver.describe() + " -> " + driver.screenshot(name));
    }
}
