/*
 * Completion screen of the forgotten-account flow. It shows the ID and password of an Account
 * passed to the factory, with a masked or clear toggle for the password. The back-to-login button
 * returns that account as result data under ACCOUNT_INFO_KEY and goes back to the LoginFragment
 * entry.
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

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Account;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

public class ForgetAccountCompFragment extends IDTBaseFragment {

    public static final String ACCOUNT_INFO_KEY = "ForgetAccountCompFragment_account_info";

    private TextView passwordTextView;
    private ImageButton passwordVisibilityButton;
    private boolean passwordHidden;
    private Account account;

    /**
     * The account is kept in a plain field and may be null. In that case the ID view keeps its
     * layout text and the unmasked password shows null text.
     */
    public static ForgetAccountCompFragment makeFragment(Account account){
        ForgetAccountCompFragment forgetAccountCompFragment = new ForgetAccountCompFragment();
        forgetAccountCompFragment.account = account;
        return forgetAccountCompFragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_account_comp,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("\u30ed\u30b0\u30a4\u30f3_\u8a8d\u8a3c\u5b8c\u4e86");
    }

    private void initView(View rootView){
        setTitleBar((IDTTitleBar)rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_forget_pass_comp));

        TextView platoIdTextView = (TextView)rootView.findViewById(R.id.plato_id_text_view);
        // The ID is written only when an account exists.
        if(account != null){
            platoIdTextView.setText(account.getPlatoId());
        }
        passwordTextView = (TextView)rootView.findViewById(R.id.password_text_view);
        passwordVisibilityButton = (ImageButton)rootView.findViewById(R.id.icon_pass_button);
        passwordVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePasswordUi(!passwordHidden);
            }
        });

        // Starts masked; this must run after both password views are bound, because it writes to
        // them.
        updatePasswordUi(true);

        View backLoginButton = rootView.findViewById(R.id.back_login_button);
        backLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result data is set first, and only when an account exists; then the back stack
                // returns to the LoginFragment entry.
                dataSet();
                goBackFragment(LoginFragment.class);
            }
        });
    }

    /**
     * Wraps the account in a one-entry map under ACCOUNT_INFO_KEY; with no account, no result is
     * set.
     */
    private void dataSet(){
        if(account != null){
            Map<String,Account> resultData = new HashMap<>();
            resultData.put(ACCOUNT_INFO_KEY,account);
            setResultData(resultData);
        }
    }

    /**
     * Unlike AccountManagementFragment, this toggles even without an account, and the flag always
     * follows the argument.
     */
    private void updatePasswordUi(boolean passwordHidden){
        this.passwordHidden = passwordHidden;
        if(passwordHidden) {
            passwordVisibilityButton.setImageResource(R.drawable.icon_pass_on);
            passwordTextView.setText(R.string.plato_password_hidden);
        }else{
            passwordVisibilityButton.setImageResource(R.drawable.icon_pass_off);
            passwordTextView.setText(account != null ? account.getPassword() : null);
        }
    }
}
