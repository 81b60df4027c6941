/*
 * Drives the card screens end to end against the stub server. Each test resets the server, logs in
 * through AppDriver, reaches the card list by closing the guide modal, then taps views and waits
 * with runUntil until the expected fragment, dialog or list state appears. Server-side events
 * outside the app, such as a kiosk scan or a card added from another device, are sent straight to
 * StubServer. The helpers read the list fragment's ListView directly: they count adapter items
 * without headers and footers, and find rows by their title text.
 */
package jp.co.calsazo.templateproject.nfc;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import jp.co.calsazo.templateproject.AppDriver;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.StubServer;
import jp.co.calsazo.templateproject.ui.activity.ModalActivity;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcAddFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcEditFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcManagementFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcManagementGuideFragment;
import jp.co.calsazo.templateproject.ui.fragment.nfc.NfcQrFragment;

import static jp.co.calsazo.templateproject.AppDriver.dialogMessage;
import static jp.co.calsazo.templateproject.AppDriver.readQrCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Cards: the card list behind the kiosk guide, a new card through a temp card's QR code
 * that a shop kiosk reads, rename (PATCH sent as POST with X-HTTP-Method-Override) and delete.
 * User 10000001 starts with the cards "メインカード" and "サブカード".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardJobTest {

    @Test
    public void newCardIsRegisteredByTheKioskReadingItsQrCode() throws Exception {
        // Reset first: the counts and names asserted below assume the user's two seeded cards.
        StubServer.reset();
        AppDriver driver = new AppDriver();
        NfcManagementFragment list = openCards(driver);
        AppDriver.findText(list.getView(), "追加").performClick();
        NfcAddFragment add = driver.runUntilShown(NfcAddFragment.class);
        EditText name = add.getView().findViewById(R.id.edit_text);
        // With the two seeded cards present, the add screen suggests カード3 as the name.
        assertEquals("カード3", name.getText().toString());
        name.setText("ゲーセン用");
        add.getView().findViewById(R.id.next_button).performClick();

        NfcQrFragment qr = driver.runUntilShown(NfcQrFragment.class);
        ImageView qrImage = qr.getView().findViewById(R.id.qr_image_view);
        // The image is a BitmapDrawable only once the QR bitmap has been rendered, so this waits
        // for that before decoding.
        driver.runUntil("the QR code", () -> qrImage.getDrawable() instanceof BitmapDrawable, 30000);
        // The decoded text is comma-separated. Field 0 is the user's id, and field 1 is the
        // one-time password that the kiosk scan below sends back.
        String[] qrText = readQrCode(((BitmapDrawable) qrImage.getDrawable()).getBitmap()).split(",");
        assertEquals("10000001", qrText[0]);
        driver.screenshot("nfc_qr");

        // finishing before the kiosk has read the code is refused
        qr.getView().findViewById(R.id.complete_button).performClick();
        driver.runUntil("the not-finished dialog", () -> dialogMessage() != null, 30000);
        // Comparing against the error_600004 resource rather than literal text keeps the test
        // independent of the wording.
        assertEquals(driver.current().getString(R.string.error_600004), dialogMessage());
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);

        // Simulates the kiosk reading the code by posting its one-time password to the stub; after
        // this, completing is accepted.
        StubServer.call("POST", "/_stub/kiosk-scan?onetime_password=" + qrText[1], null);
        qr.getView().findViewById(R.id.complete_button).performClick();
        // Both conditions are needed: the list must be back on top, and it must show the new row,
        // which may arrive after the list reappears.
        driver.runUntil("the list with the new card", () -> driver.topFragment() == list && shownCard(list, "ゲーセン用") != null, 30000);
        // The two seeded cards plus the new one make three.
        assertEquals(3, cardCount(list));
        driver.screenshot("nfc_list_added");
    }

    @Test
    public void cardIsRenamedThenDeleted() throws Exception {
        StubServer.reset();
        AppDriver driver = new AppDriver();
        NfcManagementFragment list = openCards(driver);
        NfcEditFragment edit = edit(driver, list, "サブカード");
        ((EditText) edit.getView().findViewById(R.id.edit_text)).setText("家用カード");
        edit.getView().findViewById(R.id.save_button).performClick();
        driver.runUntil("the renamed card", () -> driver.topFragment() == list && shownCard(list, "家用カード") != null, 30000);
        // The old name is gone, so the rename replaced the row rather than adding a second one.
        assertNull(shownCard(list, "サブカード"));

        edit = edit(driver, list, "家用カード");
        edit.getView().findViewById(R.id.delete_button).performClick();
        driver.runUntil("the confirm dialog", () -> dialogMessage() != null, 30000);
        assertEquals(driver.current().getString(R.string.message_delete_nfc), dialogMessage());
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Two cards minus the deleted one leaves one.
        driver.runUntil("the list without it", () -> driver.topFragment() == list && cardCount(list) == 1, 30000);
        assertNull(shownCard(list, "家用カード"));
        assertNotNull(shownCard(list, "メインカード"));
    }

    @Test
    public void emptyCardNamesAreRefusedAndTheServersRefusalIsShown() throws Exception {
        StubServer.reset();
        AppDriver driver = new AppDriver();
        NfcManagementFragment list = openCards(driver);
        // The same empty-name message is expected from both the add and the edit screens.
        String empty = driver.current().getString(R.string.error_600010);

        AppDriver.findText(list.getView(), "追加").performClick();
        NfcAddFragment add = driver.runUntilShown(NfcAddFragment.class);
        ((EditText) add.getView().findViewById(R.id.edit_text)).setText("");
        add.getView().findViewById(R.id.next_button).performClick();
        driver.runUntil("the empty-name dialog", () -> dialogMessage() != null, 30000);
        assertEquals(empty, dialogMessage());
        // The add screen is still on top, so the empty name was caught before the QR screen
        // opened.
        assertTrue(driver.topFragment() instanceof NfcAddFragment);
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Back returns to the list, which is looked up again through runUntilShown instead of
        // reusing the earlier fragment.
        add.getView().findViewById(R.id.button_back).performClick();

        NfcEditFragment edit = edit(driver, driver.runUntilShown(NfcManagementFragment.class), "メインカード");
        EditText name = edit.getView().findViewById(R.id.edit_text);
        name.setText("");
        edit.getView().findViewById(R.id.save_button).performClick();
        driver.runUntil("the empty-name dialog", () -> empty.equals(dialogMessage()), 30000);
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);

        // a name longer than the server takes comes back as its error, and the card keeps its name
        name.setText(String.join("", Collections.nCopies(21, "長")));
        edit.getView().findViewById(R.id.save_button).performClick();
        driver.runUntil("the server's refusal", () -> dialogMessage() != null && dialogMessage().contains("20文字"), 30000);
        assertTrue(driver.topFragment() instanceof NfcEditFragment);
        // Reads the server's own copy of the cards: the first card still has its old name, so
        // nothing was saved.
        assertEquals("メインカード", StubServer.api("GET", "/users/me/cards", "10000001", null).getJSONArray("cards").getJSONObject(0).getString("name"));
    }

    @Test
    public void cardCountLimit() throws Exception {
        StubServer.reset();
        // Two cards added outside the app bring the user to four before the app opens.
        addCardElsewhere("3");
        addCardElsewhere("4");
        AppDriver driver = new AppDriver();
        NfcManagementFragment list = openCards(driver);
        assertEquals(4, cardCount(list));
        TextView addButton = AppDriver.findText(list.getView(), "追加");
        assertTrue(addButton.isEnabled());

        // another device fills the last place meanwhile: the server refuses the temp card
        addCardElsewhere("5");
        // The list still shows four cards and an enabled button. The refusal only comes once the
        // QR screen asks the server for a temp card.
        addButton.performClick();
        NfcAddFragment add = driver.runUntilShown(NfcAddFragment.class);
        add.getView().findViewById(R.id.next_button).performClick();
        driver.runUntilShown(NfcQrFragment.class);
        driver.runUntil("the refusal", () -> dialogMessage() != null, 30000);
        // The message names the five-card limit; passing it as the assertion text shows what came
        // back if the check fails.
        assertTrue(dialogMessage(), dialogMessage().contains("5枚まで"));
        driver.answerDialog(DialogInterface.BUTTON_POSITIVE);

        // at the limit the list offers no adding
        driver.tapBackButton();
        // Back from the QR screen lands on the add screen. Its back button returns to the list,
        // whose back button leaves to the top.
        driver.runUntilShown(NfcAddFragment.class).getView().findViewById(R.id.button_back).performClick();
        driver.runUntilShown(NfcManagementFragment.class).getView().findViewById(R.id.button_back).performClick();
        // Reopened from the top menu without logging in again; only this fresh list reflects the
        // fifth card.
        NfcManagementFragment again = openCardsFromTop(driver);
        assertEquals(5, cardCount(again));
        assertFalse(AppDriver.findText(again.getView(), "追加").isEnabled());
    }

    // ------------------------------------------------------------------------------------------

    /** Logs in as 10000001, closes the privilege modal, then opens the cards from the top menu. */
    private static NfcManagementFragment openCards(AppDriver driver) throws Exception {
        driver.loginAndClosePrivilegeModal("10000001", "1234");
        return openCardsFromTop(driver);
    }

    private static NfcManagementFragment openCardsFromTop(AppDriver driver) throws Exception {
        driver.openTopMenu(R.string.menu_title_card_manager);
        // the kiosk guide comes first, in a modal; closing it loads the list
        NfcManagementGuideFragment guide = driver.runUntilShown(NfcManagementGuideFragment.class);
        assertTrue(driver.current() instanceof ModalActivity);
        driver.screenshot("nfc_guide");
        guide.getView().findViewById(R.id.close_button).performClick();
        NfcManagementFragment list = driver.runUntilShown(NfcManagementFragment.class);
        // Waits for at least one card in the adapter so callers get a loaded list; a user with no
        // cards would time out here.
        driver.runUntil("the card list", () -> cardCount(list) > 0, 30000);
        return list;
    }

    private static NfcEditFragment edit(AppDriver driver, NfcManagementFragment list, String card) {
        // Precondition: the card's row must be laid out on screen, since shownCard returns null
        // otherwise and this click would fail.
        shownCard(list, card).findViewById(R.id.edit_button).performClick();
        NfcEditFragment edit = driver.runUntilShown(NfcEditFragment.class);
        // The edit field starts out holding the card's current name.
        assertEquals(card, ((EditText) edit.getView().findViewById(R.id.edit_text)).getText().toString());
        return edit;
    }

    private static int cardCount(Fragment list) {
        ListView view = list.getView().findViewById(R.id.list_view);
        // The adapter count includes header and footer views, so they are taken off. For example,
        // 1 header, 3 cards and 0 footers give 4 − 1 − 0 = 3.
        return view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /** The row showing the card's name, or null. */
    private static View shownCard(Fragment list, String name) {
        ListView view = list.getView().findViewById(R.id.list_view);
        // Only the rows currently laid out as child views are searched, not the whole adapter, so
        // a card scrolled out of view reads as absent.
        for (int i = 0; i < view.getChildCount(); i++) {
            // Child views without a title view, such as headers or footers, fail the null check
            // and are skipped.
            TextView title = view.getChildAt(i).findViewById(R.id.title);
            if (title != null && name.equals(title.getText().toString())) {
                return view.getChildAt(i);
            }
        }
        return null;
    }

    /** Another device of user 10000001 registers a card at a kiosk. */
    private static void addCardElsewhere(String name) throws Exception {
        // The body is built by string concatenation, so the name must need no JSON escaping; the
        // digit names used here need none. The reply's one-time password is what the kiosk scan
        // needs.
        String otp = StubServer.api("POST", "/users/me/temp-cards", "10000001", "{\"temp_card\":{\"name\":\"" + name + "\"}}")
                .getJSONObject("temp_card").getString("onetime_password");
        // The same kiosk scan as in the QR test, which turns the temp card into a registered card.
        StubServer.call("POST", "/_stub/kiosk-scan?onetime_password=" + otp, null);
    }
}
