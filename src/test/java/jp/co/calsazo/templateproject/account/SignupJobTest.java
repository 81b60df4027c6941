package jp.co.calsazo.templateproject.account;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.activity.ModalActivity;
import jp.co.calsazo.templateproject.ui.fragment.account.LoginFragment;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up from the login screen: profile with pickers, my arcade, guide and terms, confirm, complete, top. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignupJobTest {

    @Test
    public void signUpFromLoginScreenToTop() throws Exception {
        AppDriver driver = new AppDriver();
        View form = openSignup(driver);
        fillForm(driver, form, "新人");
        form.findViewById(R.id.birthday_edit_view).performClick();
        Dialog date = shownDialog(driver);
        ((DatePicker) date.findViewById(R.id.picker)).updateDate(2000, 4, 6);
        ((AlertDialog) date).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.prefecture_edit_text).performClick();
        Dialog prefecture = shownDialog(driver);
        ((NumberPicker) prefecture.findViewById(R.id.picker)).setValue(12);
        ((AlertDialog) prefecture).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.runFor(300);
        assertEquals("2000/05/06", text(form, R.id.birthday_edit_view));
        assertEquals("東京都", text(form, R.id.prefecture_edit_text));

        form.findViewById(R.id.singup_usage_guide_text_view).performClick();
        assertEquals(WebUrl.SIGNUP_USAGE_GUIDE, loadedUrl(driver.runUntilShown(SignupUsageGuideViewController.class).getView()));
        back(driver);
        driver.runUntilShown(SignupFragment.class).getView().findViewById(R.id.terms_cell).performClick();
        assertEquals(WebUrl.TERMS, loadedUrl(driver.runUntilShown(TermsFragment.class).getView()));
        back(driver);
        driver.runUntilShown(SignupFragment.class);
        assertEquals("新人", text(form, R.id.nickname_edit_view));

        form.findViewById(R.id.confirm_button).performClick();
        View confirm = driver.runUntilShown(SignupConfirmFragment.class).getView();
        driver.screenshot("account_signup_confirm");
        for (String shown : new String[]{"新人", "2000/05/06", "男性", "東京都", "ゲームランド新宿"}) {
            assertNotNull(shown, AppDriver.findText(confirm, shown));
        }
        confirm.findViewById(R.id.registration_button).performClick();

        View comp = driver.runUntilShown(SignupCompFragment.class).getView();
        String loginId = ((TextView) comp.findViewById(R.id.plato_id_text_view)).getText().toString();
        assertTrue(loginId, loginId.matches("3\\d{7}"));
        comp.findViewById(R.id.icon_pass_button).performClick();
        assertEquals("4321", ((TextView) comp.findViewById(R.id.password_text_view)).getText().toString());
        driver.screenshot("account_signup_comp");
        comp.findViewById(R.id.plato_id_copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(loginId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        driver.runUntil("the copied message", () -> dialogShows("クリップボードにコピーしました"), 30000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        comp.findViewById(R.id.send_plato_id_email_button).performClick();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(loginId));
        // the push vendor now knows this device as the new member's
        driver.runUntil("device registration", () -> registeredGuids().contains(loginId), 30000);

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
        assertFalse(confirmButton.isEnabled());
        // the nickname is cut to its maximum length of 10
        EditText nickname = ((ProfileEditTextView) form.findViewById(R.id.nickname_edit_view)).getEditText();
        nickname.setText("あいうえおかきくけこさ");
        assertEquals("あいうえおかきくけこ", nickname.getText().toString());
        fillForm(driver, form, "新人");
        assertTrue(confirmButton.isEnabled());
        for (int required : new int[]{R.id.nickname_edit_view, R.id.password_edit_text}) {
            EditText field = ((ProfileEditTextView) form.findViewById(required)).getEditText();
            String kept = field.getText().toString();
            field.setText(required == R.id.password_edit_text ? "432" : "");
            assertFalse(confirmButton.isEnabled());
            field.setText(kept);
        }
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
        fillForm(driver, form, "   ");
        form.findViewById(R.id.confirm_button).performClick();
        driver.runUntilShown(SignupConfirmFragment.class).getView().findViewById(R.id.registration_button).performClick();
        driver.runUntil("the server's error", () -> dialogShows("ニックネームを10文字以内で入力してください"), 30000);
        assertTrue(driver.topFragment() instanceof SignupConfirmFragment);
    }

    private static View openSignup(AppDriver driver) {
        startAtLogin(driver).findViewById(R.id.singup_button).performClick();
        return driver.runUntilShown(SignupFragment.class).getView();
    }

    /** A start after the tutorial, logged out: the splash hands over to the login screen. */
    static View startAtLogin(AppDriver driver) {
        StubServer.reset();
        new PreferencesManager().saveFirstWakeup(false);
        driver.startApp();
        return driver.runUntilShown(LoginFragment.class).getView();
    }

    /** Nickname, sex, my arcade (region -> prefecture -> arcades, paged), passwords and the policy box. */
    private static void fillForm(AppDriver driver, View form, String nickname) {
        ((ProfileEditTextView) form.findViewById(R.id.nickname_edit_view)).getEditText().setText(nickname);
        form.findViewById(R.id.man_radio_button).performClick();
        form.findViewById(R.id.arcade_edit_text).performClick();
        ListView regions = driver.runUntilShown(SelectArcadeRegionFragment.class).getView().findViewById(R.id.list_view);
        driver.runUntil("regions", () -> regions.getAdapter().getCount() == 9, 30000);
        regions.performItemClick(null, 3, 0); // 関東
        ListView prefectures = driver.runUntilShown(SelectArcadePrefectureFragment.class).getView().findViewById(R.id.list_view);
        driver.runUntil("prefectures", () -> prefectures.getAdapter().getCount() == 8, 30000);
        prefectures.performItemClick(null, 6, 0); // 東京都
        ListView arcades = driver.runUntilShown(SelectArcadesFragment.class).getView().findViewById(R.id.list_view);
        driver.runUntil("the first page of arcades", () -> arcades.getAdapter().getCount() == 21, 30000);
        arcades.setSelection(20);
        driver.runUntil("the next page of arcades", () -> arcades.getAdapter().getCount() == 29, 30000);
        arcades.performItemClick(null, 1, 0);
        driver.runUntilShown(SignupFragment.class);
        assertEquals("ゲームランド新宿", text(form, R.id.arcade_edit_text));
        for (int id : new int[]{R.id.password_edit_text, R.id.password_confirm_edit_text}) {
            ((ProfileEditTextView) form.findViewById(id)).getEditText().setText("4321");
        }
        form.findViewById(R.id.policy_check_box).performClick();
    }

    private static String text(View form, int id) {
        return ((ProfileEditTextView) form.findViewById(id)).getEditText().getText().toString();
    }

    private static Dialog shownDialog(AppDriver driver) {
        driver.runUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000);
        return ShadowDialog.getLatestDialog();
    }

    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && AppDriver.findText(dialog.getWindow().getDecorView(), text) != null;
    }

    static void back(AppDriver driver) {
        driver.topFragment().getView().findViewById(R.id.button_back).performClick();
    }

    static String loadedUrl(View view) {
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

    static String registeredGuids() throws Exception {
        JSONArray devices = StubServer.call("GET", "/_stub/pnote", null).getJSONArray("devices");
        StringBuilder guids = new StringBuilder();
        for (int i = 0; i < devices.length(); i++) {
            guids.append(devices.getJSONObject(i).optString("guid")).append(' ');
        }
        return guids.toString();
    }
}
