/*
 * Runs the login screen: the login button enables only when the ID and password each have exactly
 * the configured maximum length, and pressing it posts a LoginPostRequest through an ApiManager
 * with this fragment as listener. On success it stores the returned tokens and profile, keeps or
 * clears the remembered ID per the checkbox, registers the device, then routes to an error, the
 * main page, or a dialog leading to profile setup. An account passed back from
 * ForgetAccountCompFragment through fragmentResultData waits in a field until onResume writes it
 * into the inputs.
 */
package jp.co.calsazo.templateproject.ui.fragment.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.login.LoginPostRequest;
import jp.co.calsazo.templateproject.http.api.login.LoginPostResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.Account;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Token;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.profile.ProfileFragment;
import jp.co.calsazo.templateproject.util.LoginStatusUtil;
import jp.co.calsazo.templateproject.util.PnoteDeviceRegistUtil;

public class LoginFragment extends IDTBaseFragment implements ApiManagerListener,IDTBaseFragmentDataListener {

    //--
    private View                rootView;
    private EditText            platoIdEditText;
    private EditText            passwordEditText;
    private Button              loginButton;
    private CheckBox            saveIdCheckBox;

    //--
    private ApiManager          apiManager;
    /**
     * The request in flight, compared by reference in every callback; null when none is pending.
     */
    private LoginPostRequest    loginPostRequest;

    /**
     * Set by fragmentResultData and used once by updateIdPass, which then clears it.
     */
    private Account             account;

    public static LoginFragment makeFragment() {
        return new LoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached view means initView runs once, so the stored ID is pre-filled only on
        // first creation.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_login, container, false);

        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("\u30ed\u30b0\u30a4\u30f3");
        // Fills the inputs from an account handed back while this screen was away.
        updateIdPass();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden only if one of the two inputs has focus.
        if(platoIdEditText.isFocused() || passwordEditText.isFocused()) {
            hideKeyboard();
        }
    }

    private void updateIdPass() {
        // Each input is written only if initView has found it; clearing the account afterwards
        // stops a later resume from overwriting the user's edits.
        if (account != null) {
            if (platoIdEditText != null) {
                platoIdEditText.setText(account.getPlatoId());
            }

            if (passwordEditText != null) {
                passwordEditText.setText(account.getPassword());
            }
            account = null;
        }
    }

    private void initView(View v){
        platoIdEditText = (EditText) v.findViewById(R.id.plato_id_edit_text);
        platoIdEditText.addTextChangedListener(textWatcher);

        passwordEditText = (EditText) v.findViewById(R.id.password_edit_text);
        passwordEditText.addTextChangedListener(textWatcher);

        loginButton = (Button) v.findViewById(R.id.login_button);
        loginButton.setOnClickListener(onClickListener);

        v.findViewById(R.id.singup_button).setOnClickListener(onClickListener);
        v.findViewById(R.id.forget_id_text_view).setOnClickListener(onClickListener);

        saveIdCheckBox = (CheckBox) v.findViewById(R.id.save_plato_id_check_box);
        PreferencesManager preferencesManager = new PreferencesManager();
        // Pre-fills the stored ID; the checkbox is not restored here, so it starts in the layout's
        // state.
        platoIdEditText.setText(preferencesManager.getPlatoId());
    }

