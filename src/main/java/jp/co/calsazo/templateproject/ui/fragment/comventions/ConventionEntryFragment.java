/*
 * Shows a form for entering a convention: an entry name, prefilled from the saved nickname, and,
 * when the query asks for it, a character name. makeQuery builds the query map, and makeFragment
 * passes the query Uri to setQueryParam, which reads the same two keys into id and
 * requireCharacterName; initView then uses these to hide or show the character-name field. A
 * shared TextWatcher keeps the entry button enabled only while the required fields are non-empty,
 * and tapping the button posts an EntryConventionsPostRequest through ApiManager. The pending
 * request is held in a field so that the listener callbacks act only on it; on success they set
 * result data and post WHAT_GO_BACK, which processMessage turns into navigation back to
 * ConventionFragment.
 */
package jp.co.calsazo.templateproject.ui.fragment.comventions;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import jp.co.calsazo.templateproject.http.api.convention.EntryConventionsPostRequest;
import jp.co.calsazo.templateproject.http.api.convention.EntryConventionsPostResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlConfig;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

public class ConventionEntryFragment extends IDTBaseFragment implements ApiManagerListener {
    // Query Params
    // - id: conventionId
    // - require_character_name

    private final int WHAT_GO_BACK = 2601;

    /**
     * The request currently in flight, or null when there is none; the callbacks compare against
     * it by identity and reset it to null when they finish, so callbacks for any other request are
     * ignored.
     */
    private EntryConventionsPostRequest entryConventionsPostRequest;
    /**
     * Convention id from the "id" query parameter; it stays 0 when the parameter is missing.
     */
    private long id;
    /**
     * When false, which is also the default when the parameter is absent, the character-name label
     * and field are hidden and the field is not required.
     */
    private boolean requireCharacterName;

    // Views
    private EditText entryNameEditText;
    private EditText characterNameEditText;
    private Button entryButton;

    private PreferencesManager preferencesManager = new PreferencesManager();
    /**
     * Created on the first entry request and reused for later ones.
     */
    private ApiManager apiManager;

    /**
     * The query is parsed before the view exists, so initView already sees id and
     * requireCharacterName.
     */
    public static ConventionEntryFragment makeFragment(Uri queryUri) {
        ConventionEntryFragment fragment = new ConventionEntryFragment();
        fragment.setQueryParam(queryUri);
        return fragment;
    }

