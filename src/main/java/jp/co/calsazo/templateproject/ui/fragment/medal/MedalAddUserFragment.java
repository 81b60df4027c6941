/*
 * Lets the user register a medal membership by choosing a game centre and entering a numeric
 * member ID and a numeric PIN. The title-bar save button posts them as a MedalBanksPostRequest
 * through ApiManager. The button is enabled only while both fields are non-empty and a centre name
 * is known, and this is rechecked on every text change. The centre starts from values saved in
 * PreferencesManager and can be replaced on the selection page, whose result comes back through
 * fragmentResultData and a WHAT_UPDATE_UI message. On success, true is set under DATA_RESULT_KEY
 * and the screen goes back.
 */
package jp.co.calsazo.templateproject.ui.fragment.medal;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.medalbank.MedalBanksPostRequest;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Arcade;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.arcade.MedalSelectArcadesFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.MedalBankRegistView;

/**
 * メダル新規登録画面
 */
public class MedalAddUserFragment extends IDTBaseFragment implements ApiManagerListener, IDTBaseFragmentDataListener {
    /** rootView */
    private View rootView;

    /** ゲームセンター */
    private MedalBankRegistView arcadeView;
    /** 会員ID */
    private MedalBankRegistView medalIdView;
    /** 暗証番号 */
    private MedalBankRegistView medalPassView;
    /** 保存 */
    private TextView saveTextView;

    /**
     * These hold the typed ID and PIN across pause and resume, along with the chosen centre. An
     * arcadeId of -1 means no centre is known.
     */
    private String medalId;
    private String medalPass;
    private long arcadeId = -1;
    private String arcadeName;

    /** api manager */
    private ApiManager apiManager;
    /** request */
    private MedalBanksPostRequest medalBanksPostRequest;

    /** recieve from other fragment result field name*/
    public static final String DATA_RESULT_KEY = "MedalAddUserFragment_result";

    /** 定数：WHAT ID：UI更新用 */
    private static final int WHAT_UPDATE_UI = 3000;

