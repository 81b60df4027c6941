/*
 * Runs account journeys through the app's real screens under Robolectric against the stub API
 * server: logging in and out, a refused login, recovering a forgotten login ID, changing the
 * password, deleting the account, and linking and unlinking an ID. Each test begins from the
 * server's seeded data through the @Before reset and builds its own AppDriver. It sets text and
 * clicks views by id, then waits with runUntil conditions, each with a limit of 30000, for
 * screens, dialogs and server-side effects. Captcha answers come from the stub's admin path rather
 * than from the image, and device registration is checked through StubServer.registeredGuids.
 */
package jp.co.calsazo.templateproject.account;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.activity.ModalActivity;
import jp.co.calsazo.templateproject.ui.fragment.account.AccountManagementFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.ChangePassFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.DeleteAccountFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.ForgetAccountCompFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.ForgetAccountFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.LoginFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.SegaIdConnectFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.SegaidManagementFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.SegaIdCreateFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.SegaIdEditFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.WebUrl;
import jp.co.calsazo.templateproject.util.LoginStatusUtil;

import static jp.co.calsazo.templateproject.AppDriver.dialogShows;
import static jp.co.calsazo.templateproject.AppDriver.loadedUrl;
import static jp.co.calsazo.templateproject.StubServer.registeredGuids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login and logout, forgotten account, account management (password, delete) and ID link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobTest {

    /**
     * Tests here change passwords, delete an account and link IDs on the server, so resetting
     * before each one makes every test start from the same seeded accounts whatever the run order.
     */
    @Before
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void loginThenLogoutFromTheMenu() throws Exception {
        // Seeded account 10000002 with password 5678; the helper also passes the privilege modal,
        // so the top menu is reachable right away.
        AppDriver driver = login("10000002", "5678");
        assertEquals("10000002", LoginStatusUtil.getPlatoId());
        // Registration with the push vendor is not finished when login returns, so the test polls
        // the stub until this login ID appears among the registered guids.
        driver.runUntil("device registration", () -> registeredGuids().contains("10000002"), 30000);
        driver.openTopMenu(R.string.menu_title_logout);
        // The logout menu item only asks first; the user stays logged in until the positive button
        // is answered below.
        driver.runUntil("the logout question", () -> dialogShows("ログアウト"), 30000);
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        driver.runUntilShown(LoginFragment.class);
        assertFalse(LoginStatusUtil.isLogin());
        // After logout the device is registered again, and the test polls until the stub's guid
        // list no longer contains 10000002.
        driver.runUntil("device registered again without the member", () -> !registeredGuids().contains("10000002"), 30000);
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        AppDriver driver = new AppDriver();
        View login = driver.startAtLogin();
        View button = login.findViewById(R.id.login_button);
        type(login, R.id.plato_id_edit_text, "10000001");
        type(login, R.id.password_edit_text, "123");
        // A three-character password keeps the login button disabled, so nothing is sent; "9999"
        // below enables it, and the refusal then comes from the server.
        assertFalse(button.isEnabled());
        type(login, R.id.password_edit_text, "9999");
        button.performClick();
        driver.runUntil("the server's error", () -> dialogShows("ログインIDまたはパスワードが正しくありません"), 30000);
        // A refused login leaves the login screen on top and stores no login state.
        assertTrue(driver.topFragment() instanceof LoginFragment);
        assertFalse(LoginStatusUtil.isLogin());
    }

    @Test
    public void forgottenAccountFoundByIdFillsTheLoginScreen() throws Exception {
        AppDriver driver = openForgetAccount();
        View form = driver.topFragment().getView();
        type(form, R.id.sega_id_edit_text, "alice@id.example");
        type(form, R.id.password_edit_text, "Alice2024");
        // captchaAnswer waits until the stub has issued a captcha for this screen, so it must run
        // after the form is shown and before the certificate button is tapped.
        type(form, R.id.image_cer_edit_text, captchaAnswer(driver));
        driver.screenshot("account_forget");
        form.findViewById(R.id.certificate_button).performClick();
        View comp = driver.runUntilShown(ForgetAccountCompFragment.class).getView();
        // The ID and password typed above belong to account 10000001, whose login ID the
        // completion screen must show.
        assertEquals("10000001", ((TextView) comp.findViewById(R.id.plato_id_text_view)).getText().toString());
        comp.findViewById(R.id.back_login_button).performClick();
        View login = driver.runUntilShown(LoginFragment.class).getView();
        // Returning to login fills both fields with the found account; the test polls for the
        // password "1234" rather than asserting it at once.
        driver.runUntil("the found account filled in", () -> "1234".equals(((EditText) login.findViewById(R.id.password_edit_text)).getText().toString()), 30000);
        assertEquals("10000001", ((EditText) login.findViewById(R.id.plato_id_edit_text)).getText().toString());
        login.findViewById(R.id.login_button).performClick();
        // After login the app lands on MainActivity or, when a modal opens over it, on
        // ModalActivity; either one counts as reaching the top.
        driver.runUntil("the top screen", () -> driver.current() instanceof MainActivity || driver.current() instanceof ModalActivity, 30000);
    }

    @Test
    public void forgottenAccountRefusesWrongCaptchaOrPassword() throws Exception {
        AppDriver driver = openForgetAccount();
        View form = driver.topFragment().getView();
        type(form, R.id.sega_id_edit_text, "alice@id.example");
        type(form, R.id.password_edit_text, "Alice2024");
        // With the captcha field still empty the certificate button stays disabled.
        assertFalse(form.findViewById(R.id.certificate_button).isEnabled());
        String answer = captchaAnswer(driver);
        // The typed value always differs from the real answer: "11111" when the answer is "00000",
        // otherwise "00000".
        type(form, R.id.image_cer_edit_text, answer.equals("00000") ? "11111" : "00000");
        form.findViewById(R.id.certificate_button).performClick();
        driver.runUntil("the captcha error", () -> dialogShows("画像認証の文字が正しくありません"), 30000);
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Second try: correct captcha but a wrong password, so this refusal must concern the ID or
        // password, and the form must still be on top afterwards.
        type(form, R.id.password_edit_text, "Wrong2024");
        type(form, R.id.image_cer_edit_text, answer);
        form.findViewById(R.id.certificate_button).performClick();
        driver.runUntil("the password error", () -> dialogShows("IDまたはパスワードが正しくありません"), 30000);
        assertTrue(driver.topFragment() instanceof ForgetAccountFragment);
    }

    @Test
    public void accountManagementChangesPasswordThenDeletesAccount() throws Exception {
        AppDriver driver = login("10000001", "1234");
        driver.openTopMenu(R.string.menu_title_id_manager);
        View account = driver.runUntilShown(AccountManagementFragment.class).getView();
        TextView password = account.findViewById(R.id.password_text_view);
        // The account data arrives after the screen is shown, so the test waits for the login ID
        // before checking the masked password.
        driver.runUntil("the account", () -> "10000001".equals(((TextView) account.findViewById(R.id.plato_id_text_view)).getText().toString()), 30000);
        assertEquals("****", password.getText().toString());
        // Tapping icon_pass_button replaces the mask with the stored password.
        account.findViewById(R.id.icon_pass_button).performClick();
        assertEquals("1234", password.getText().toString());

        account.findViewById(R.id.change_password_button).performClick();
        View change = driver.runUntilShown(ChangePassFragment.class).getView();
        type(change, R.id.current_pass_edit_text, "1234");
        type(change, R.id.new_pass_edit_text, "4321");
        type(change, R.id.new_pass_confirm_edit_text, "4321");
        change.findViewById(R.id.change_password_button).performClick();
        // A successful change returns to the management screen with the password masked again;
        // revealing it now shows the new value, proving the stored password changed.
        driver.runUntilShown(AccountManagementFragment.class);
        assertEquals("****", password.getText().toString());
        account.findViewById(R.id.icon_pass_button).performClick();
        assertEquals("4321", password.getText().toString());
        driver.screenshot("account_management");

        // Back to the top first, since the delete item is opened from the top menu.
        driver.tapBackButton();
        driver.openTopMenu(R.string.menu_title_delete_account);
        View delete = driver.runUntilShown(DeleteAccountFragment.class).getView();
        // Deleting requires the current password, which is 4321 after the change above.
        type(delete, R.id.password_edit_text, "4321");
        delete.findViewById(R.id.leave_button).performClick();
        View login = driver.runUntilShown(LoginFragment.class).getView();
        assertFalse(LoginStatusUtil.isLogin());
        type(login, R.id.plato_id_edit_text, "10000001");
        type(login, R.id.password_edit_text, "4321");
        login.findViewById(R.id.login_button).performClick();
        // The deleted account's credentials now get the same refusal as a wrong password.
        driver.runUntil("the account is gone", () -> dialogShows("ログインIDまたはパスワードが正しくありません"), 30000);
    }

    @Test
    public void changePasswordRefusesMismatchAndWrongCurrentPassword() throws Exception {
        AppDriver driver = login("10000002", "5678");
        driver.openTopMenu(R.string.menu_title_id_manager);
        driver.runUntilShown(AccountManagementFragment.class).getView().findViewById(R.id.change_password_button).performClick();
        View change = driver.runUntilShown(ChangePassFragment.class).getView();
        View button = change.findViewById(R.id.change_password_button);
        type(change, R.id.current_pass_edit_text, "5678");
        type(change, R.id.new_pass_edit_text, "4321");
        // A confirmation shorter than the new password keeps the button disabled; "4322" has the
        // same length and enables it, so the mismatch is reported only after the click.
        type(change, R.id.new_pass_confirm_edit_text, "432");
        assertFalse(button.isEnabled());
        type(change, R.id.new_pass_confirm_edit_text, "4322");
        button.performClick();
        driver.runUntil("the mismatch error", () -> dialogShows("パスワードが一致しません"), 30000);
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Now both new entries read "4321" but the current password is wrong, so the refusal comes
        // from the server and the change screen stays on top.
        type(change, R.id.current_pass_edit_text, "0000");
        type(change, R.id.new_pass_confirm_edit_text, "4321");
        button.performClick();
        driver.runUntil("the server's error", () -> dialogShows("現在のパスワードが正しくありません"), 30000);
        assertTrue(driver.topFragment() instanceof ChangePassFragment);
    }

    @Test
    public void idLinkShowsStatusLinksAndUnlinks() throws Exception {
        AppDriver driver = login("10000002", "5678");
        driver.openTopMenu(R.string.menu_title_sega_id_connect);
        View manage = driver.runUntilShown(SegaidManagementFragment.class).getView();
        // Account 10000002 starts unlinked: once the status has loaded, the connect button shows
        // and the release button is gone.
        driver.runUntil("the unlinked status", () -> manage.findViewById(R.id.connect_button).getVisibility() == View.VISIBLE, 30000);
        assertEquals(View.GONE, manage.findViewById(R.id.release_button).getVisibility());
        manage.findViewById(R.id.new_create_button).performClick();
        // The create button opens a web view, checked by the URL it loaded (WebUrl.SEGA_ID_CREATE)
        // rather than by its content.
        assertEquals(WebUrl.SEGA_ID_CREATE, loadedUrl(driver.runUntilShown(SegaIdCreateFragment.class).getView()));
        driver.tapBackButton();

        driver.runUntilShown(SegaidManagementFragment.class);
        manage.findViewById(R.id.connect_button).performClick();
        View connect = driver.runUntilShown(SegaIdConnectFragment.class).getView();
        type(connect, R.id.sega_id_edit_text, "bob@id.example");
        type(connect, R.id.password_edit_text, "Bob2024");
        type(connect, R.id.image_cer_edit_text, captchaAnswer(driver));
        driver.screenshot("account_idlink_connect");
        connect.findViewById(R.id.connect_button).performClick();
        driver.runUntil("the linked message", () -> dialogShows("ID連携が完了しました"), 30000);
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        driver.runUntilShown(SegaidManagementFragment.class);
        // After the completion dialog the management screen reloads its status, and the release
        // button appears once the account is linked.
        driver.runUntil("the linked status", () -> manage.findViewById(R.id.release_button).getVisibility() == View.VISIBLE, 30000);
        driver.screenshot("account_idlink_linked");
        manage.findViewById(R.id.edit_button).performClick();
        assertEquals(WebUrl.SEGA_ID_EDIT, loadedUrl(driver.runUntilShown(SegaIdEditFragment.class).getView()));
        driver.tapBackButton();

        driver.runUntilShown(SegaidManagementFragment.class);
        manage.findViewById(R.id.release_button).performClick();
        // Unlinking asks first and takes effect only after the positive answer.
        driver.runUntil("the unlink question", () -> dialogShows("ID連携を解除しますか"), 30000);
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        driver.runUntil("the unlinked status", () -> manage.findViewById(R.id.connect_button).getVisibility() == View.VISIBLE, 30000);
        driver.tapBackButton(); // the server holds the unlinked state: a fresh visit reads it
        driver.openTopMenu(R.string.menu_title_sega_id_connect);
        View again = driver.runUntilShown(SegaidManagementFragment.class).getView();
        driver.runUntil("unlinked on the server", () -> again.findViewById(R.id.connect_button).getVisibility() == View.VISIBLE, 30000);
    }

    @Test
    public void idLinkRefusesWrongCaptchaAndAnIdLinkedElsewhere() throws Exception {
        AppDriver driver = login("10000002", "5678");
        driver.openTopMenu(R.string.menu_title_sega_id_connect);
        View manage = driver.runUntilShown(SegaidManagementFragment.class).getView();
        driver.runUntil("the unlinked status", () -> manage.findViewById(R.id.connect_button).getVisibility() == View.VISIBLE, 30000);
        manage.findViewById(R.id.connect_button).performClick();
        View connect = driver.runUntilShown(SegaIdConnectFragment.class).getView();
        String answer = captchaAnswer(driver);
        type(connect, R.id.sega_id_edit_text, "alice@id.example");
        type(connect, R.id.password_edit_text, "Alice2024");
        // A wrong captcha is refused first; only with the right one below is the ID itself
        // checked.
        type(connect, R.id.image_cer_edit_text, answer.equals("00000") ? "11111" : "00000");
        connect.findViewById(R.id.connect_button).performClick();
        driver.runUntil("the captcha error", () -> dialogShows("画像認証の文字が正しくありません"), 30000);
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        type(connect, R.id.image_cer_edit_text, answer);
        connect.findViewById(R.id.connect_button).performClick();
        // With the right captcha the ID is refused because another account already links it, and
        // the connect form stays on top.
        driver.runUntil("the refusal", () -> dialogShows("このIDは他のアカウントと連携しています"), 30000);
        assertTrue(driver.topFragment() instanceof SegaIdConnectFragment);
    }

    /** From a start after the tutorial: log in, close the privilege modal, reach the top screen. */
    private static AppDriver login(String id, String password) {
        // Each call builds a fresh AppDriver and goes through login and the privilege modal, so
        // callers start on the top screen.
        AppDriver driver = new AppDriver();
        driver.loginAndClosePrivilegeModal(id, password);
        return driver;
    }

    private static AppDriver openForgetAccount() {
        AppDriver driver = new AppDriver();
        // Starts the app at the login screen and taps the forgotten-ID link, returning once
        // ForgetAccountFragment is on top.
        driver.startAtLogin().findViewById(R.id.forget_id_text_view).performClick();
        driver.runUntilShown(ForgetAccountFragment.class);
        return driver;
    }

    /** The answer a user reads off the captcha image now on screen. */
    private static String captchaAnswer(AppDriver driver) throws Exception {
        // Polls the stub's admin path until it reports an answer for the captcha now on screen,
        // runs the app 500 more, then reads the answer again, so the value returned is the one the
        // stub holds after that extra run.
        driver.runUntil("the captcha", () -> StubServer.call("GET", "/_stub/captcha-answer", null).has("answer"), 30000);
        driver.runFor(500);
        return StubServer.call("GET", "/_stub/captcha-answer", null).getString("answer");
    }

    /**
     * Sets the text directly on the EditText found by id under the given root; no key events are
     * sent, only the text change.
     */
    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
