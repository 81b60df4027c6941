/*
 * Collects the sign-up form (nickname, birthday, arcade, prefecture, sex, two numeric passwords
 * and a policy checkbox) and hands it to a confirmation screen as a UsersPostRequest. onCreateView
 * inflates the layout once, starts loading prefectures from the local database in initData, and
 * wires each field in initView. Every input change goes through updateConfirmButton, which enables
 * the confirm button only when checkInputValues passes. The birthday and prefecture come from
 * dialogs, and the arcade comes back from another screen through fragmentResultData. Typed text is
 * saved to fields in onPause and written back in onResume, so it survives leaving and returning to
 * the screen.
 */
package jp.co.calsazo.templateproject.ui.fragment.signup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.api.user.UsersPostRequest;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.db.DbManager;
import jp.co.calsazo.templateproject.manager.db.DbManagerListener;
import jp.co.calsazo.templateproject.manager.db.DbRequest;
import jp.co.calsazo.templateproject.manager.db.DbResponse;
import jp.co.calsazo.templateproject.manager.db.PrefecturesGetDbRequest;
import jp.co.calsazo.templateproject.manager.db.PrefecturesGetDbResponse;
import jp.co.calsazo.templateproject.model.data.Arcade;
import jp.co.calsazo.templateproject.model.data.Prefecture;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.ui.dialog.DatePickerDialog;
import jp.co.calsazo.templateproject.ui.dialog.ItemPickerDialog;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.arcade.SelectArcadeRegionFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.ProfileEditTextView;
import jp.co.calsazo.templateproject.ui.view.ProfileSelectSexBaseView;
import jp.co.calsazo.templateproject.ui.view.ProfileSelectSexView;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

/**
 * Also receives results from screens it opens; only the arcade selection is read from those
 * results.
 */
public class SignupFragment extends IDTBaseFragment implements IDTBaseFragmentDataListener {

    private final String TAG = SignupConfirmFragment.class.getSimpleName();

    /**
     * Pattern used both when a date is picked and when the saved birthday is restored, so the
     * field looks the same either way.
     */
    private static final String BIRTH_DAY_DISPLAY_FORMAT = "yyyy/MM/dd";
    /**
     * Tags that find an open dialog in the child fragment manager, so a second dialog of the same
     * kind is not shown.
     */
    private static final String DATE_PICKER_DIALOG = "date_picker_dialog";
    private static final String ADDRESS_PICKER_DIALOG = "address_picker_dialog";

    private View rootView;
    private ProfileEditTextView nicknameEditText;
    private ProfileEditTextView birthdayEditText;
    /**
     * Birthday as picked; the text field only displays it, and this value is what goes into the
     * request.
     */
    private Date birthDay;
    private ProfileEditTextView arcadeView;
    /**
     * Set only through fragmentResultData; while null, the confirm button stays disabled.
     */
    private Arcade selectedArcade;
    private ProfileEditTextView prefectureEditText;
    /**
     * Display names in the same order as prefectures, so an index chosen from the picker can be
     * used on both lists.
     */
    private List<String> prefectureNames;
    private List<Prefecture> prefectures;
    private Prefecture selectedPrefecture;
    private ProfileEditTextView passwordEditText;
    private ProfileEditTextView passwordConfirmEditText;
    private ProfileSelectSexView profileSelectSexView;
    private ProfileEditTextView privacyView;
    private ProfileEditTextView termsView;
    private CheckBox policyCheckBox;
    private Button confirmButton;

    public static SignupFragment makeFragment() {
        return new SignupFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is kept after the first inflation, so returning to this fragment reuses the
        // same widgets and state, and initData and initView do not run again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_signup, container, false);

        initData();
        initView(rootView);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies the typed text into fields before leaving; onResume writes it back through
        // setupData.
        takeTempData();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("会員管理_会員登録");
        // Also runs on the first resume, when the saved strings are still null; setText(null) on
        // an EditText leaves it empty.
        setupData();
    }

    private String nickName;
    private String password;
    private String passwordConfirm;

