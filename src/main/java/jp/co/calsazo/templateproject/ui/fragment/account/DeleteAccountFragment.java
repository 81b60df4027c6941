/*
 * Account withdrawal screen where the user must type the password. The leave button is enabled
 * only when the entry's length equals the configured maximum password length, and a click posts a
 * MeDeletePostRequest. On success the local login data is deleted and the app switches to the
 * login page URL; failures show an error dialog or lead to logout. The view is cached in rootView
 * so it is built once per instance, and meDeletePostRequest marks the one request whose callbacks
 * are handled.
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

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.user.MeDeletePostRequest;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.util.LoginStatusUtil;

public class DeleteAccountFragment extends IDTBaseFragment implements ApiManagerListener {

    private View rootView;
    private Button leaveButton; //退会ボタン
    private EditText passwordEditText;
    private MeDeletePostRequest meDeletePostRequest;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            updateLeaveButton();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestDeleteAccount();
        }
    };

    public static DeleteAccountFragment makeFragment(){
        return new DeleteAccountFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_delete_account,container,false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("\u30b5\u30fc\u30d3\u30b9\u9000\u4f1a");
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden whenever the screen stops, including after switching to the login
        // page.
        hideKeyboard();
    }

    private void initView(View rootView){
        setTitleBar((IDTTitleBar)rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_delete_account));

        leaveButton = (Button)rootView.findViewById(R.id.leave_button);
        leaveButton.setOnClickListener(onClickListener);

        passwordEditText = (EditText)rootView.findViewById(R.id.password_edit_text);
        passwordEditText.addTextChangedListener(textWatcher);

        // Sets the starting state, so the button is disabled while the field is empty.
        updateLeaveButton();
    }

    private void updateLeaveButton(){
        // This checks for an exact length, not a minimum: if the integer resource were 8, entries
        // of 7 or 9 characters would both leave the button disabled.
        leaveButton.setEnabled(passwordEditText.getText().length() == getResources().getInteger(R.integer.plato_password_max_length));
    }

    private void requestDeleteAccount(){
        // A new manager is created on each click, with this fragment as its listener.
        ApiManager apiManager = new ApiManager(getContext());
        apiManager.setListener(this);
        String password = null;
        if(passwordEditText != null){
            password = passwordEditText.getText().toString();
        }
        // password stays null only when the field was never bound; the generic error is then shown
        // and nothing is sent.
        if(password == null){
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            return;
        }
        meDeletePostRequest = new MeDeletePostRequest(password);
        if(apiManager.request(meDeletePostRequest)){
            showIndicator();
        }else{
            // On a false return, tracking is cleared before the generic error dialog is shown.
            meDeletePostRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        if(request == meDeletePostRequest){
            dismissIndicator();
            // Tracking is cleared and the stored login data deleted before the page switches to
            // the login URL.
            meDeletePostRequest = null;
            LoginStatusUtil.deleteLoginUserInfo();
            pageChange(IDTPageUrlManager.makeUrl("login"));
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError e) {
        if(request == meDeletePostRequest){
            dismissIndicator();
            showErrorDialog(e);
            meDeletePostRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int i) {
        if(request == meDeletePostRequest){
            dismissIndicator();
            meDeletePostRequest = null;
            // A dialog is shown only when toLogout returns false for this code.
            if(!toLogout(i)) showErrorDialog(i);
        }
    }

}
