/*
 * Drives the whole app under Robolectric through AppDriver, with the StubServer answering its
 * requests, to check what happens when a page is opened by URL. Each test resets the server, logs
 * in, then calls pageChange on the current activity and waits with runUntil for the expected
 * screen or text. Links with the plato scheme must open pages inside the running MainActivity,
 * stacking pages in order when the URL has a path. A dialog page runs in a ModalActivity whose
 * result reaches the activity beneath it. The analytics log must record screens in the order they
 * were visited, unknown hosts must change nothing, and https links must leave the app as a VIEW
 * intent.
 */
package jp.co.calsazo.templateproject.scheme;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.ui.activity.IDTBaseActivity;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.activity.ModalActivity;
import jp.co.calsazo.templateproject.ui.fragment.coupon.ServiceTicketsFragment;
import jp.co.calsazo.templateproject.ui.fragment.dialog.GotPrivilegeDialogFragment;
import jp.co.calsazo.templateproject.ui.fragment.mydata.MydataFragment;
import jp.co.calsazo.templateproject.ui.fragment.notice.NoticeDetailFragment;
import jp.co.calsazo.templateproject.ui.fragment.ranking.RankingFragment;
import jp.co.calsazo.templateproject.ui.fragment.top.TopFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Page links and modals: plato:// URLs through IDTPageUrlManager into the running app,
 * a modal page's result handed back to the page that opened it; screen events reaching
 * PlatoApplication's FirebaseAnalytics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageLinkJobTest {

    @Test
    public void pageLinkOpensItsPageInTheRunningApp() throws Exception {
        // StubServer keeps static state, so each test resets it before starting the app; otherwise
        // data changed by another test would carry over into this one.
        StubServer.reset();
        AppDriver driver = new AppDriver();
        driver.startAndLogin("20000001", "9003");
        // Kept so the later assertSame can prove the link opened its page inside this activity and
        // did not start a new one.
        MainActivity main = (MainActivity) driver.current();

        main.pageChange("plato://notice_detail?id=8");
        // The notice body only appears after NoticeDetailFragment has fetched notice 8, so this
        // one wait covers both the navigation and the load.
        driver.runUntil("the linked notice", () -> driver.shows("ランキング機能を追加しました"), 30000);
        assertTrue(driver.topFragment() instanceof NoticeDetailFragment);
        assertSame(main, driver.current());
        driver.screenshot("pagelink_notice_detail");

        // a URL with a path opens its first page, then the next one over it
        main.pageChange("plato://ranking/mydata");
        driver.runUntilShown(MydataFragment.class);
        // Going back must reveal the ranking page, which proves the path opened both pages in
        // order: ranking first, then my data on top of it.
        main.onBackPressed();
        driver.runUntil("the ranking beneath my data", () -> driver.onScreen(RankingFragment.class), 30000);

        // an empty host goes back to the root page, and its path opens the next page with the query
        main.pageChange("plato:///notice_detail?id=8");
        // The same notice text is the signal, since the query id=8 must reach the page opened from
        // the path.
        driver.runUntil("the linked notice over the top", () -> driver.shows("ランキング機能を追加しました"), 30000);
        main.onBackPressed();
        // Back lands on the top rather than on the ranking page left from the previous link, which
        // shows the empty host cleared the stack to the root before opening the path.
        driver.runUntil("the top beneath the notice", () -> driver.onScreen(TopFragment.class), 30000);
    }

    @Test
    public void modalPageHandsItsResultBackToThePageThatOpenedIt() throws Exception {
        StubServer.reset();
        AppDriver driver = new AppDriver();
        driver.startAndLogin("10000001", "1234");
        // For this account the login is followed by a privilege dialog, and the activity holding
        // it is the modal checked below.
        GotPrivilegeDialogFragment dialog = driver.runUntilShown(GotPrivilegeDialogFragment.class);
        ModalActivity modal = (ModalActivity) driver.current();
        // a dialog page: the page beneath shows through the modal's window
        TypedArray theme = modal.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        // getBoolean defaults to false, so a theme that lacks the attribute fails this check
        // instead of passing it.
        assertTrue(theme.getBoolean(0, false));
        // TypedArray instances must be recycled after use.
        theme.recycle();
        // A color of 0 is fully transparent in ARGB, so the modal's root paints nothing over the
        // page beneath.
        assertEquals(0, ((ColorDrawable) modal.findViewById(R.id.root_layout).getBackground()).getColor());
        driver.screenshot("pagelink_modal");

        // Confirming closes the modal, and its result makes MainActivity open the tickets page;
        // the next assertion proves the modal is no longer current.
        dialog.getView().findViewById(R.id.confirm_button).performClick();
        driver.runUntilShown(ServiceTicketsFragment.class);
        assertTrue(driver.current() instanceof MainActivity);
        driver.screenshot("pagelink_modal_result");
    }

    @Test
    public void eachScreenReportsItsNameToAnalytics() throws Exception {
        StubServer.reset();
        AppDriver driver = new AppDriver();
        driver.startAndLogin("20000001", "9003");
        ((IDTBaseActivity) driver.current()).pageChange("plato://notice");
        // The NoticeFragment event is the last one expected, so once it is logged the earlier
        // screens are logged as well.
        driver.runUntil("the notice screen event", () -> screens().contains("お知らせ (NoticeFragment)"), 30000);
        List<String> screens = screens();
        List<String> expected = Arrays.asList("スプラッシュ (SplashFragment)", "ログイン (LoginFragment)", "TOP (TopFragment)", "お知らせ (NoticeFragment)");
        // The expected names must appear as an ordered subsequence, and other screens may come
        // between them. For a log of [Splash, Login, X, TOP, Notice], at starts at -1; Splash is
        // found at 0 (at=0), Login one step on (at=1), TOP two steps on past X (at=3) and Notice
        // next (at=4).
        int at = -1;
        for (String screen : expected) {
            int next = screens.subList(at + 1, screens.size()).indexOf(screen);
            // On failure the message shows the part of the log already matched and the full log,
            // so it is clear which screen went missing or came out of order.
            assertTrue(screen + " after " + screens.subList(0, at + 1) + " in " + screens, next >= 0);
            at += next + 1;
        }
    }

    @Test
    public void unknownHostChangesNothingAndWebLinksGoToTheBrowser() throws Exception {
        StubServer.reset();
        AppDriver driver = new AppDriver();
        driver.startAndLogin("20000001", "9003");
        MainActivity main = (MainActivity) driver.current();

        main.pageChange("plato://no_such_page?id=1");
        // peekNextStartedActivity returns null when no activity was asked for, so the unknown host
        // started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Lets any delayed navigation run before checking that the activity and its top page are
        // unchanged.
        driver.runFor(500);
        assertSame(main, driver.current());
        assertTrue(driver.topFragment() instanceof TopFragment);

        main.pageChange("https://web.example/campaign/medal");
        // An https URL is not handled in the app; pageChange hands it to the system as a VIEW
        // intent.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The URL reaches the intent unchanged.
        assertEquals("https://web.example/campaign/medal", browser.getDataString());
    }

    /** What the FirebaseAnalytics stand-in logged as the current screens, in order. */
    private static List<String> screens() {
        // Rebuilt from the whole log on every call, because the runUntil lambda polls it
        // repeatedly while new events arrive.
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Only entries with the screen prefix count; the prefix is cut off so the names
            // compare directly with the expected list.
            if (item.msg.startsWith("screen: ")) {
                names.add(item.msg.substring("screen: ".length()));
            }
        }
        return names;
    }
}