    /**
     * Only the free-text fields are copied; birthday, arcade and prefecture already live in fields
     * set by their pickers.
     */
    private void takeTempData() {
        nickName = nicknameEditText.getTextEditText();
        password = passwordEditText.getTextEditText();
        passwordConfirm = passwordConfirmEditText.getTextEditText();
    }

    private void setupData() {
        // 復元
        nicknameEditText.getEditText().setText(nickName);
        if (birthDay != null) {
            birthdayEditText.getEditText().setText(DateTimeUtil.formatDate(birthDay, BIRTH_DAY_DISPLAY_FORMAT));
        }
        if (selectedArcade != null) {
            arcadeView.getEditText().setText(selectedArcade.getName());
        }
        if (selectedPrefecture != null) {
            prefectureEditText.getEditText().setText(selectedPrefecture.getName());
        }
        passwordEditText.getEditText().setText(password);
        passwordConfirmEditText.getEditText().setText(passwordConfirm);
    }

    private void initView(View rootView) {
        setTitleBar((IDTTitleBar) rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_signup));

        nicknameEditText = (ProfileEditTextView) rootView.findViewById(R.id.nickname_edit_view);
        nicknameEditText.setTitle(R.string.signup_nickname);
        nicknameEditText.getEditText().setHint(R.string.signup_nickname_hint);
        // Line count and length limit come from integer resources, so both can be tuned without
        // code changes.
        nicknameEditText.getEditText().setMaxLines(getResources().getInteger(R.integer.nickname_max_lines));
        nicknameEditText.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.nickname_max_length))});
        // Every typed change re-runs the confirm-button check.
        nicknameEditText.getEditText().addTextChangedListener(textWatcher);
        nicknameEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);

        birthdayEditText = (ProfileEditTextView) rootView.findViewById(R.id.birthday_edit_view);
        birthdayEditText.setTitle(R.string.signup_birthday);
        birthdayEditText.getEditText().setHint(R.string.signup_birthday_hint);
        // The birthday cannot be typed and is set only from the date picker.
        birthdayEditText.setTextEditable(false);
        birthdayEditText.setRequireHidden(true);
        // Returning true consumes every touch, so the read-only field never takes focus or shows a
        // keyboard; the picker opens on ACTION_UP only, once per tap.
        birthdayEditText.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDatePicker();
                }
                return true;
            }
        });
        // The container gets the same action through onClickListener, so taps outside the inner
        // EditText also open the picker.
        birthdayEditText.setOnClickListener(onClickListener);

        arcadeView = (ProfileEditTextView) rootView.findViewById(R.id.arcade_edit_text);
        arcadeView.setTitle(R.string.signup_arcade);
        arcadeView.getAccessoryImageView().setVisibility(View.VISIBLE);
        arcadeView.setOnClickListener(onClickListener);
        arcadeView.setTextEditable(false);
        // The arcade field has the same touch behaviour, but it opens a separate screen instead of
        // a dialog.
        arcadeView.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showArcadeSelect();
                }
                return true;
            }
        });

        prefectureEditText = (ProfileEditTextView) rootView.findViewById(R.id.prefecture_edit_text);
        prefectureEditText.setTitle(R.string.signup_address);
        prefectureEditText.setCaption(R.string.signup_address_caption);
        prefectureEditText.getEditText().setHint(R.string.signup_address_hint);
        prefectureEditText.setTextEditable(false);
        // Birthday and prefecture hide the required marker, and checkInputValues does not check
        // them.
        prefectureEditText.setRequireHidden(true);
        prefectureEditText.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showAddressPicker();
                }
                return true;
            }
        });
        prefectureEditText.setOnClickListener(onClickListener);

        passwordEditText = (ProfileEditTextView) rootView.findViewById(R.id.password_edit_text);
        passwordEditText.setTitle(R.string.signup_pass);
        passwordEditText.setCaption(R.string.signup_pass_caption);
        passwordEditText.getEditText().setHint(R.string.signup_pass_hint);
        // Both password fields take digits only and show them masked.
        passwordEditText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordEditText.getEditText().setMaxLines(getResources().getInteger(R.integer.plato_password_max_lines));
        // The length filter caps input at the same resource value that checkInputValues demands
        // exactly, so a valid password is exactly that many digits.
        passwordEditText.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.plato_password_max_length))});
        passwordEditText.getEditText().addTextChangedListener(textWatcher);

        passwordConfirmEditText = (ProfileEditTextView) rootView.findViewById(R.id.password_confirm_edit_text);
        passwordConfirmEditText.setTitle(R.string.signup_pass);
        passwordConfirmEditText.setCaption(R.string.signup_pass_confirm_caption);
        passwordConfirmEditText.getEditText().setHint(R.string.signup_pass_confirm_hint);
        passwordConfirmEditText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordConfirmEditText.getEditText().setMaxLines(getResources().getInteger(R.integer.plato_password_max_lines));
        passwordConfirmEditText.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.plato_password_max_length))});
        passwordConfirmEditText.getEditText().addTextChangedListener(textWatcher);

        profileSelectSexView = (ProfileSelectSexView) rootView.findViewById(R.id.select_sex_view);
        // Picking or changing the sex option re-runs the confirm-button check.
        profileSelectSexView.setProfileSelectSexViewListener(new ProfileSelectSexBaseView.ProfileSelectSexViewListener() {
            @Override
            public void changeCheck(int position) {
                updateConfirmButton();
            }
        });

        privacyView = (ProfileEditTextView) rootView.findViewById(R.id.privacy_policy_cell);
        privacyView.setOnClickListener(onClickListener);
        privacyView.setTitle(R.string.signup_privacy_policy);
        privacyView.setRequireHidden(true);
        privacyView.getAccessoryImageView().setVisibility(View.VISIBLE);
        // Privacy and terms rows act only as links, so their text area is removed.
        privacyView.getEditText().setVisibility(View.GONE); // アロー上のテキストを隠す

        termsView = (ProfileEditTextView) rootView.findViewById(R.id.terms_cell);
        termsView.setOnClickListener(onClickListener);
        termsView.setTitle(R.string.signup_terms);
        termsView.setRequireHidden(true);
        termsView.getAccessoryImageView().setVisibility(View.VISIBLE);
        termsView.getEditText().setVisibility(View.GONE); // アロー上のテキストを隠す

        policyCheckBox = (CheckBox) rootView.findViewById(R.id.policy_check_box);
        policyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateConfirmButton();
            }
        });

        confirmButton = (Button) rootView.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(onClickListener);

        final View singupUsageGuideTextView = rootView.findViewById(R.id.singup_usage_guide_text_view);
        singupUsageGuideTextView.setOnClickListener(onClickListener);

        // Sets the starting state; with empty fields the button begins disabled.
        updateConfirmButton();
    }

    /**
     * One listener handles clicks for every tappable view here, chosen by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm_button:
                    // The button is enabled only once both passwords have full length; whether
                    // they match is checked here, and a mismatch shows an error dialog instead of
                    // moving on.
                    if (isMatchPass()) {
                        // selectedArcade is dereferenced without a check; the button can only be
                        // enabled when checkInputValues has seen it non-null. The prefecture is
                        // optional and is sent as -1L when none was picked.
                        UsersPostRequest apiRequest = new UsersPostRequest(
                                nicknameEditText.getEditText().getText().toString(),
                                birthDay,
                                passwordEditText.getEditText().getText().toString(),
                                selectedPrefecture != null ? selectedPrefecture.getId() : -1L,
                                profileSelectSexView.getApiRequestType(),
                                selectedArcade.getId(),
                                true,
                                true,
                                true);
                        // 入力確認へ
                        SignupConfirmFragment fragment =
                                SignupConfirmFragment.makeFragment(apiRequest, selectedPrefecture != null ? selectedPrefecture.getName() : null, selectedArcade.getName());
                        // The confirm screen gets the request plus display names, so it can show
                        // them without looking them up again.
                        pageChange(fragment, IDTViewInfo.SHOW_TYPE_VIEW, true);
                    } else {
                        // パスエラー
                        ErrorMessageManager.showErrorDialog(ErrorMessageManager.APP_ERROR_PASSWORD_MISS_MATCH, getChildFragmentManager(), null);
                    }
                    break;

                case R.id.privacy_policy_cell:
                    // プライバシーポリシー
                    pageChange(IDTPageUrlManager.makeUrl("privacy_policy"));
                    break;
                case R.id.terms_cell:
                    // 利用規約
                    pageChange(IDTPageUrlManager.makeUrl("terms"));
                    break;
                case R.id.birthday_edit_view:
                    // 生年月日
                    showDatePicker();
                    break;
                case R.id.prefecture_edit_text:
                    // お住まい
                    showAddressPicker();
                    break;
                case R.id.singup_usage_guide_text_view:
                    // Each link target is built from a page key by IDTPageUrlManager.
                    pageChange(IDTPageUrlManager.makeUrl("signup_usage_guide"));
                    break;
                case R.id.arcade_edit_text:
                    showArcadeSelect();
                    break;
            }
        }
    };

    /**
     * Skips the database query when prefectures is already loaded; prefectureNames is created up
     * front so the picker always gets a list, which may still be empty.
     */
    private void initData() {

        if (prefectureNames == null) {
            prefectureNames = new ArrayList<>();
        }

        if (prefectures == null) {

            DbManager db = new DbManager(getContext());
            db.setListener(new DbManagerListener() {
                @Override
                public void finishedRequest(DbRequest request, DbResponse response) {
                    // Responds only to a prefecture result, and rebuilds the names in the same
                    // order as the Prefecture list so their indexes line up.
                    if (request instanceof PrefecturesGetDbRequest && response instanceof PrefecturesGetDbResponse) {
                        prefectures = ((PrefecturesGetDbResponse) response).getPrefectures();

                        prefectureNames.clear();
                        for (Prefecture prefecture : prefectures) {
                            prefectureNames.add(prefecture.getName());
                        }
                    }
                }

                @Override
                public void failedRequest(DbRequest request) {
                    // On failure the lists stay as they were, so the picker shows no choices.
                    showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
                }
            });

            db.request(new PrefecturesGetDbRequest());
        }
    }

    // 生年月日入力
    private void showDatePicker() {

        // fragmentがすでに生成されているときは実行しない
        if (getChildFragmentManager().findFragmentByTag(DATE_PICKER_DIALOG) == null) {

            // A new dialog is built for each opening and starts on the saved birthday when there
            // is one.
            DatePickerDialog datePickerDialog = new DatePickerDialog();

            if (birthDay != null) {
                datePickerDialog.setDefaultDate(birthDay);
            }

            datePickerDialog.setDatePickerDialogListener(new DatePickerDialog.DatePickerDialogListener() {

                @Override
                public void onSelectedDate(Date date) {
                    // A null date clears birthDay but leaves the old text on screen.
                    birthDay = date;
                    if (date != null) {
                        birthdayEditText.getEditText().setText(DateTimeUtil.formatDate(birthDay, BIRTH_DAY_DISPLAY_FORMAT));
                    }
                    updateConfirmButton();
                }

                @Override
                public void onCanceled() {

                }
            });

            datePickerDialog.show(getChildFragmentManager(), DATE_PICKER_DIALOG);
        }
    }

    // 住所入力
    private void showAddressPicker() {

        // fragmentがすでに生成されているときは実行しない
        if (getChildFragmentManager().findFragmentByTag(ADDRESS_PICKER_DIALOG) == null) {

            ItemPickerDialog itemPickerDialog = new ItemPickerDialog();
            // The names list may still be empty if the database has not answered yet.
            itemPickerDialog.setItems(prefectureNames);
            if (selectedPrefecture != null) {
                itemPickerDialog.setDefaultItem(selectedPrefecture.getName());
            }
            itemPickerDialog.setItemPickerDialogListener(new ItemPickerDialog.ItemPickerDialogListener() {
                @Override
                public void onSelectedItemIndex(int index) {
                    // With an empty list, any index fails this check and nothing is selected; a
                    // valid index picks the name and the Prefecture at the same position.
                    if (index < prefectureNames.size()) {
                        String item = prefectureNames.get(index);
                        selectedPrefecture = prefectures.get(index);
                        prefectureEditText.getEditText().setText(item);
                        updateConfirmButton();
                    }
                }

                @Override
                public void onCanceled() {

                }
            });

            itemPickerDialog.show(getChildFragmentManager(), ADDRESS_PICKER_DIALOG);
        }
    }

    /**
     * 登録ボタン有効状態更新
     */
    private void updateConfirmButton() {

        IDTDebugLog.d(TAG, "");

        // Guards against calls that arrive before initView has assigned the button.
        if (confirmButton != null) {
            confirmButton.setEnabled(checkInputValues());
        }
    }

    /**
     * Shared by the nickname and both password fields; only afterTextChanged does anything.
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
            updateConfirmButton();
        }
    };

    /**
     * Checks are joined with && and stop at the first failure. Birthday and prefecture are not
     * required. Each password must be exactly the configured maximum length, so any shorter entry
     * keeps the button disabled.
     */
    private boolean checkInputValues() {

        // ・ニックネームは入力済みか
        // ・性別が選択されているか
        // ・選択済みアーケードが登録されているか
        // ・ログインパスワードは最大文字数で入力されているか
        // ・ログインパスワード（確認用）は最大文字数で入力されているか
        // ・ポリシーへの同意をチェックしてもらったか
        boolean checkResult = nicknameEditText.hasText() &&
                profileSelectSexView.getSelectedType() != ProfileSelectSexBaseView.SEX_TYPE_UNKNOWN &&
                selectedArcade != null &&
                passwordEditText.hasText() &&
                passwordEditText.getEditText().getText().length() == getResources().getInteger(R.integer.plato_password_max_length) &&
                passwordConfirmEditText.hasText() &&
                passwordConfirmEditText.getEditText().getText().length() == getResources().getInteger(R.integer.plato_password_max_length) &&
                policyCheckBox.isChecked();

        return checkResult;
    }

    private void showArcadeSelect() {
        // The region screen is opened with a "signup" query; the chosen arcade comes back through
        // fragmentResultData.
        pageChange(IDTPageUrlManager.makeUrl("select_arcade_region", SelectArcadeRegionFragment.makeQuery("signup")));
    }

    /**
     * Unlike checkInputValues, this only compares the two texts; an empty value in either field
     * counts as a mismatch.
     */
    private boolean isMatchPass() {
        // パスワードの入力が完了しているか
        if (!passwordEditText.hasText() || !passwordConfirmEditText.hasText()) {
            return false;
        }

        return passwordEditText.getEditText().getText().toString().equals(passwordConfirmEditText.getEditText().getText().toString());
    }

    /**
     * Shows the arcade name and hides the arrow when one is chosen, and clears the name and shows
     * the arrow when none is.
     */
    private void updateArcadeView() {
        if (selectedArcade != null) {
            arcadeView.getEditText().setText(selectedArcade.getName());
            arcadeView.getAccessoryImageView().setVisibility(View.GONE);
        } else {
            arcadeView.getEditText().setText(null);
            arcadeView.getAccessoryImageView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fragmentResultData(IDTBaseFragment fromFragment, Map<String, ?> data) {
        IDTDebugLog.d(TAG, "data: " + data);
        IDTDebugLog.d(TAG, "fromFragment: " + fromFragment);
        if (data != null) {
            final String key_arcade = "SELECTED_ARCADE_DATA";

            // The instanceof check also rejects a missing key or a null value, so an unrelated
            // result leaves the current arcade unchanged.
            if (data.get(key_arcade) instanceof Arcade) {
                selectedArcade = (Arcade) data.get(key_arcade);
                updateArcadeView();
            }
        }
    }
}
