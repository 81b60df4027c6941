package jp.co.calsazo.templateproject;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.co.calsazo.templateproject.ui.activity.IDTBaseActivity;
import jp.co.calsazo.templateproject.ui.activity.SplashActivity;
import jp.co.calsazo.templateproject.ui.fragment.splash.SplashFragment;

/**
 * The start command's launcher (not a test): starts the app from its launcher activity as the
 * host would, runs it until the splash hands over, prints the screen and saves its picture.
 * -Dstart.url=plato://... opens that page next, as a link would; -Dstart.login=id:password
 * logs in first through the login screen.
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
