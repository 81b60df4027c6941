/*
 * Card rename-and-delete screen. The navigation URI supplies the card id, current name and total
 * card count; the name field starts with that name and the save button is enabled only while the
 * text differs from it. Save sends a patch request, and delete, after a confirmation dialog, sends
 * a delete request, both through one lazily created ApiManager with this fragment as listener.
 * Each pending request is held in a field and matched by identity in the callbacks, which dismiss
 * the indicator and clear the field, and on success set result data and go back, adding a refresh
 * flag only after a delete.
 */
package jp.co.calsazo.templateproject.ui.fragment.nfc;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.card.CardsDeleteRequest;
import jp.co.calsazo.templateproject.http.api.card.CardsDeleteResponse;
import jp.co.calsazo.templateproject.http.api.card.CardsPatchRequest;
import jp.co.calsazo.templateproject.http.api.card.CardsPatchResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Card;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

import org.json.JSONObject;

/**
 *<p>
 * NFC名称編集画面
 *</p>
 */
public class NfcEditFragment extends IDTBaseFragment implements ApiManagerListener {

    /**
     * Stays 0 when the URI has no id, and that 0 is what patch and delete then send.
     */
    private long cardId;
    private String name;
    /**
     * Total cards the user holds; exactly 1 switches the delete confirmation to the last-card
     * message.
     */
    private int cardsCount;

    private ApiManager apiManager;
    /**
     * Non-null only while a request of that kind is pending; the callbacks compare by reference
     * against these to pick which branch runs.
     */
    private CardsPatchRequest cardsPatchRequest;
    private CardsDeleteRequest cardsDeleteRequest;
    private TextView saveButton;
    private EditText editText;