    private void requestLogin(){
        // Created on first login and reused; the listener is set again before each request.
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        if(platoIdEditText.getText() != null && passwordEditText.getText() != null) {
            loginPostRequest = new LoginPostRequest(platoIdEditText.getText().toString(), passwordEditText.getText().toString());

            // A false return means nothing was sent: the field is cleared first so no callback is
            // expected, then an error is shown.
            if (apiManager.request(loginPostRequest)) {
                showIndicator();
            } else {
                loginPostRequest = null;

                showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Signup and account recovery are opened by page name through IDTPageUrlManager.
            switch (id) {
                case R.id.login_button: {
                    requestLogin();
                    break;
                }
                case R.id.singup_button: {
                    pageChange(IDTPageUrlManager.makeUrl("signup"));
                    break;
                }
                case R.id.forget_id_text_view: {
                    pageChange(IDTPageUrlManager.makeUrl("forget_account"));
                    break;
                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButton();
        }
    };

    private void updateLoginButton() {
        // Both lengths must equal the resource values exactly, not merely stay under them; e.g.
        // with a limit of 8, a 7-character ID keeps the button disabled.
        loginButton.setEnabled(platoIdEditText.getText()    != null &&
                                       platoIdEditText.getText().length()    == getResources().getInteger(R.integer.plato_id_max_length) &&
                                       passwordEditText.getText() != null &&
                                       passwordEditText.getText().length() == getResources().getInteger(R.integer.plato_password_max_length) );
    }

    private void showProfile() {
        // On the dialog's button, the profile page opens modally with the "splash" query and the
        // hosting activity, if attached, is finished.
        MessageManager.showMessageDialog(R.string.message_my_arcade_null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pageChange(IDTPageUrlManager.makeUrl("profile", ProfileFragment.makeQuery("splash")), IDTViewInfo.SHOW_TYPE_MODAL, true);
                if(getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, null, getChildFragmentManager(), null);
    }

    /**
     * A null token stores null for both values, clearing any saved tokens.
     */
    private void saveToken(Token token) {
        String tokenString = null;
        String refreshTokenString = null;
        if (token != null) {
            tokenString = token.getAccessToken();
            refreshTokenString = token.getRefreshToken();
        }
        PreferencesManager preferencesManager = new PreferencesManager();
        preferencesManager.saveToken(      tokenString );
        preferencesManager.saveRefreshToken(refreshTokenString);
    }

    private boolean hasArcade() {
        PreferencesManager preferencesManager = new PreferencesManager();

        // An arcade counts as saved when a name exists and both ids are zero or more; e.g. an
        // arcade id of -1 means none.
        return preferencesManager.getArcadeName() != null && 0 <= preferencesManager.getArcadeId() && 0 <= preferencesManager.getArcadePrefectureId();
    }

    private boolean hasToken() {
        PreferencesManager preferencesManager = new PreferencesManager();
        // Both the access and refresh token must be stored for login to count.
        return preferencesManager.getToken() != null &&  preferencesManager.getRefreshToken() != null;
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest apiRequest, @NonNull ApiResponse apiResponse) {
        // The non-null apiRequest cannot match a cleared field, so stale results are ignored.
        if (apiRequest == loginPostRequest) {
            PreferencesManager preferencesManager = new PreferencesManager();
            // If the response is of another type, no tokens are saved here and hasToken below
            // reads whatever was stored before.
            if(apiResponse instanceof LoginPostResponse) {
                LoginPostResponse loginPostResponse = (LoginPostResponse) apiResponse;
                saveToken(loginPostResponse.getToken());
                // プロフィール情報を保存
                LoginStatusUtil.saveProfile(loginPostResponse.getProfile());
            }
            // PlatoIdを保存
            if( saveIdCheckBox.isChecked() ) {
                // Saves the ID that was sent, not the current field text, which may have changed
                // since.
                preferencesManager.savePlatoId(loginPostRequest.getId());
            } else {
                preferencesManager.savePlatoId(null);
            }
            // 配信サービス用端末登録
            PnoteDeviceRegistUtil.registDevice();

            dismissIndicator();

            // The token check comes first, so a missing token shows an error even when an arcade
            // is saved.
            if (!hasToken() ) {
                showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            } else if( hasArcade() ){
                pageChange(IDTPageUrlManager.makeUrl("main"));
            }else{
                showProfile();
            }
            // Cleared after handling so a repeated callback for this request is ignored.
            loginPostRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest apiRequest, @NonNull ApiError apiError) {
        if (apiRequest == loginPostRequest) {
            dismissIndicator();
            showErrorDialog(apiError);
            loginPostRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest apiRequest, int i) {
        if (apiRequest == loginPostRequest) {
            dismissIndicator();
            showErrorDialog(i);
            loginPostRequest = null;
        }
    }

    @Override
    public void fragmentResultData(IDTBaseFragment fragment, Map<String, ?> data) {
        // Only results from ForgetAccountCompFragment are read, under this fixed key, and only an
        // Account value is kept.
        if(fragment instanceof ForgetAccountCompFragment) {
            if(data != null) {
                Object object = data.get("ForgetAccountCompFragment_account_info");
                if(object instanceof Account) {
                    account = (Account)object;
                }
            }
        }
    }
}