    /** text watcher */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 何もしない
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 何もしない
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit in either field rechecks whether saving is allowed.
            updateSaveUi();
        }
    };

    /** MedalAddUserFragment生成関数 */
    public static MedalAddUserFragment makeFragment() {
        return new MedalAddUserFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_medal_add_user, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("メダル_新規登録");
        // This restores the ID and PIN captured by takeTempData in onPause. Before the first
        // pause, both values are still null.
        setTempData();
    }

    @Override
    public void onPause() {
        super.onPause();
        takeTempData();
    }

    /**
     * ユーザーデータを一時保管
     */
    private void takeTempData() {
        // アーケードは何もしない
        // メダル会員ID
        if (medalIdView != null) {
            // Only the two text fields are captured here. The centre lives in arcadeId and
            // arcadeName, which no view holds.
            medalId = medalIdView.getItemText();
        }
        // 暗証番号
        if (medalPassView != null) {
            medalPass = medalPassView.getItemText();
        }
    }

    /**
     * ユーザーデータを一時保管から戻す
     */
    private void setTempData() {
        // メダル会員ID
        if (medalIdView != null) {
            medalIdView.setItemText(medalId);
        }
        // 暗証番号
        if (medalPassView != null) {
            medalPassView.setItemText(medalPass);
        }
    }

    /**
     * 保存されているゲームセンターの情報をセットする
     */
    private void loadSavedArcade() {
        // プリファレンスからゲームセンターの情報を取得する
        PreferencesManager pm = new PreferencesManager();
        // These overwrite any centre chosen earlier. The call comes only from initView, so it runs
        // once per inflation.
        arcadeId = pm.getArcadeId();
        arcadeName = pm.getArcadeName();
    }

    /**
     * 各viewのセットアップ
     */
    private void initView(View view) {
        // タイトル
        setTitleBar((IDTTitleBar)view.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_medal_add_user));

        // 右上の保存
        initRightBarButton();

        // ゲームセンター
        arcadeView = (MedalBankRegistView)view.findViewById(R.id.arcade_view);
        arcadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectArcade();
            }
        });

        // The centre is displayed only when the id is 0 or more and a name exists, so an id of -1
        // hides it. The enable check and the request check look only at arcadeName.
        loadSavedArcade();
        // 以前得られたゲームセンターの情報があるなら表示
        if (0 <= arcadeId && arcadeName != null) {
            arcadeView.setItemText(arcadeName);
        }

        // メダル会員ID
        medalIdView = (MedalBankRegistView)view.findViewById(R.id.medal_bank_id_view);
        // Both fields accept digits only, and the PIN field also masks its input.
        medalIdView.setKeyboardType(InputType.TYPE_CLASS_NUMBER);
        medalIdView.getItemEditText().addTextChangedListener(textWatcher);

        // 暗証番号
        medalPassView = (MedalBankRegistView)view.findViewById(R.id.medal_bank_pass_view);
        medalPassView.setKeyboardType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        medalPassView.getItemEditText().addTextChangedListener(textWatcher);

        // This sets the initial enabled state. It needs saveTextView from initRightBarButton and
        // both field views, which is why it comes last.
        updateSaveUi();
    }

    /**
     * 右上のボタンをセットアップ
     */
    private void initRightBarButton() {
        saveTextView = new TextView(getContext());
        saveTextView.setText(R.string.medal_vip_add_save);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        saveTextView.setLayoutParams(params);
        saveTextView.setGravity(Gravity.CENTER);
        saveTextView.setTextColor(getResources().getColorStateList(R.color.blue_butten_text_color));
        saveTextView.setTextSize(getResources().getInteger(R.integer.common_right_bar_button_text_size));
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRegist();
            }
        });
        IDTTitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setRightItem(saveTextView);
        }
    }

    /**
     * 新規登録をリクエストします。
     */
    private void requestRegist() {
        // メダル会員ID,暗証番号は空白じゃないはず
        String medalId = medalIdView.getItemText();
        String medalPass = medalPassView.getItemText();
        // The same rules as updateSaveUi are checked again at tap time, and a generic error is
        // shown instead of sending. An empty string counts as missing.
        if (medalId == null || medalId.isEmpty() || medalPass == null || medalPass.isEmpty()) {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            return;
        }

        if (arcadeName == null) {
            // アーケードが見つからない場合
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            return;
        }

        // リクエスト
        medalBanksPostRequest = new MedalBanksPostRequest(medalId, medalPass, arcadeId);

        // The ApiManager is created on first use and then kept, and the listener is set again
        // before each request.
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
        // request returns false when the call cannot be started. The field is then cleared so that
        // no later callback matches it.
        if (apiManager.request(medalBanksPostRequest)) {
            showIndicator();
        } else {
            medalBanksPostRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * UIを更新します。
     * 保存ボタンの活性化状態などを更新
     */
    private void updateSaveUi() {
        // メダル会員IDと暗証番号が空以外ならボタンを有効にする
        String medalId = medalIdView.getItemText();
        String medalPass = medalPassView.getItemText();
        // This expects medalIdView, medalPassView and saveTextView to exist, so it must not run
        // before initView has assigned them.
        saveTextView.setEnabled(medalId != null && !medalId.isEmpty()
                && medalPass != null && !medalPass.isEmpty()
                && arcadeName != null);
    }

    /**
     * UIを最新のデータから更新します
     */
    private void updateUi() {
        // 表示を更新
        arcadeView.setItemText(arcadeName);
        updateSaveUi();
    }

    /**
     * ゲームセンター選択画面を開く
     */
    private void showSelectArcade() {
        pageChange(IDTPageUrlManager.makeUrl("medal_select_arcade_region"));
    }

    /**
     * Each callback acts only when the request is the exact instance stored by requestRegist. Any
     * other request reported to this listener is ignored.
     */
    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest apiRequest, @NonNull ApiResponse apiResponse) {
        // 登録成功
        if (medalBanksPostRequest != null && medalBanksPostRequest == apiRequest) {
            dismissIndicator();
            medalBanksPostRequest = null;

            // 成功の結果をセット
            Map<String, Object> resultData = new HashMap<>();
            // True is reported under DATA_RESULT_KEY for the previous screen, and then this screen
            // is left.
            resultData.put(DATA_RESULT_KEY, true);
            setResultData(resultData);
            // 前の画面へ
            goBack();
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest apiRequest, @NonNull ApiError apiError) {
        // 登録失敗
        if (medalBanksPostRequest != null && medalBanksPostRequest == apiRequest) {
            dismissIndicator();
            showErrorDialog(apiError);
            // Clearing the field after handling lets the next tap send a fresh request and turns
            // any late duplicate callback into a no-op.
            medalBanksPostRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest apiRequest, int errorCode) {
        //　エラー
        if (medalBanksPostRequest != null && medalBanksPostRequest == apiRequest) {
            dismissIndicator();
            // toLogout decides from the error code, and when it returns true no error dialog is
            // shown.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }
            medalBanksPostRequest = null;
        }
    }

    @Override
    public void fragmentResultData(IDTBaseFragment fragment, Map<String, ?> data) {
        if (fragment instanceof MedalSelectArcadesFragment) {
            // アーケード選択画面から
            if (data != null) {
                // The selection arrives under "SELECTED_ARCADE_DATA". A missing or non-Arcade
                // value keeps the current centre, but the UI is still refreshed.
                Object object = data.get("SELECTED_ARCADE_DATA");
                if (object instanceof Arcade) {
                    Arcade selectedArcade = (Arcade)object;
                    arcadeId = selectedArcade.getId();
                    arcadeName = selectedArcade.getName();
                }
                // The refresh goes through sendMessage and is handled in processMessage below,
                // rather than touching the views directly here.
                sendMessage(WHAT_UPDATE_UI, null);
            }
        }
    }

    @Override
    public void processMessage(Message msg) {
        super.processMessage(msg);

        if (msg != null) {
            switch (msg.what) {
                // updateUi writes arcadeName to the centre view even when it is null, then
                // rechecks the save button.
                case WHAT_UPDATE_UI:
                    updateUi();
                    break;
            }
        }
    }
}
