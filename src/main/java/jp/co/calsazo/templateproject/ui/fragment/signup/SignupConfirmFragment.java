/*
 * Shows a summary of a pending sign-up request and, when the register button is tapped, posts it
 * through an ApiManager with this fragment as listener. The request, prefecture name and arcade
 * name are passed in by makeFragment and held only in fields. On success it saves the returned
 * tokens and profile data to preferences, registers the device for push, and switches to the
 * completion page with the returned ID and password. On failure it dismisses the progress
 * indicator and shows an error dialog. Each callback ignores any request other than the one held.
 */
package jp.co.calsazo.templateproject.ui.fragment.signup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.user.UsersPostRequest;
import jp.co.calsazo.templateproject.http.api.user.UsersPostResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Arcade;
import jp.co.calsazo.templateproject.model.data.Profile;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.ProfileConfirmView;
import jp.co.calsazo.templateproject.util.DateTimeUtil;
import jp.co.calsazo.templateproject.util.PnoteDeviceRegistUtil;

// ユーザー新規登録の確認画面
public class SignupConfirmFragment extends IDTBaseFragment implements ApiManagerListener {

    /**
     * Birthday display pattern: four-digit year, then two-digit month and day, separated by
     * slashes.
     */
    private final String BIRTHDAY_FORMAT = "yyyy/MM/dd";

    private ApiManager apiManager;
    private UsersPostRequest request;
    private String arcadeName;
    private String prefectureName;

    /**
     * The values go only into fields, not the argument Bundle. A fragment recreated by the system
     * therefore has a null request, and initView leaves the layout unfilled.
     */
    public static SignupConfirmFragment makeFragment(UsersPostRequest request, String prefectureName, String arcadeName) {
        SignupConfirmFragment fragment = new SignupConfirmFragment();
        fragment.request = request;
        fragment.arcadeName = arcadeName;
        fragment.prefectureName = prefectureName;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_confirm, container, false);

