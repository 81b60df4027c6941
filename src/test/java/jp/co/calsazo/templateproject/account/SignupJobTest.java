/*
 * Drives sign-up from the login screen through the app's real screens against the stub server:
 * filling the profile with date and number pickers, choosing a home arcade through region,
 * prefecture and a paged arcade list, visiting the guide and terms, then confirming and
 * completing. openSignup provides the way in and fillForm the shared form work. Every test resets
 * the server first and waits with runUntil for loaded lists, screens and dialogs. The checks cover
 * the confirm button's enabling rules, the app's and the server's refusals, the clipboard and mail
 * intent on the completion screen, and the saved login ID.
 */
package jp.co.calsazo.templateproject.account;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.activity.ModalActivity;
import jp.co.calsazo.templateproject.ui.fragment.arcade.SelectArcadePrefectureFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.SelectArcadeRegionFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.SelectArcadesFragment;
import jp.co.calsazo.templateproject.ui.fragment.signup.SignupCompFragment;
import jp.co.calsazo.templateproject.ui.fragment.signup.SignupConfirmFragment;
import jp.co.calsazo.templateproject.ui.fragment.signup.SignupFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.SignupUsageGuideViewController;
import jp.co.calsazo.templateproject.ui.fragment.webview.TermsFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.WebUrl;
import jp.co.calsazo.templateproject.ui.view.ProfileEditTextView;