    public static NfcEditFragment makeFragment(Uri uri) {

        NfcEditFragment fragment = new NfcEditFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    /**
     * With card == null only nfc_count is written, so setQueryParam leaves cardId 0 and name
     * empty.
     */
    public static Map<String, String> makeQuery(Card card, int cardsCount) {

        Map<String, String> map = new HashMap<>();
        map.put("nfc_count", String.valueOf(cardsCount));

        if (card != null) {
            map.put("id", String.valueOf(card.getId()));
            map.put("name", card.getName());
        }
        return map;
    }

    private void setQueryParam(Uri uri) {

        if (uri == null) {
            return;
        }

        String value = uri.getQueryParameter("id");
        if (value != null) {
            cardId = Long.parseLong(value);
        }
        value = uri.getQueryParameter("name");
        // The text "null" that JSONObject.NULL prints is treated like a missing name, so a card
        // whose name arrived as JSON null shows an empty field; name is never null after this,
        // which the equals call in switchPushableSaveButton relies on.
        if (value == null || value.equals(JSONObject.NULL.toString())) {
            name = "";
        } else {
            name = value;
        }
        value = uri.getQueryParameter("nfc_count");
        if (value != null) {
            cardsCount = Integer.parseInt(value);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_nfc_edit, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        sendScreenEvent("登録カード管理_カード名変更");
    }

    @Override
    public void onStop() {

        super.onStop();
        hideKeyboard();
    }

    private void initView(View rootView) {

        setTitleBar((IDTTitleBar) rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_nfc_edit));

        editText = (EditText) rootView.findViewById(R.id.edit_text);
        // The text is set before the watcher is attached, so this initial value does not run
        // switchPushableSaveButton; until the first edit the save button keeps the state the
        // layout gives it.
        editText.setText(name);
        editText.addTextChangedListener(textWatcher);

        saveButton = (TextView) rootView.findViewById(R.id.save_button);
        saveButton.setOnClickListener(onClickSaveButtonListener);

        Button deleteButton = (Button) rootView.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(onClickDeleteButtonListener);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // empty
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Checked on every change, so typing the original name back disables save again.
            switchPushableSaveButton(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // empty
        }
    };

    private View.OnClickListener onClickSaveButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (editText.getText().toString().isEmpty()) {
                // カード名を入力していない場合にはエラーを表示し、次の画面へ進まない
                ErrorMessageManager.showErrorDialog(ErrorMessageManager.APP_ERROR_NFC_NAME_NULL, getChildFragmentManager(), null);
            } else {
                requestPatchCards(cardId, editText.getText().toString());
            }
        }
    };

    private View.OnClickListener onClickDeleteButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showConfirmDialog();
        }
    };

    private void switchPushableSaveButton(String text) {

        // Returns early when the fragment has no context, since the button colors are resolved
        // through it.
        if (getContext() == null) {
            return;
        }

        // Exact, case-sensitive comparison: with name "Card 1", typing "Card 12" enables save and
        // deleting back to "Card 1" disables it.
        if (name.equals(text)) {
            saveButton.setTextColor(ContextCompat.getColor(getContext(), R.color.buttonGray));
            saveButton.setEnabled(false);
        } else {
            saveButton.setTextColor(ContextCompat.getColor(getContext(), R.color.buttonBlue));
            saveButton.setEnabled(true);
        }
    }

    private void showConfirmDialog() {

        // cardsCount comes from the URI, and exactly 1 picks the last-card message; the listener
        // given here sends the delete request for cardId.
        MessageManager.showMessageDialog((cardsCount == 1 ? R.string.message_delete_last_nfc : R.string.message_delete_nfc),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDeleteCards(cardId);
                    }
                }, null, null, getChildFragmentManager(), "");
    }

    private void returnPage(Map<String, ?> data) {

        // The result is stored before goBack so it is ready for the previous screen, such as
        // NfcManagementFragment's fragmentResultData.
        setResultData(data);
        goBack();
    }

    private Map<String, ?> makeFragmentData() {

        // An empty but non-null map: NfcManagementFragment reloads on any non-null result, so a
        // rename also makes it reload.
        HashMap<String, Object> data = new HashMap<>();
        return data;
    }

    private Map<String, ?> makeFragmentDataNeedRefresh() {

        HashMap<String, Object> data = new HashMap<>();
        // The need_refresh flag is set only after a delete; NfcManagementFragment's
        // fragmentResultData reloads on any non-null data without reading this key.
        data.put("need_refresh", true);
        return data;
    }

    /**
     * 管理ユーザのカード名変更処理
     * @param id 変更するカードのID
     * @param name カード名
     */
    private void requestPatchCards(long id, String name) {

        // Created on first use and shared with requestDeleteCards; the listener is set again on
        // every call so callbacks come back to this fragment.
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
        cardsPatchRequest = new CardsPatchRequest(id, name);
        // When request returns false nothing is pending, so the field is cleared at once and a
        // generic error is shown instead of the indicator.
        if (apiManager.request(cardsPatchRequest)) {
            showIndicator();
        } else {
            cardsPatchRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * 削除ポップアップ「はい」押下時
     * @param id 削除するカードのID
     */
    private void requestDeleteCards(long id) {

        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
        // Replaces any earlier delete request reference, so only callbacks for the newest one
        // match.
        cardsDeleteRequest = new CardsDeleteRequest(id);
        if (apiManager.request(cardsDeleteRequest)) {
            showIndicator();
        } else {
            cardsDeleteRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {

        // A request held in neither field matches no branch, so its callback leaves the indicator
        // and both fields as they are.
        if (request == cardsPatchRequest) {

            if (response instanceof CardsPatchResponse) {
                // A success with another response type still dismisses the indicator and clears
                // the field, but stays on this screen.
                returnPage(makeFragmentData());
            }
            dismissIndicator();
            cardsPatchRequest = null;
        } else if (request == cardsDeleteRequest) {
            if (response instanceof CardsDeleteResponse) {
                returnPage(makeFragmentDataNeedRefresh());
            }
            dismissIndicator();
            cardsDeleteRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError apiError) {

        if (request == cardsPatchRequest) {
            dismissIndicator();
            showErrorDialog(apiError);
            cardsPatchRequest = null;
        } else if (request == cardsDeleteRequest) {
            dismissIndicator();
            showErrorDialog(apiError);
            cardsDeleteRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {

        if (request == cardsPatchRequest) {
            dismissIndicator();
            // The error dialog is shown only when toLogout returns false for this code.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            cardsPatchRequest = null;
        } else if (request == cardsDeleteRequest) {
            dismissIndicator();
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            cardsDeleteRequest = null;
        }
    }
}