    /**
     * Produces the query that setQueryParam reads back, using the same two keys; e.g. (12, true)
     * gives id="12" plus the boolean string for true.
     */
    public static Map<String, String> makeQuery(long id, boolean requireCharacterName) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("require_character_name", IDTPageUrlConfig.getBooleanString(requireCharacterName));
        return params;
    }

    /**
     * Missing parameters leave the fields at their defaults; a non-numeric id makes Long.parseLong
     * throw NumberFormatException.
     */
    private void setQueryParam(Uri queryUri) {
        if (queryUri == null) {
            return;
        }
        String idString = queryUri.getQueryParameter("id");
        if (idString != null) {
            id = Long.parseLong(idString);
        }
        String requireCharacterNameString = queryUri.getQueryParameter("require_character_name");
        if (requireCharacterNameString != null) {
            requireCharacterName = IDTPageUrlConfig.isTrueValue(requireCharacterNameString);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_convention_entry, container, false);
        // Initialize Views
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 画面遷移イベント送信
        sendScreenEvent("\u30b2\u30fc\u30e0\u5927\u4f1a_\u7533\u3057\u8fbc\u307f");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hide Keyboard
        hideKeyboard();
    }

    /**
     * Shared by both input fields, so every edit in either one re-evaluates whether the entry
     * button may be enabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // ボタンの有効状態更新
            updateEntryButton();
        }
    };

    /**
     * Initialize View elements
     *
     * @param rootView contains views
     */
    private void initView(View rootView) {
        // TitleBar
        setTitleBar((IDTTitleBar) rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_convention_entry));
        // Edit Text
        entryNameEditText = (EditText) rootView.findViewById(R.id.entry_name_edit);
        characterNameEditText = (EditText) rootView.findViewById(R.id.character_name_edit);
        // Label and Border
        TextView characterNameLabel = (TextView) rootView.findViewById(R.id.character_name_label);
        View border = rootView.findViewById(R.id.border);
        // Entry Button
        entryButton = (Button) rootView.findViewById(R.id.entry_button);

        // TextWatcher
        entryNameEditText.addTextChangedListener(textWatcher);
        characterNameEditText.addTextChangedListener(textWatcher);

        // ニックネームが設定してあれば、呼び出し
        if (preferencesManager.getUserNickname() != null) {
            // The watcher is already attached, so this setText triggers updateEntryButton; that
            // call needs entryButton, which is why the button is looked up before the listeners
            // are added.
            entryNameEditText.setText(preferencesManager.getUserNickname());
        }

        // キャラクター名が不要な場合
        if (!requireCharacterName) {
            // ラベルと入力フィールドを不可視に
            characterNameLabel.setVisibility(View.GONE);
            characterNameEditText.setVisibility(View.GONE);
            // 位置補正: ２つ必ずあるのでキャストエラーに関するTryCatchは省略
            ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) border.getLayoutParams();
            // Zeroes only the border's left margin and keeps the top, right and bottom margins as
            // laid out.
            layoutParam.setMargins(0, layoutParam.topMargin, layoutParam.rightMargin, layoutParam.bottomMargin);
            border.setLayoutParams(layoutParam);
        }

        // ボタン
        entryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestEntryConvention();
            }
        });

        // ボタンの選択状況更新
        updateEntryButton();
    }

    /**
     * 登録ボタンの有効化とか
     */
    private void updateEntryButton() {
        // Example: with requireCharacterName true, an entry name "abc" and an empty character name
        // give false, so the button stays disabled until both fields hold at least one character;
        // whitespace alone counts as filled.
        boolean isEnabled;

        if (requireCharacterName) {
            // 入力が両方OKか
            isEnabled = (entryNameEditText.getText() != null && entryNameEditText.getText().length() > 0
                            && characterNameEditText.getText() != null && characterNameEditText.getText().length() > 0);
        } else {
            // 入力がなってているか
            isEnabled = (entryNameEditText.getText() != null && entryNameEditText.getText().length() > 0);
        }

        entryButton.setEnabled(isEnabled);
    }

    /**
     * このFragmentから送信するデータ取得
     * @return FragmentResultData
     */
    private Map<String, ?> makeFragmentData() {
        // The value is null. ConventionFragment tests this key with containsKey, which a HashMap
        // answers true even for a null value, and then flags its entries tab for refresh.
        Map<String, Object> data = new HashMap<>();
        data.put(ConventionFragment.RESULT_DATA_KEY_REFRESH_ENTRIES, null);
        return data;
    }

    // Request ------------------------------------------------------------------------------------

    /**
     * 申し込み
     */
    private void requestEntryConvention() {
        // Builds the request from the current field texts; it returns without sending only when
        // getText returns null, because empty text becomes an empty string.
        String entryName = null;
        String charaName = null;
        if (entryNameEditText.getText() != null) {
            entryName = entryNameEditText.getText().toString();
        }
        if (entryName == null) return;

        if (requireCharacterName) {
            if (characterNameEditText.getText() != null) {
                charaName = characterNameEditText.getText().toString();
            } if (charaName == null) return;
            // The two constructors differ only in whether a character name is sent.
            entryConventionsPostRequest = new EntryConventionsPostRequest(id, entryName, charaName);
        } else {
            entryConventionsPostRequest = new EntryConventionsPostRequest(id, entryName);
        }

        if (apiManager == null) apiManager = new ApiManager(getContext());
        // The listener is set again on every request, so results come back to this fragment.
        apiManager.setListener(this);

        // When request returns false, the pending field is cleared right away and a generic app
        // error is shown instead of the indicator.
        if (apiManager.request(entryConventionsPostRequest)) {
            showIndicator();
        } else {
            entryConventionsPostRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // A response of another type still dismisses the indicator and clears the pending request,
        // but it sets no result data and stays on this screen.
        if (request == entryConventionsPostRequest) {
            if (response instanceof EntryConventionsPostResponse) {
                // このFragmentにデータ設定
                setResultData(makeFragmentData());
                // 終了
                sendMessage(WHAT_GO_BACK, null);
            }

            dismissIndicator();
            entryConventionsPostRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError error) {
        if (request == entryConventionsPostRequest) {
            dismissIndicator();
            showErrorDialog(error);
            entryConventionsPostRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        if (request == entryConventionsPostRequest) {
            dismissIndicator();
            // The error dialog appears only when toLogout returns false for this error code.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            entryConventionsPostRequest = null;
        }
    }

    @Override
    public void processMessage(Message msg) {
        // The base class sees every message first; only WHAT_GO_BACK is acted on here.
        super.processMessage(msg);
        if (msg == null) return;
        switch (msg.what) {
            case WHAT_GO_BACK:
                // 戻る
                if (!goBackFragment(ConventionFragment.class)) {
                    // Reached when goBackFragment returns false for ConventionFragment; the
                    // convention_entries page is then opened as a root view instead.
                    pageChange(IDTPageUrlManager.makeUrl("convention_entries"), IDTViewInfo.SHOW_TYPE_ROOT_VIEW, false);
                }
                break;
            default:
        }
    }
}