        // 画面の表示を反映する
        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        sendScreenEvent("会員管理_登録内容確認");
    }

    private void initView(View view){

        // The request and arcade name are required. The prefecture name and birth date may be
        // null, in which case they are shown with the not-set string.
        if ( this.request == null || arcadeName == null) {
            return;
        }

        this.setTitleBar((IDTTitleBar) view.findViewById(R.id.title_bar));
        this.getTitleBar().setTitle(getString(R.string.title_signup_confirm));

        ProfileConfirmView nickNameEditView = (ProfileConfirmView) view.findViewById(R.id.nickname_edit_view);
        nickNameEditView.setTitle(R.string.signup_nickname);
        nickNameEditView.setItemText(this.request.getNickname());

        ProfileConfirmView birthdaySelectItem = (ProfileConfirmView) view.findViewById(R.id.birthday_edit_view);
        birthdaySelectItem.setTitle(R.string.signup_birthday);

        String birthDayString = this.request.getBirthDate() != null ?
                DateTimeUtil.formatDate(this.request.getBirthDate(), BIRTHDAY_FORMAT) :
                getString(R.string.profile_no_setting);

        birthdaySelectItem.setItemText(birthDayString);

        ProfileConfirmView sexSelectItem = (ProfileConfirmView) view.findViewById(R.id.select_sex_view);
        sexSelectItem.setTitle(R.string.signup_sex);
        sexSelectItem.setItemText(getSexString(this.request.getSex()));

        ProfileConfirmView selectArcadeItem = (ProfileConfirmView) view.findViewById(R.id.arcade_edit_text);
        selectArcadeItem.setTitle(R.string.signup_arcade);
        selectArcadeItem.setItemText(this.arcadeName);

        ProfileConfirmView selectPrefectureItem = (ProfileConfirmView) view.findViewById(R.id.prefecture_edit_text);
        selectPrefectureItem.setTitle(R.string.signup_address);
        selectPrefectureItem.setCaption(R.string.signup_address_caption);
        selectPrefectureItem.setItemText(this.prefectureName != null ? this.prefectureName : getString(R.string.profile_no_setting));

        ProfileConfirmView passwordEditView = (ProfileConfirmView) view.findViewById(R.id.password_edit_text);
        passwordEditView.setTitle(R.string.signup_pass);
        passwordEditView.setCaption(R.string.signup_pass_caption);
        passwordEditView.setItemText(this.request.getPassword());
        // The number-password input type makes the edit text mask its digits, so the password does
        // not appear in clear on this screen.
        passwordEditView.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        ProfileConfirmView privacyPolicy = (ProfileConfirmView) view.findViewById(R.id.privacy_policy_cell);
        privacyPolicy.setTitle(R.string.signup_privacy_policy);
        privacyPolicy.setItemText(getString(R.string.signup_agree));

        ProfileConfirmView terms = (ProfileConfirmView) view.findViewById(R.id.terms_cell);
        terms.setTitle(R.string.signup_terms);
        terms.setItemText(getString(R.string.signup_agree));

        View registerButton = view.findViewById(R.id.registration_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRegistration();
            }
        });
    }

    /**
     * Maps 0, 1 and 2 to the man, woman and other strings. Any other value returns null, which is
     * then passed to setItemText.
     */
    private String getSexString(@Profile.Sex int sex) {
        switch (sex) {
            case 0 : {
                return getString(R.string.sex_type_man);
            }
            case 1 : {
                return getString(R.string.sex_type_woman);
            }
            case 2 : {
                return getString(R.string.sex_type_other);
            }
        }

        return null;
    }

    private void requestRegistration() {
        // The manager is created once and its listener is reset on each tap, so repeated taps
        // reuse the same manager.
        setupApiManager();

        boolean requested = apiManager.request(request);
        // When the manager refuses the request, no indicator has been shown yet, so only the
        // generic app error dialog appears.
        if (!requested) {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            return;
        }

        // ダイアログを表示
        this.showIndicator();
    }

    private void setupApiManager() {
        // getContext() is read only when the manager is first created.
        if (apiManager == null) {
            this.apiManager = new ApiManager(getContext());
        }
        this.apiManager.setListener(this);
    }

    private void saveSingupData(@NonNull UsersPostResponse response) {
        // The response must carry a token, since both the access and refresh tokens are saved
        // before any check.
        PreferencesManager preferencesManager = new PreferencesManager();
        preferencesManager.saveToken(response.getToken().getAccessToken());
        preferencesManager.saveRefreshToken(response.getToken().getRefreshToken());
        // The nickname and arcade data are saved only when me, profile and arcade are all present.
        // The prefecture id is also skipped when the arcade has no prefecture.
        if (response.getMe() == null || response.getMe().getProfile() == null || response.getMe().getProfile().getArcade() == null) {
            return;
        }
        preferencesManager.saveUserNickname(response.getMe().getProfile().getNickname());
        Arcade arcade = response.getMe().getProfile().getArcade();
        preferencesManager.saveArcadeId(arcade.getId());
        preferencesManager.saveArcadeName(arcade.getName());
        if (arcade.getPrefecture() != null) {
            preferencesManager.saveArcadePrefectureId(arcade.getPrefecture().getId());
        }
    }

    // API manager listener
    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // This is an identity comparison: callbacks for any other request on the shared manager,
        // or that arrive after this.request was cleared, are ignored.
        if (this.request != request) {
            return;
        }

        // Other response types skip the save and the navigation but still clear the held request
        // below.
        if (response instanceof UsersPostResponse) {
            UsersPostResponse response1 = (UsersPostResponse) response;

            // 返された値を保存
            saveSingupData(response1);

            // プッシュの登録
            PnoteDeviceRegistUtil.registDevice();

            // The indicator is dismissed before pageChange replaces this page with the completion
            // fragment, which receives the ID and password from the response account.
            dismissIndicator();

            // Plato IDと Passwordを持って完了画面を表示させる
            SignupCompFragment compFragment = SignupCompFragment.makeFragment(response1.getAccount().getPlatoId(),response1.getAccount().getPassword());

            this.pageChange(compFragment,IDTViewInfo.SHOW_TYPE_ROOT_VIEW,true);
        }

        // Clearing the request makes any repeated success callback for it fall through the
        // identity check above.
        this.request = null; // 処理済みのリクエストを破棄
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError apiError) {
        // The request is not cleared on failure, so tapping register again resends the same
        // request object.
        if (this.request != request) {
            return;
        }

        dismissIndicator();
        showErrorDialog(apiError);
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        if (this.request != request) {
            return;
        }

        // Same handling as an API error, but the dialog gets the numeric code instead of an
        // ApiError.
        dismissIndicator();
        showErrorDialog(errorCode);
    }
}
