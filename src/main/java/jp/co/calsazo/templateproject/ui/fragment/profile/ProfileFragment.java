/*
 * Shows and edits the signed-in user's profile. On the first view creation it loads the user with
 * a get request and loads prefecture names from the local database, then copies the response into
 * an EditProfile working copy and binds that copy to the row views. Every edit writes into the
 * working copy, whether from text, switches, pickers or results returned through
 * fragmentResultData by the element, game, character and arcade selection screens, and setDataToUi
 * redraws from it on each resume. The save button checks nickname and arcade and sends a put
 * request built from the copy, and the stored get and put request objects let the shared API
 * callbacks tell responses apart. After a save, the from_view_id query value decides whether the
 * screen moves to the main page or returns a result to the previous screen.
 */
package jp.co.calsazo.templateproject.ui.fragment.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.user.MeGetRequest;
import jp.co.calsazo.templateproject.http.api.user.MeGetResponse;
import jp.co.calsazo.templateproject.http.api.user.MePutRequest;
import jp.co.calsazo.templateproject.http.api.user.MePutResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.manager.db.DbManager;
import jp.co.calsazo.templateproject.manager.db.DbManagerListener;
import jp.co.calsazo.templateproject.manager.db.DbRequest;
import jp.co.calsazo.templateproject.manager.db.DbResponse;
import jp.co.calsazo.templateproject.manager.db.PrefecturesGetDbRequest;
import jp.co.calsazo.templateproject.manager.db.PrefecturesGetDbResponse;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Arcade;
import jp.co.calsazo.templateproject.model.data.Character;
import jp.co.calsazo.templateproject.model.data.Element;
import jp.co.calsazo.templateproject.model.data.Game;
import jp.co.calsazo.templateproject.model.data.Me;
import jp.co.calsazo.templateproject.model.data.NoticeReceiveStatus;
import jp.co.calsazo.templateproject.model.data.Prefecture;
import jp.co.calsazo.templateproject.model.data.Profile;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.dialog.DatePickerDialog;
import jp.co.calsazo.templateproject.ui.dialog.ItemPickerDialog;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.SelectArcadeRegionFragment;
import jp.co.calsazo.templateproject.ui.fragment.arcade.SelectArcadesFragment;
import jp.co.calsazo.templateproject.ui.view.EditMyCharacterView;
import jp.co.calsazo.templateproject.ui.view.EditMyGameView;
import jp.co.calsazo.templateproject.ui.view.EditMyItemView;
import jp.co.calsazo.templateproject.ui.view.EditProfileEditTextView;
import jp.co.calsazo.templateproject.ui.view.EditProfileSelectSex;
import jp.co.calsazo.templateproject.ui.view.EditProfileSetItemTextNoteView;
import jp.co.calsazo.templateproject.ui.view.EditProfileSetItemTextView;
import jp.co.calsazo.templateproject.ui.view.EditProfileSwitchView;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.ProfileSelectSexBaseView;
import jp.co.calsazo.templateproject.ui.view.ProfileTopView;
import jp.co.calsazo.templateproject.util.DateTimeUtil;
import jp.co.calsazo.templateproject.util.LoginStatusUtil;

/**
 * プロフィール画面
 */

public class ProfileFragment extends ScrollBaseFragment implements ApiManagerListener, IDTBaseFragmentDataListener {

    /**
     * Key of the result map passed to setResultData after a successful save; its value is always
     * Boolean true.
     */
    public static final String DATA_KEY_RESULT = "ProfileFragment_result";
    private static final String TAG = ProfileFragment.class.getSimpleName();

    private static final String BIRTH_DAY_DISPLAY_FORMAT = "yyyy/MM/dd";
    /**
     * Tags under which the dialogs are added to the child fragment manager; the show methods look
     * them up first, so a second tap while a dialog is open does nothing.
     */
    private static final String DATE_PICKER_DIALOG = "Profile_DATE_PICKER_DIALOG";
    private static final String PREFECTURE_DIALOG_TAG = "Profile_PREFECTURE_DIALOG_TAG";


    /**
     * Inflated once and kept, so later onCreateView calls return the same view tree without
     * repeating setup or loading.
     */
    private View rootView;

