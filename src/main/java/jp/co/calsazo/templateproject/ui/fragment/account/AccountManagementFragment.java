/*
 * Shows the account's ID and password, and lets the user toggle the password between a masked
 * string and clear text. The account is loaded through ApiManager once per cached view. Because
 * rootView is kept, coming back from the back stack reuses the view without sending a second
 * request. The pending request is tracked in accountsGetRequest; each callback acts only on a
 * matching request and then clears the field. An Account returned by the password-change screen
 * replaces the stored one through fragmentResultData.
 */
package jp.co.calsazo.templateproject.ui.fragment.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.user.AccountsGetRequest;
import jp.co.calsazo.templateproject.http.api.user.AccountsGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.Account;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

public class AccountManagementFragment extends IDTBaseFragment implements ApiManagerListener,IDTBaseFragmentDataListener {

    /**
     * Cached view; non-null means initView and the load request have already run for this
     * instance.
     */
    private View rootView;
    /**
     * True while the password text shows the masked string.
     */
    private boolean passwordHidden;

    private TextView platoIdTextView;
    private TextView passwordTextView;
    private ImageButton passwordVisibilityButton;

    private ApiManager apiManager;
    private AccountsGetRequest accountsGetRequest;

    /**
     * Stays null until a load succeeds; while it is null, updatePasswordUi changes neither the
     * flag nor the views.
     */
    private Account account;

    public static AccountManagementFragment makeFragment(){
        return new AccountManagementFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_account_management,container,false);
            initView(rootView);
            requestLoadData();
        }
        // Runs on every view creation, so returning to this screen always masks the password
        // again.
        updatePasswordUi(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("ID\u30fb\u30d1\u30b9\u30ef\u30fc\u30c9\u7ba1\u7406");
    }

    private void initView(View rootView){
        setTitleBar((IDTTitleBar)rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_account_management));

        platoIdTextView = (TextView)rootView.findViewById(R.id.plato_id_text_view);
        passwordTextView = (TextView)rootView.findViewById(R.id.password_text_view);
        passwordVisibilityButton = (ImageButton)rootView.findViewById(R.id.icon_pass_button);
        passwordVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current state; before an account is loaded the tap has no effect.
                updatePasswordUi(!passwordHidden);
            }
        });

        View changePassButton = rootView.findViewById(R.id.change_password_button);
        changePassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageChange(ChangePassFragment.makeFragment(),IDTViewInfo.SHOW_TYPE_VIEW,true);
            }
        });
    }

    /**
     * Picks the icon and text from the flag; for example, passing false swaps in the off icon and
     * writes the account's password as clear text.
     */
    private void updatePasswordUi(boolean passwordHidden){
        if(account != null){
            this.passwordHidden = passwordHidden;
            if(passwordHidden){
                passwordVisibilityButton.setImageResource(R.drawable.icon_pass_on);
                passwordTextView.setText(R.string.plato_password_hidden);
            }else{
                passwordVisibilityButton.setImageResource(R.drawable.icon_pass_off);
                passwordTextView.setText(account.getPassword());
            }
        }
    }

    private void requestLoadData(){
        // The manager is created once and reused; the listener is set again on each call so
        // callbacks reach this fragment.
        if(apiManager == null){
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        accountsGetRequest = new AccountsGetRequest();
        // On a false return the generic app error is shown and the tracking field is cleared, so
        // no later callback matches.
        if(apiManager.request(accountsGetRequest)){
            showIndicator();
        }else{
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            accountsGetRequest = null;
        }
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // The identity check ignores any callback for a request other than the one this fragment
        // sent.
        if(request == accountsGetRequest){
            if(response instanceof AccountsGetResponse){
                AccountsGetResponse accountsGetResponse = (AccountsGetResponse)response;
                if(accountsGetResponse.getAccount() != null) {
                    this.account = accountsGetResponse.getAccount();
                    if(account.getPassword() != null){
                        // The raw password is written first, and updatePasswordUi(true) then
                        // replaces it with the masked string at once.
                        passwordTextView.setText(account.getPassword());
                        updatePasswordUi(true);
                    }
                    if(account.getPlatoId() != null){
                        platoIdTextView.setText(account.getPlatoId());
                    }
                }
            }
            // The indicator is dismissed and tracking is cleared whether or not the response
            // carried an account.
            dismissIndicator();
            accountsGetRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError e) {
        if(request == accountsGetRequest){
            dismissIndicator();
            showErrorDialog(e);
            accountsGetRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int i) {
        if(request == accountsGetRequest){
            dismissIndicator();
            // A dialog is shown only when toLogout returns false for this code.
            if(!toLogout(i)) showErrorDialog(i);
            accountsGetRequest = null;
        }
    }

    @Override
    public void fragmentResultData(IDTBaseFragment fragment, Map<String, ?> resultData) {
        // Only an Account stored under ChangePassFragment's key replaces the field. No view is
        // updated here; the password text uses the new account on the next updatePasswordUi call.
        if(resultData != null){
            if(resultData.get(ChangePassFragment.ACCOUNT_INFO_KEY) instanceof Account){
                account = (Account)resultData.get(ChangePassFragment.ACCOUNT_INFO_KEY);
            }
        }
    }
}