import static jp.co.calsazo.templateproject.AppDriver.dialogShows;
import static jp.co.calsazo.templateproject.AppDriver.loadedUrl;
import static jp.co.calsazo.templateproject.StubServer.registeredGuids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up from the login screen: profile with pickers, my arcade, guide and terms, confirm, complete, top. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignupJobTest {

    @Before
    public void resetServer() {
        // Each successful sign-up creates a member on the server, so a reset keeps later runs from
        // seeing earlier members.
        StubServer.reset();
    }

    @Test
    public void signUpFromLoginScreenToTop() throws Exception {
        AppDriver driver = new AppDriver();
        View form = openSignup(driver);
        fillForm(driver, form, "新人");
        form.findViewById(R.id.birthday_edit_view).performClick();
        // DatePicker months count from 0, so month 4 shows as 05 in the birthday field.
        driver.<DatePicker>waitForPicker().updateDate(2000, 4, 6);
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.prefecture_edit_text).performClick();
        // 12 is the picker value the test expects to show as 東京都 in the prefecture field.
        driver.<NumberPicker>waitForPicker().setValue(12);
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The picked values are asserted only after running 300 more once the dialogs are
        // answered.
        driver.runFor(300);
        assertEquals("2000/05/06", text(form, R.id.birthday_edit_view));
        assertEquals("東京都", text(form, R.id.prefecture_edit_text));

        form.findViewById(R.id.singup_usage_guide_text_view).performClick();
        assertEquals(WebUrl.SIGNUP_USAGE_GUIDE, loadedUrl(driver.runUntilShown(SignupUsageGuideViewController.class).getView()));
        driver.tapBackButton();
        driver.runUntilShown(SignupFragment.class).getView().findViewById(R.id.terms_cell).performClick();
        assertEquals(WebUrl.TERMS, loadedUrl(driver.runUntilShown(TermsFragment.class).getView()));
        driver.tapBackButton();
        driver.runUntilShown(SignupFragment.class);
        // The nickname typed before visiting the guide and terms must survive both back
        // navigations.
        assertEquals("新人", text(form, R.id.nickname_edit_view));

        form.findViewById(R.id.confirm_button).performClick();
        View confirm = driver.runUntilShown(SignupConfirmFragment.class).getView();
        driver.screenshot("account_signup_confirm");
        // The confirm screen must show every value entered: nickname, birthday, the sex from
        // man_radio_button, prefecture and the arcade chosen in fillForm.
        for (String shown : new String[]{"新人", "2000/05/06", "男性", "東京都", "ゲームランド新宿"}) {
            assertNotNull(shown, AppDriver.findText(confirm, shown));
        }
        confirm.findViewById(R.id.registration_button).performClick();

        View comp = driver.runUntilShown(SignupCompFragment.class).getView();
        String loginId = ((TextView) comp.findViewById(R.id.plato_id_text_view)).getText().toString();
        // The pattern accepts a 3 followed by exactly seven digits, eight characters in all.
        assertTrue(loginId, loginId.matches("3\\d{7}"));
        comp.findViewById(R.id.icon_pass_button).performClick();
        // The revealed password is the "4321" fillForm typed into both password fields.
        assertEquals("4321", ((TextView) comp.findViewById(R.id.password_text_view)).getText().toString());
        driver.screenshot("account_signup_comp");
        comp.findViewById(R.id.plato_id_copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the login ID on the system clipboard as the first item of the
        // primary clip; its confirmation dialog is answered below.
        assertEquals(loginId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        driver.runUntil("the copied message", () -> dialogShows("クリップボードにコピーしました"), 30000);
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        comp.findViewById(R.id.send_plato_id_email_button).performClick();
        // peekNextStartedActivity reads the next intent the app started without removing it; it
        // must be a SENDTO mail whose text contains the new login ID.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(loginId));
        // the push vendor now knows this device as the new member's
        driver.runUntil("device registration", () -> registeredGuids().contains(loginId), 30000);

        // Ticking save_plato_id makes completion store the login ID in preferences, which is
        // checked after reaching the top.
        comp.findViewById(R.id.save_plato_id_check_box).performClick();
        comp.findViewById(R.id.comp_button).performClick();
        driver.runUntil("the top screen", () -> driver.current() instanceof MainActivity || driver.current() instanceof ModalActivity, 30000);
        assertEquals(loginId, new PreferencesManager().getPlatoId());
    }

    @Test
    public void confirmNeedsEveryRequiredFieldAndMatchingPasswords() throws Exception {
        AppDriver driver = new AppDriver();
        View form = openSignup(driver);
        View confirmButton = form.findViewById(R.id.confirm_button);
        // On an empty form the confirm button starts disabled.
        assertFalse(confirmButton.isEnabled());
        // the nickname is cut to its maximum length of 10
        EditText nickname = ((ProfileEditTextView) form.findViewById(R.id.nickname_edit_view)).getEditText();
        // Eleven characters are typed and the field keeps only the first ten.
        nickname.setText("あいうえおかきくけこさ");
        assertEquals("あいうえおかきくけこ", nickname.getText().toString());
        fillForm(driver, form, "新人");
        assertTrue(confirmButton.isEnabled());
        // Each required field is broken in turn, the button must disable, then the kept text is
        // restored so the next case starts from a valid form; the password case uses "432", one
        // character shorter than the "4321" fillForm types.
        for (int required : new int[]{R.id.nickname_edit_view, R.id.password_edit_text}) {
            EditText field = ((ProfileEditTextView) form.findViewById(required)).getEditText();
            String kept = field.getText().toString();
            field.setText(required == R.id.password_edit_text ? "432" : "");
            assertFalse(confirmButton.isEnabled());
            field.setText(kept);
        }
        // The first click unticks the policy box fillForm ticked, disabling confirm; the second
        // ticks it again.
        form.findViewById(R.id.policy_check_box).performClick();
        assertFalse(confirmButton.isEnabled());
        form.findViewById(R.id.policy_check_box).performClick();

        ((ProfileEditTextView) form.findViewById(R.id.password_confirm_edit_text)).getEditText().setText("9999");
        confirmButton.performClick();
        driver.runUntil("the mismatch error", () -> dialogShows("パスワードが一致しません"), 30000);
        assertTrue(driver.topFragment() instanceof SignupFragment);
    }

    @Test
    public void refusedSignUpShowsTheServersMessage() throws Exception {
        AppDriver driver = new AppDriver();
        View form = openSignup(driver);
        // Three spaces pass the app's own checks and reach the confirm screen; the server refuses
        // them at registration, its message is shown, and the confirm screen stays on top.
        fillForm(driver, form, "   ");
        form.findViewById(R.id.confirm_button).performClick();
        driver.runUntilShown(SignupConfirmFragment.class).getView().findViewById(R.id.registration_button).performClick();
        driver.runUntil("the server's error", () -> dialogShows("ニックネームを10文字以内で入力してください"), 30000);
        assertTrue(driver.topFragment() instanceof SignupConfirmFragment);
    }

    private static View openSignup(AppDriver driver) {
        driver.startAtLogin().findViewById(R.id.singup_button).performClick();
        return driver.runUntilShown(SignupFragment.class).getView();
    }

    /** Nickname, sex, my arcade (region -> prefecture -> arcades, paged), passwords and the policy box. */
    private static void fillForm(AppDriver driver, View form, String nickname) {
        ((ProfileEditTextView) form.findViewById(R.id.nickname_edit_view)).getEditText().setText(nickname);
        // This choice is what makes 男性 appear on the confirm screen.
        form.findViewById(R.id.man_radio_button).performClick();
        form.findViewById(R.id.arcade_edit_text).performClick();
        ListView regions = driver.runUntilShown(SelectArcadeRegionFragment.class).getView().findViewById(R.id.list_view);
        // The regions load from the server; 9 rows means the list is complete before position 3 is
        // tapped.
        driver.runUntil("regions", () -> regions.getAdapter().getCount() == 9, 30000);
        regions.performItemClick(null, 3, 0); // 関東
        ListView prefectures = driver.runUntilShown(SelectArcadePrefectureFragment.class).getView().findViewById(R.id.list_view);
        // Selecting the region opens its prefectures; 8 rows means they have loaded before
        // position 6 is tapped.
        driver.runUntil("prefectures", () -> prefectures.getAdapter().getCount() == 8, 30000);
        prefectures.performItemClick(null, 6, 0); // 東京都
        ListView arcades = driver.runUntilShown(SelectArcadesFragment.class).getView().findViewById(R.id.list_view);
        // The arcades load in pages: 21 rows at first; selecting row 20, the last, makes the list
        // fetch the next page, after which it holds 29 rows.
        driver.runUntil("the first page of arcades", () -> arcades.getAdapter().getCount() == 21, 30000);
        arcades.setSelection(20);
        driver.runUntil("the next page of arcades", () -> arcades.getAdapter().getCount() == 29, 30000);
        // Position 1 is the arcade the test expects, ゲームランド新宿, written back into the form when the
        // list closes.
        arcades.performItemClick(null, 1, 0);
        driver.runUntilShown(SignupFragment.class);
        assertEquals("ゲームランド新宿", text(form, R.id.arcade_edit_text));
        // Both password fields get the same four characters, so the pair matches unless a test
        // changes one of them.
        for (int id : new int[]{R.id.password_edit_text, R.id.password_confirm_edit_text}) {
            ((ProfileEditTextView) form.findViewById(id)).getEditText().setText("4321");
        }
        form.findViewById(R.id.policy_check_box).performClick();
    }

    /**
     * The fields here are ProfileEditTextView wrappers, so the text is read from the EditText
     * inside.
     */
    private static String text(View form, int id) {
        return ((ProfileEditTextView) form.findViewById(id)).getEditText().getText().toString();
    }
}