    private ProfileTopView profileTopView;
    private EditProfileEditTextView nickNameView;
    private EditProfileSetItemTextNoteView birthdayView;
    private EditProfileSetItemTextView prefectureView;
    private EditProfileSelectSex selectSexView;
    private EditProfileSetItemTextView arcadeView;
    private EditMyGameView editMyGameView;
    private EditMyCharacterView editMyCharacterView;
    private EditProfileSwitchView newSwitchView;
    private EditProfileSwitchView conventionSwitchView;
    private EditProfileSwitchView pushSwitchView;

    /**
     * Created lazily and shared by the get and the put request; each request call registers this
     * fragment as its listener again.
     */
    private ApiManager apiManager;
    /**
     * Hold the in-flight requests; the callbacks compare the incoming request to these by identity
     * and set the matching one back to null when it finishes, so responses to any other request
     * are ignored.
     */
    private MeGetRequest meGetRequest;
    private MePutRequest mePutRequest;

    /**
     * Working copy of the profile being edited; null until the get request succeeds, which is why
     * every listener checks for null before writing to it.
     */
    private EditProfile editProfile;

    /**
     * Filled by the database callback; prefectureNames[i] is the name of prefectures.get(i), so an
     * index chosen in the picker maps straight back to a Prefecture.
     */
    private List<Prefecture> prefectures;

    private String[] prefectureNames;

    /**
     * Value of the from_view_id query parameter; "splash" hides the title bar's left button, and
     * "splash" or "login" send the user to the main page after saving instead of going back.
     */
    private String fromViewId;

    // 選択ゲーム、キャラクターのインデックス(仮)
    private int tempIndex = -1;

    /**
     * お気に入りのゲーム・キャラクターを選択時の処理
     */
    private EditMyItemView.EditMyItemViewListener editMyItemViewListener = new EditMyItemView.EditMyItemViewListener() {
        @Override
        public void tappedItemIndex(EditMyItemView view, int index) {
            // Remembers which slot was tapped; fragmentResultData stores the selected game or
            // character under this key and then resets it to -1.
            tempIndex = index;
            // タップされたのはゲーム？キャラクター？
            if (view instanceof EditMyGameView) {
                // Any view that is not an EditMyGameView is taken to be the character list, since
                // only these two views get this listener.
                showSelectGame();
            } else {
                showSelectCharacter();
            }
        }
    };

