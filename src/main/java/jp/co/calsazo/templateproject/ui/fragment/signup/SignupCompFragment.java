/*
 * Shows the result of a finished sign-up: the new ID, and a password masked until its eye button
 * is tapped. It also offers a button that opens a mailer with the ID, one that copies the ID to
 * the clipboard, and a finish button that can save the ID to preferences before navigating to the
 * main page. The ID and password arrive through makeFragment and are reread from the argument
 * Bundle in initView. A single click listener dispatches on the view id.
 */
package jp.co.calsazo.templateproject.ui.fragment.signup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.util.EmailUtil;

public class SignupCompFragment extends IDTBaseFragment {

    private String platoId;
    private String password;
    /**
     * Records what the password text view currently shows, so the eye button can toggle it; only
     * changePasswordVisible sets it.
     */
    private boolean passwordVisible;

    /**
     * Kept after the first inflate so that returning to this page reuses the same view, including
     * the checkbox and password display state.
     */
    private View rootView;
    private TextView passwordTextView;
    private ImageButton passVisibleButton;
    private CheckBox checkBox;

    /**
     * The values are stored on the instance and in the argument Bundle.
     */
    public static SignupCompFragment makeFragment(String platoId, String password) {
        SignupCompFragment fragment = new SignupCompFragment();
        fragment.platoId = platoId;
        fragment.password = password;
        Bundle args = new Bundle();
        args.putString("plato_id", platoId);
        args.putString("password", password);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(this.rootView != null){
            return this.rootView; // ページ戻りだった場合
        }
        // 初回時だけ generate して中身を設定する
        this.rootView = inflater.inflate(R.layout.fragment_signup_comp,container,false);

        initView(this.rootView);

        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        sendScreenEvent("会員管理_登録完了");
    }

    private void initView(View v){
        // Arguments take precedence over the fields set in makeFragment. The framework restores
        // fragment arguments, so the ID and password are still available when the fragment is
        // recreated and the fields start out null.
        Bundle args = getArguments();
        if(args != null){
            this.platoId = args.getString("plato_id");
            this.password = args.getString("password");
        }
        TextView tv = (TextView) v.findViewById(R.id.plato_id_text_view);
        tv.setText(this.platoId);

        this.passwordTextView = (TextView) v.findViewById(R.id.password_text_view);

        this.passVisibleButton = (ImageButton)v.findViewById(R.id.icon_pass_button);
        this.passVisibleButton.setOnClickListener(onClickListener);

        v.findViewById(R.id.send_plato_id_email_button).setOnClickListener(onClickListener);
        v.findViewById(R.id.plato_id_copy_button).setOnClickListener(onClickListener);
        v.findViewById(R.id.comp_button).setOnClickListener(onClickListener);

        this.checkBox = (CheckBox) v.findViewById(R.id.save_plato_id_check_box);

        // The password always starts masked. This call must come after passVisibleButton and
        // passwordTextView are looked up, since changePasswordVisible uses both.
        this.changePasswordVisible(false);
    }

    // 以下イベント関連

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves all four buttons. It is a field initializer, so it already
            // exists when initView attaches it, and it reads the ID from the field at click time.
            int id = view.getId();
            switch (id){
                case R.id.send_plato_id_email_button:{
                    // プレイトIDをメールで送信する
                    sendEmail(platoId);
                }break;
                case R.id.plato_id_copy_button:{
                    // プレイトIDをコピー
                    copyToClipBord(platoId);
                }break;
                case R.id.comp_button:{
                    // 最後にTOPに戻る
                    if(checkBox.isChecked()){ // プレイトIDを保存
                        // Preferences are touched only when the box is checked; otherwise the page
                        // just navigates to the top.
                        PreferencesManager preferencesManager = new PreferencesManager();
                        preferencesManager.savePlatoId(platoId);
                    }
                    showTop();
                }break;
                case R.id.icon_pass_button:{ // パスワードを表示 or 非表示
                    changePasswordVisible(!passwordVisible);
                }break;
            }
        }
    };

    // 以下、基本的な関数

    private void sendEmail(String platoId){
        // The ID fills the placeholder in the body template resource through String.format; the
        // title is a plain string resource.
        String message = String.format(getString(R.string.mail_body_signup_comp),platoId);
        String title = getString(R.string.mail_title_signup_comp);

        EmailUtil.showMailer(this, null, title, message);
    }

    private void copyToClipBord(String platoId){
        // getSystemService can return null, in which case nothing is copied and no dialog appears.
        // The confirmation message is shown only after the clip has been set.
        ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        if(clipboard != null){
            ClipData clip = ClipData.newPlainText("plato_id",platoId);
            clipboard.setPrimaryClip(clip);

            MessageManager.showMessageDialog(R.string.message_save_clipboard_comp,null,null,getChildFragmentManager(),null);
        }
    }


    private void showTop(){
        // The query comes from MainActivity.makeQuery with the key as spelled. The resulting
        // main-page URL is handed to pageChange.
        Map<String, String> singupComp = MainActivity.makeQuery("singup_comp");
        String url = IDTPageUrlManager.makeUrl("main", singupComp);
        this.pageChange(url);
    }

    /**
     * The click listener calls this with !passwordVisible to toggle the state. The real password
     * goes into the text view only while visible; otherwise a placeholder string resource is
     * shown.
     */
    private void changePasswordVisible(boolean visible){
        if(visible){ // 表示する
            this.passVisibleButton.setImageResource(R.drawable.icon_pass_off);
            this.passwordTextView.setText(this.password);
        }else{ // 非表示とする
            this.passVisibleButton.setImageResource(R.drawable.icon_pass_on);
            this.passwordTextView.setText(R.string.plato_password_hidden);
        }
        this.passwordVisible = visible;
    }
}
