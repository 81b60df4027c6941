/*
 * Lets the user change the password. All three fields feed one TextWatcher, which enables the
 * button only while each field holds at least four characters. A click sends a PasswordPutRequest,
 * but only after the new and confirmation entries match. On success the returned tokens are saved,
 * the updated Account is returned as result data under ACCOUNT_INFO_KEY, and the screen goes back.
 * The pending request is tracked in passwordPutRequest, and each callback acts only on a matching
 * request before clearing it.
 */
package jp.co.calsazo.templateproject.ui.fragment.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.user.PasswordPutRequest;
import jp.co.calsazo.templateproject.http.api.user.PasswordPutResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.Account;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

public class ChangePassFragment extends IDTBaseFragment implements ApiManagerListener {

    /**
     * Key under which the updated Account is handed back; AccountManagementFragment reads it in
     * fragmentResultData.
     */
    public static final String ACCOUNT_INFO_KEY = "ChangePassFragment_account_info";

    private EditText currentPassEditText;
    private EditText newPassEditText;
    private EditText newPassConfirmEditText;
    private Button changePassButton;

    /**
     * Shared by all three fields, so any edit in any of them re-evaluates the button.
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
            updateChangePassButton();
        }
    };

    private PasswordPutRequest passwordPutRequest;
    private ApiManager apiManager;

    public static ChangePassFragment makeFragment(){
        return new ChangePassFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pass,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("ID\u30fb\u30d1\u30b9\u30ef\u30fc\u30c9\u7ba1\u7406_\u30d1\u30b9\u30ef\u30fc\u30c9\u5909\u66f4");
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden whenever the screen stops, including after goBack.
        hideKeyboard();
    }

    private void initView(View rootView){
        setTitleBar((IDTTitleBar)rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_change_pass));

        currentPassEditText = (EditText)rootView.findViewById(R.id.current_pass_edit_text);
        currentPassEditText.addTextChangedListener(textWatcher);

        newPassEditText = (EditText)rootView.findViewById(R.id.new_pass_edit_text);
        newPassEditText.addTextChangedListener(textWatcher);

        newPassConfirmEditText = (EditText)rootView.findViewById(R.id.new_pass_confirm_edit_text);
        newPassConfirmEditText.addTextChangedListener(textWatcher);

        changePassButton = (Button)rootView.findViewById(R.id.change_password_button);
        changePassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChangePass();
            }
        });

        // Run once after wiring so the button's first state matches the fields; for example, it is
        // disabled when they start empty.
        updateChangePassButton();
    }

    private void updateChangePassButton(){
        // Length rule only: entries of 4, 6 and 3 characters keep the button disabled, because the
        // third is under 4. Whether the entries match is not checked here.
        int minLength = 4;
        changePassButton.setEnabled(currentPassEditText.getText() != null && currentPassEditText.getText().length() >= minLength
                && newPassEditText.getText() != null && newPassEditText.getText().length() >= minLength
                && newPassConfirmEditText.getText() !=null && newPassConfirmEditText.getText().length() >= minLength);
    }

    /**
     * Creates the manager on first use and attaches this fragment as listener on every call.
     */
    private void setupApiManager(){
        if(apiManager == null){
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
    }

    private void requestChangePass(){

        String currentPass = null;
        if(currentPassEditText.getText() != null) currentPass = currentPassEditText.getText().toString();
        String newPass = null;
        if(newPassEditText.getText() != null) newPass = newPassEditText.getText().toString();
        String confirmPass = null;
        if(newPassConfirmEditText.getText() != null) confirmPass = newPassConfirmEditText.getText().toString();
        // If any field returns null text, the method returns without a dialog.
        if(currentPass == null || newPass == null || confirmPass == null) return;

        // The match check runs only on submit; a mismatch shows the mismatch dialog through
        // ErrorMessageManager directly and sends nothing.
        if(!newPass.equals(confirmPass)){
            ErrorMessageManager.showErrorDialog(ErrorMessageManager.APP_ERROR_PASSWORD_MISS_MATCH,getFragmentManager(),null);
            return;
        }

        passwordPutRequest = new PasswordPutRequest(currentPass,newPass);
        setupApiManager();
        // On a false return the generic error is shown and tracking is cleared, so no callback
        // matches.
        if(apiManager.request(passwordPutRequest)){
            showIndicator();
        }else{
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            passwordPutRequest = null;
        }
    }

    /**
     * Wraps the account in a one-entry map under ACCOUNT_INFO_KEY for setResultData.
     */
    private Map<String,?> makeFragmentData(Account account){
        Map<String,Account> map = new HashMap<>();
        map.put(ACCOUNT_INFO_KEY,account);
        return map;
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        if(request == passwordPutRequest) {
            if (response instanceof PasswordPutResponse) {
                PasswordPutResponse passwordPutResponse = (PasswordPutResponse)response;
                // Both token and account must be present. If either is missing, nothing is saved,
                // no result is set and the screen stays, though the indicator is still dismissed
                // below.
                if(passwordPutResponse.getToken() != null && passwordPutResponse.getAccount() != null){
                    PreferencesManager preferencesManager = new PreferencesManager();
                    // Each token is saved only when present; a missing one skips only its own save
                    // call.
                    if(passwordPutResponse.getToken().getAccessToken() != null) preferencesManager.saveToken(passwordPutResponse.getToken().getAccessToken());
                    if(passwordPutResponse.getToken().getRefreshToken() != null) preferencesManager.saveRefreshToken(passwordPutResponse.getToken().getRefreshToken());
                    // Result data is set before leaving, so the previous screen can read the new
                    // account.
                    setResultData(makeFragmentData(passwordPutResponse.getAccount()));
                    goBack();
                }
            }
            dismissIndicator();
            passwordPutRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError apiError) {
        if(request == passwordPutRequest){
            dismissIndicator();
            showErrorDialog(apiError);
            passwordPutRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        if(request == passwordPutRequest){
            dismissIndicator();
            // A dialog is shown only when toLogout returns false for this code.
            if(!toLogout(errorCode)) showErrorDialog(errorCode);
            passwordPutRequest = null;
        }
    }
}