    /**
     * Switch listeners copy the new state into the working copy; changes made before the profile
     * has loaded are dropped.
     */
    private CompoundButton.OnCheckedChangeListener newOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (editProfile != null) {
                editProfile.receivedNews = isChecked;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener conventionOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (editProfile != null) {
                editProfile.receivedConvention = isChecked;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener pushOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning push on while notifications are off at the system level opens a dialog.
            // receivedPush is set when the user opens the settings, or in the else branch.
            if (isChecked && !areNotificationsEnabled()) {
                // The settings button opens the system settings page for the app and records the
                // choice, while the close button and a cancel both turn the switch back off.
                MessageManager.showMessageDialog(R.string.message_title_profile_push_status_change
                        , R.string.message_profile_push_status_change
                        , R.string.profile_push_dialog_setting
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (editProfile != null) {
                                    // Set before leaving the app, so the flag is kept while
                                    // notifications are still off; on return, setDataToUi shows
                                    // the switch on only if notifications were enabled in
                                    // settings.
                                    editProfile.receivedPush = true;
                                }
                                // This action string is the standard application-details settings
                                // action; the package: URI tells settings which app's page to
                                // open.
                                Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                i.setData(Uri.parse("package:com.example.app"));
                                startActivity(i);
                            }
                        }
                        , R.string.profile_push_dialog_close
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // If the switch view passes this change on to its listener, the
                                // listener runs again with isChecked false, reaches the else
                                // branch and clears receivedPush.
                                pushSwitchView.setChecked(false);
                            }
                        }
                        , new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pushSwitchView.setChecked(false);
                            }
                        }
                        , getChildFragmentManager()
                        , null);
            } else {
                if (editProfile != null) {
                    editProfile.receivedPush = isChecked;
                }
            }
        }
    };

    /**
     * Builds the fragment from a page URL query; only from_view_id is read from it.
     */
    public static ProfileFragment makeFragment(Uri query) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setQueryParam(query);
        return fragment;
    }

    /**
     * Counterpart of setQueryParam: builds the query map carrying the caller's view id, or null
     * when there is none; for example makeQuery("login") gives {from_view_id=login}.
     */
    public static Map<String, String> makeQuery(String viewId) {
        if (viewId != null) {
            Map<String, String> query = new HashMap<>();
            query.put("from_view_id", viewId);

            return query;
        } else {
            return null;
        }
    }

    /**
     * A null query leaves fromViewId null, which counts as neither splash nor login.
     */
    private void setQueryParam(Uri query) {
        if (query != null) {
            fromViewId = query.getQueryParameter("from_view_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup, the profile request and the prefecture load run only on the first call; later
        // calls reuse the cached view, so edits held in editProfile survive trips to the selection
        // screens.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_profile, container, false);
            initView(rootView);

            getProfile();

            setPrefectureNames();
        }

        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("プロフィール");
        // Redraws every row from the working copy, which is how the push switch picks up a
        // notification setting changed while away; before the first response editProfile is null
        // and this returns at once.
        setDataToUi();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the soft keyboard that the nickname field may have opened once the screen leaves
        // the foreground.
        hideKeyboard();
    }

    /**
     * Loads prefectures through DbManager; prefectures and prefectureNames stay null until
     * finishedRequest runs, and a failure leaves them null.
     */
    private void setPrefectureNames() {
        DbManager dbManager = new DbManager(getContext());
        dbManager.setListener(new DbManagerListener() {
            @Override
            public void finishedRequest(DbRequest request, DbResponse response) {
                if (response instanceof PrefecturesGetDbResponse) {
                    prefectures = ((PrefecturesGetDbResponse)response).getPrefectures();
                    // Names are copied in list order so that array positions match list positions.
                    prefectureNames = new String[prefectures.size()];
                    for (int i = 0; i < prefectures.size(); i++) {
                        prefectureNames[i] = prefectures.get(i).getName();
                    }
                }
            }

            @Override
            public void failedRequest(DbRequest request) {
                // do nothing
            }
        });

        // The request goes out after the listener is set, so its result reaches the callback
        // above.
        dbManager.request(new PrefecturesGetDbRequest());
    }

    /**
     * Creates the Save text button and places it in the title bar's right slot; it checks the
     * working copy before calling saveProfile.
     */
    private void initRightButton(@NonNull Context context) {
        TextView rightButton = new TextView(context);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rightButton.setText(R.string.profile_right_bar_button_save);
        rightButton.setTextColor(ContextCompat.getColor(context, R.color.textBlue));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero means no error. A missing nickname and a missing arcade together get their
                // own combined code; for example, an empty nickname with an arcade set gives
                // APP_ERROR_NICKNAME_NULL.
                int errorCode = 0;
                // 保存時、ニックネームと店舗は入力必須。それ以外は任意
                if (editProfile == null) {
                    // A missing working copy means the profile never loaded, so the save is
                    // refused.
                    errorCode = ErrorMessageManager.APP_ERROR_OTHERS;
                } else if (editProfile.nickName == null || editProfile.nickName.length() <= 0) {
                    if (editProfile.arcade == null) {
                        errorCode = ErrorMessageManager.APP_ERROR_NICKNAME_ARCADE_NULL;
                    } else {
                        errorCode = ErrorMessageManager.APP_ERROR_NICKNAME_NULL;
                    }
                } else if (editProfile.arcade == null) {
                    errorCode = ErrorMessageManager.APP_ERROR_MY_ARCADE_NULL;
                }

                // Any code above zero blocks the save and shows the matching dialog.
                if (errorCode > 0) {
                    showErrorDialog(errorCode);
                } else {
                    saveProfile();
                }
            }
        });

        if (getTitleBar() != null) {
            getTitleBar().setRightItem(rightButton);
        }
    }

    /**
     * Finds each row view, sets its title and wires clicks and changes to the pickers or to the
     * working copy. It runs before any data arrives, so every listener guards against editProfile
     * being null.
     */
    private void initView(@NonNull View rootView) {
        setTitleBar((IDTTitleBar)rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_profile));

        profileTopView = (ProfileTopView)rootView.findViewById(R.id.profile_top_view);
        profileTopView.setListener(new ProfileTopView.ProfileTopViewListener() {
            @Override
            public void clickedElement() {
                showSelectElement();
            }
        });

        nickNameView = (EditProfileEditTextView)rootView.findViewById(R.id.nickname_edit_view);
        nickNameView.setTitle(R.string.signup_nickname);
        nickNameView.setHint(R.string.signup_nickname_hint);

        // Caps the nickname at the length in the nickname_max_length resource.
        nickNameView.getEditText().setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.nickname_max_length))
        });

        nickNameView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editProfile != null) {
                    // Every keystroke, and each setText from setDataToUi, copies the full text
                    // into the working copy; an empty field stores an empty string, which the save
                    // check rejects just as it rejects null.
                    editProfile.nickName = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

        birthdayView = (EditProfileSetItemTextNoteView)rootView.findViewById(R.id.birthday_select_view);
        birthdayView.setTitle(R.string.signup_birthday);
        // 生年月日は変更できない旨を表示
        birthdayView.setNote(R.string.profile_note_not_change);
        // Only reachable while the row is visible, and initBirthdayView shows the row only when
        // the server has no birth date.
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        prefectureView = (EditProfileSetItemTextView)rootView.findViewById(R.id.prefecture_select_view);
        prefectureView.setTitle(R.string.signup_address);
        prefectureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrefectureSelectDialog();
            }
        });

        selectSexView = (EditProfileSelectSex)rootView.findViewById(R.id.select_sex_view);

        arcadeView = (EditProfileSetItemTextView)rootView.findViewById(R.id.arcade_select_view);
        arcadeView.setTitle(R.string.signup_arcade);
        arcadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectArcade();
            }
        });

        editMyGameView = (EditMyGameView)rootView.findViewById(R.id.edit_my_game_view);
        // ゲームのリスナーを設定
        editMyGameView.setListener(editMyItemViewListener);

        editMyCharacterView = (EditMyCharacterView)rootView.findViewById(R.id.edit_my_character_view);
        // キャラクターのリスナーを設定
        editMyCharacterView.setListener(editMyItemViewListener);

        newSwitchView = (EditProfileSwitchView)rootView.findViewById(R.id.new_switch_view);
        newSwitchView.setTitle(R.string.profile_new);
        newSwitchView.setOnCheckedChangeListener(newOnCheckedChangeListener);

        conventionSwitchView = (EditProfileSwitchView)rootView.findViewById(R.id.convention_switch_view);
        conventionSwitchView.setTitle(R.string.profile_convention);
        conventionSwitchView.setOnCheckedChangeListener(conventionOnCheckedChangeListener);

        pushSwitchView = (EditProfileSwitchView)rootView.findViewById(R.id.push_switch_view);
        pushSwitchView.setTitle(R.string.profile_push);
        pushSwitchView.setOnCheckedChangeListener(pushOnCheckedChangeListener);

        // タイトルバー右の保存ボタンを設定
        initRightButton(rootView.getContext());

        NestedScrollView scrollView = (NestedScrollView)rootView.findViewById(R.id.scroll_view);
        scrollView.setOnTouchListener(this);

        // Adds an empty spacer at the bottom of the scroll content, as tall as MainActivity's menu
        // button, so the last rows can scroll clear of it. The height is read once here, so a
        // button that has not been laid out yet gives a spacer of zero height.
        if (getActivity() instanceof MainActivity) {
            View menuAdjustView = new View(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((MainActivity)getActivity()).getMenuButton().getHeight());
            LinearLayout scrollLayout = (LinearLayout)rootView.findViewById(R.id.scroll_layout);
            menuAdjustView.setLayoutParams(layoutParams);
            scrollLayout.addView(menuAdjustView);
        }

        // スプラッシュからの呼び出し時は、左ボタンを非表示にする
        getTitleBar().setLeftItemHidden("splash".equals(fromViewId));
    }

    /**
     * Replaces the working copy with a fresh one built from the server data, discarding unsaved
     * edits, then draws it.
     */
    private void setData(Me me) {
        editProfile = new EditProfile(me);

        setDataToUi();
    }

    /**
     * Hides the birthday row once the server holds a birth date, so a birth date can only be set
     * while it is still missing.
     */
    private void initBirthdayView(Me me) {
        if (me != null && me.getProfile() != null && me.getProfile().getBirthDate() != null) {
            birthdayView.setVisibility(View.GONE);
        } else {
            birthdayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pushes every field of the working copy into its view. Setting the nickname text and the
     * switch states can call back into the listeners above, which write the same values back.
     */
    private void setDataToUi() {
        if (editProfile == null) {
            return;
        }

        profileTopView.setBackground(editProfile.getBackground());
        profileTopView.setIcon(editProfile.getIcon());
        profileTopView.setEmblem(editProfile.getEmblem());
        nickNameView.setText(editProfile.nickName);

        if (editProfile.birthDate != null) {
            birthdayView.setSelected(true);
            // nullでないときはテキストを生成
            birthdayView.setText(DateTimeUtil.formatDate(editProfile.birthDate, BIRTH_DAY_DISPLAY_FORMAT));
        } else {
            birthdayView.setSelected(false);
            birthdayView.setText(null);
        }

        if (editProfile.prefecture != null) {
            prefectureView.setSelected(true);
            prefectureView.setText(editProfile.prefecture.getName());
        } else {
            prefectureView.setSelected(false);
            prefectureView.setText(null);
        }

        if (editProfile.arcade != null) {
            arcadeView.setSelected(true);
            arcadeView.setText(editProfile.arcade.getName());
        } else {
            arcadeView.setSelected(false);
            arcadeView.setText(null);
        }

        // The stored sex comes from the view's API value rather than from the callback argument,
        // so it always matches the view's encoding.
        selectSexView.setSelect(ProfileSelectSexBaseView.convertSexType(editProfile.sex));
        selectSexView.setProfileSelectSexViewListener(new ProfileSelectSexBaseView.ProfileSelectSexViewListener() {
            @Override
            public void changeCheck(int sex) {
                if (editProfile != null) {
                    editProfile.sex = selectSexView.getApiRequestType();
                }
            }
        });

        // ゲームのセット
        editMyGameView.setGames(editProfile.games);
        editMyCharacterView.setCharacters(editProfile.characters);

        newSwitchView.setChecked(editProfile.receivedNews);
        conventionSwitchView.setChecked(editProfile.receivedConvention);
        // Shown on only when system notifications are enabled and the user's flag is set; with
        // notifications off, the switch shows off even if receivedPush is true.
        pushSwitchView.setChecked(areNotificationsEnabled() && editProfile.receivedPush);
    }

    /**
     * Returns false when the fragment has no context; otherwise asks NotificationManagerCompat
     * whether the app may show notifications.
     */
    private boolean areNotificationsEnabled() {
        boolean isEnabled = false;
        Context context = getContext();
        if (context != null) {
            isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
            IDTDebugLog.d(TAG, "notification: " + isEnabled);
        }

        return isEnabled;
    }

    /**
     * Opens the date picker preset to the current birth date, if there is one, and writes the
     * chosen date into the working copy and the row.
     */
    private void showDatePicker() {
        if (getChildFragmentManager().findFragmentByTag(DATE_PICKER_DIALOG) != null) {
            return;
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog();
        if (editProfile != null && editProfile.birthDate != null) {
            datePickerDialog.setDefaultDate(editProfile.birthDate);
        }

        datePickerDialog.setDatePickerDialogListener(new DatePickerDialog.DatePickerDialogListener() {
            @Override
            public void onSelectedDate(Date date) {
                if (editProfile != null) {
                    editProfile.birthDate = date;
                }
                // A null date still clears birthDate above but leaves the row text unchanged.
                if (date != null) {
                    birthdayView.setText(DateTimeUtil.formatDate(date, BIRTH_DAY_DISPLAY_FORMAT));
                    birthdayView.setSelected(true);
                }
            }

            @Override
            public void onCanceled() {
                // do nothing
            }
        });

        datePickerDialog.show(getChildFragmentManager(), DATE_PICKER_DIALOG);
    }

    /**
     * Lists prefectureNames in the picker and, when the profile already has a prefecture,
     * preselects it by name.
     */
    private void showPrefectureSelectDialog() {
        if (getChildFragmentManager().findFragmentByTag(PREFECTURE_DIALOG_TAG) != null) {
            return;
        }

        ItemPickerDialog itemPickerDialog = new ItemPickerDialog();

        itemPickerDialog.setItems(prefectureNames);
        // 編集時に読み込み、prefectureを持っているならそれを選択した状態にする
        if (editProfile != null) {
            Prefecture prefecture = editProfile.getPrefecture();
            if (prefecture != null) {
                itemPickerDialog.setDefaultItem(prefecture.getName());
            }
        }

        itemPickerDialog.setItemPickerDialogListener(new ItemPickerDialog.ItemPickerDialogListener() {
            @Override
            public void onSelectedItemIndex(int index) {
                // The bound check guards against an index beyond the loaded list; the index refers
                // to prefectures because prefectureNames was built from it in the same order.
                if (index < prefectures.size()) {
                    if (editProfile != null) {
                        editProfile.prefecture = prefectures.get(index);
                    }
                    prefectureView.setText(prefectures.get(index).getName());
                    prefectureView.setSelected(true);
                }
            }

            @Override
            public void onCanceled() {
                // do nothing
            }
        });

        itemPickerDialog.show(getChildFragmentManager(), PREFECTURE_DIALOG_TAG);
    }

    /**
     * エレメント選択画面へ
     */
    private void showSelectElement() {
        // Passes the whole working copy to ElementFragment.makeQuery; the chosen icon, emblem and
        // background come back through fragmentResultData.
        pageChange(IDTPageUrlManager.makeUrl("element_icon", ElementFragment.makeQuery(this.editProfile)));
    }

    private void showSelectGame() {
        // Sends the current game ids in slot order, so the category screen knows what is already
        // chosen; tempIndex, set by the tap, says which slot the result fills.
        pageChange(IDTPageUrlManager.makeUrl("select_game_category"
                , SelectGameCategoryFragment.makeQuery(editProfile != null ? editProfile.makeGameIds() : null)));
    }

    private void showSelectCharacter() {
        pageChange(IDTPageUrlManager.makeUrl("select_character_category"
                , SelectCharacterCategoryFragment.makeQuery(editProfile != null ? editProfile.makeCharacterIds() : null)));
    }

    private void showSelectArcade() {
        // Marks the arcade flow as started from "profile"; the chosen arcade comes back from
        // SelectArcadesFragment.
        pageChange(IDTPageUrlManager.makeUrl("select_arcade_region", SelectArcadeRegionFragment.makeQuery("profile")));
    }

    /**
     * Cancels any earlier get still in flight, so only the newest request can match meGetRequest
     * in the callbacks. If the manager refuses the request, an error dialog appears instead of the
     * indicator.
     */
    private void getProfile() {
        if (this.apiManager == null) {
            this.apiManager = new ApiManager(getContext());
        }

        if (this.meGetRequest != null) {
            this.apiManager.cancel(this.meGetRequest);
        }

        this.meGetRequest = new MeGetRequest();
        this.apiManager.setListener(this);
        if (this.apiManager.request(this.meGetRequest)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            this.meGetRequest = null;
        }
    }

    /**
     * makeMePutRequest returns null when the icon, background, nickname or arcade is missing; the
     * save button has already checked the nickname and arcade.
     */
    private void saveProfile() {
        mePutRequest = editProfile.makeMePutRequest();
        if (this.apiManager == null) {
            this.apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
        // A refused request clears mePutRequest so that no later callback can match it.
        if (apiManager.request(mePutRequest)) {
            showIndicator();
        } else {
            mePutRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // Requests are matched by identity against the stored fields, and the matching field is
        // cleared at the end so a repeated callback is ignored.
        if (request == meGetRequest) {
            dismissIndicator();
            if (response instanceof MeGetResponse) {
                MeGetResponse meGetResponse = (MeGetResponse)response;
                // The birthday row's visibility is decided from the raw server data before the
                // working copy is built.
                initBirthdayView(meGetResponse.getMe());

                setData(meGetResponse.getMe());
            }
            meGetRequest = null;
        } else if (request == mePutRequest) {

            if (response instanceof MePutResponse) {
                MePutResponse mePutResponse = (MePutResponse)response;
                Me me = mePutResponse.getMe();
                if (me != null) {
                    // 更新されたProfileを保存
                    LoginStatusUtil.saveProfile(me.getProfile());
                }
            }

            // The indicator is dismissed only after the updated profile has been stored locally.
            dismissIndicator();
            mePutRequest = null;

            // Splash or Login の呼び出しの場合
            if ("splash".equals(fromViewId) || "login".equals(fromViewId)) {
                pageChange(IDTPageUrlManager.makeUrl("main"));
            } else {
                // result dataの設定
                Map<String,Object> result = new HashMap<>();
                // The previous screen receives {ProfileFragment_result=true} before goBack leaves
                // this one.
                result.put(ProfileFragment.DATA_KEY_RESULT, true);

                setResultData(result);
                goBack();
            }
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError error) {
        // Server-reported errors show a dialog built from the ApiError, and the matching stored
        // request is cleared so the user can try again.
        if (request == meGetRequest || request == mePutRequest) {
            dismissIndicator();

            showErrorDialog(error);
            if (request == mePutRequest) {
                this.mePutRequest = null;
            } else {
                this.meGetRequest = null;
            }
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        if (request == meGetRequest || request == mePutRequest) {
            dismissIndicator();

            // When toLogout returns true no dialog is shown; every other code gets a dialog.
            if (!toLogout(errorCode)) {
                showErrorDialog(errorCode);
            }

            if (request == mePutRequest) {
                this.mePutRequest = null;
            } else {
                this.meGetRequest = null;
            }
        }
    }

    /**
     * Receives results from the selection screens opened above, each under a fixed key string. A
     * value of the wrong type, a missing working copy or a tempIndex below zero leaves the profile
     * unchanged.
     */
    @Override
    public void fragmentResultData(IDTBaseFragment fragment, Map<String, ?> resultData) {
        if (resultData != null) {
            if (fragment instanceof SelectArcadesFragment) {
                Object object = resultData.get("SELECTED_ARCADE_DATA");
                if (object instanceof Arcade && editProfile != null) {
                    editProfile.arcade = (Arcade) object;
                    arcadeView.setText(editProfile.arcade.getName());
                }
            } else if (fragment instanceof SelectGameCategoryFragment) {
                Object object = resultData.get("SelectGameCategoryFragment_game_category_info_key");

                // put replaces the game in the tapped slot or adds a new one; for example, slots
                // {0,1} with tempIndex 2 become {0,1,2}.
                if (object instanceof Game && editProfile != null && editProfile.games != null && tempIndex >= 0) {
                    editProfile.games.put(tempIndex, (Game) object);
                    editMyGameView.setGames(editProfile.games);
                }
                // Cleared even when nothing was applied, so a later result that arrives without a
                // fresh tap is ignored.
                tempIndex = -1;
            } else if (fragment instanceof SelectGameFragment) {
                // SelectGameFragment returns its game under a different key but fills the same
                // slot as the category screen.
                Object object = resultData.get("SelectGameFragment_game_info_key");

                if (object instanceof Game && editProfile != null && editProfile.games != null && tempIndex >= 0) {
                    editProfile.games.put(tempIndex, (Game) object);
                    editMyGameView.setGames(editProfile.games);
                }
                tempIndex = -1;
            } else if (fragment instanceof SelectCharacterFragment) {
                Object object = resultData.get("SelectItemBaseFragment_character_info_key");

                if (object instanceof Character && editProfile != null && editProfile.characters != null && tempIndex >= 0) {
                    editProfile.characters.put(tempIndex, (Character) object);
                    editMyCharacterView.setCharacters(editProfile.characters);
                }
                tempIndex = -1;
            } else if (fragment instanceof  ElementFragment) {
                setElementFromElementFragment(resultData);
            }
        }
    }

    /**
     * Each of the three keys is optional; only Element values replace the current choice and
     * redraw that part of the header.
     */
    private void setElementFromElementFragment(@NonNull Map<String, ?> resultData) {
        if (this.editProfile == null) {
            return;
        }
        Object icon = resultData.get("ElementFragment_icon");
        if (icon instanceof Element) {
            this.editProfile.icon = (Element)icon;
            this.profileTopView.setIcon(this.editProfile.icon);
        }

        Object emblem = resultData.get("ElementFragment_emblem");
        if (emblem instanceof Element) {
            this.editProfile.emblem = (Element)emblem;
            this.profileTopView.setEmblem(this.editProfile.emblem);
        }

        Object background = resultData.get("ElementFragment_background");
        if (background instanceof Element) {
            this.editProfile.background = (Element)background;
            this.profileTopView.setBackground(this.editProfile.background);
        }
    }

    /**
     * Mutable snapshot of the editable profile, built from the server's Me. Games and characters
     * are kept as maps from slot index to item, so a tapped slot can be replaced in place.
     */
    static class EditProfile {
        private Element icon;
        private Element emblem;
        private Element background;
        protected String nickName;
        protected Prefecture prefecture;
        @Profile.Sex
        protected int sex;
        protected Arcade arcade;
        protected Date birthDate;
        protected Map<Integer, Game> games;
        protected Map<Integer, Character> characters;
        protected boolean receivedNews;
        protected boolean receivedConvention;
        protected boolean receivedPush;

        /**
         * HashMap is used for integer keys on purpose, and the lint hint to use SparseArray is
         * silenced. A null Me or a null profile leaves games and characters null, which
         * makeGameIds and makeCharacterIds turn into empty arrays.
         */
        @SuppressLint("UseSparseArrays")
        EditProfile(Me me) {
            if (me == null) {
                return;
            }
            Profile profile = me.getProfile();
            if (profile != null) {
                this.icon = profile.getIcon();
                this.emblem = profile.getEmblem();
                this.background = profile.getBackImg();
                this.nickName = profile.getNickname();
                this.prefecture = profile.getPrefecture();
                this.sex = profile.getSex();
                this.arcade = profile.getArcade();
                this.birthDate = profile.getBirthDate();

                this.games = new HashMap<>();
                // Slot keys start at 0 in list order; for example, three favourite games become
                // keys 0, 1 and 2.
                if (profile.getMyGames() != null) {
                    for (int i = 0; i < profile.getMyGames().size(); i++) {
                        this.games.put(i, profile.getMyGames().get(i).getGame());
                    }
                }

                this.characters = new HashMap<>();
                if (profile.getMyCharacters() != null) {
                    for (int i = 0; i < profile.getMyCharacters().size(); i++) {
                        this.characters.put(i, profile.getMyCharacters().get(i));
                    }
                }
            }
            NoticeReceiveStatus noticeReceiveStatus = me.getNoticeReceiveStatus();
            if (noticeReceiveStatus != null) {
                this.receivedNews = noticeReceiveStatus.isCampaign();
                this.receivedConvention = noticeReceiveStatus.isConvention();
            }
            // Push status is read from Me itself rather than from the notice status, so it is set
            // even when noticeReceiveStatus is null.
            this.receivedPush = me.isPushReceiveStatus();
        }

        @NonNull
        long[] makeGameIds() {
            if (this.games == null) {
                return new long[0];
            }

            List<Integer> keys = new ArrayList<>(this.games.keySet());

            Collections.sort(keys);
            long[] result = new long[keys.size()];

            for (int i = 0; i < keys.size(); i++) {
                result[i] = this.games.get(keys.get(i)).getId();
            }

            return result;
        }

        @NonNull
        long[] makeCharacterIds() {
            if (this.characters == null) {
                return new long[0];
            }

            List<Integer> keys = new ArrayList<> (this.characters.keySet());

            Collections.sort(keys);

            long[] result = new long[keys.size()];

            for (int i = 0; i < keys.size(); i++) {
                result[i] = this.characters.get(keys.get(i)).getId();
            }

            return result;
        }

        /**
         * Returns null when the icon, background, nickname or arcade is missing. A missing emblem
         * is sent as -1 and a missing prefecture as 0, and the id arrays come from makeGameIds and
         * makeCharacterIds in slot order.
         */
        MePutRequest makeMePutRequest() {
            if (this.icon == null || this.background == null || this.nickName == null || this.arcade == null) {
                return null;
            }

            return new MePutRequest(
                    this.icon.getId()
                    , this.background.getId()
                    , this.emblem != null ? this.emblem.getId() : -1L
                    , this.nickName
                    , this.prefecture != null ? this.prefecture.getId() : 0L
                    , this.sex
                    , this.arcade.getId()
                    , makeGameIds()
                    , makeCharacterIds()
                    , this.receivedNews
                    , this.receivedConvention
                    , this.receivedPush
                    , this.birthDate
            );
        }

        /**
         * Plain accessors; the fragment itself mostly reads and writes the protected fields
         * directly.
         */
        public Element getIcon() {
            return icon;
        }

        public Element getEmblem() {
            return emblem;
        }

        public Element getBackground() {
            return background;
        }

        public String getNickName() {
            return nickName;
        }

        public Prefecture getPrefecture() {
            return prefecture;
        }

        public int getSex() {
            return sex;
        }

        public Arcade getArcade() {
            return arcade;
        }

        public Map<Integer, Game> getGames() {
            return games;
        }

        public Map<Integer, Character> getCharacters() {
            return characters;
        }

        public boolean isReceivedNews() {
            return receivedNews;
        }

        public boolean isReceivedConvention() {
            return receivedConvention;
        }

        public boolean isReceivedPush() {
            return receivedPush;
        }

        /**
         * Setters for the three header images; setElementFromElementFragment assigns the fields
         * directly instead.
         */
        public void setIcon(Element icon) {
            this.icon = icon;
        }

        public void setEmblem(Element emblem) {
            this.emblem = emblem;
        }

        public void setBackground(Element background) {
            this.background = background;
        }

    }
}
