/*
 * Shows the detail screen for one game convention, whose id comes from the "id" query parameter of
 * the page URL. On first view creation it sends two requests through one shared ApiManager: the
 * user's own profile and the convention detail. Each request is kept in its own field, which
 * blocks a second send while it is in flight and lets the callbacks tell the responses apart by
 * reference. The detail response fills the text views, and its status string decides which layouts
 * and buttons are shown. User actions (staff check-in, entry cancel, table image download) start
 * further requests, and a successful cancel is handed back to ConventionFragment on back press.
 */
package jp.co.calsazo.templateproject.ui.fragment.comventions;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.convention.AttendConventionsPutRequest;
import jp.co.calsazo.templateproject.http.api.convention.AttendConventionsPutResponse;
import jp.co.calsazo.templateproject.http.api.convention.ConventionsDetailGetRequest;
import jp.co.calsazo.templateproject.http.api.convention.ConventionsDetailGetResponse;
import jp.co.calsazo.templateproject.http.api.convention.EntryConventionsDeleteRequest;
import jp.co.calsazo.templateproject.http.api.convention.EntryConventionsDeleteResponse;
import jp.co.calsazo.templateproject.http.api.user.MeGetRequest;
import jp.co.calsazo.templateproject.http.api.user.MeGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.Convention;
import jp.co.calsazo.templateproject.model.data.DurationDateTime;
import jp.co.calsazo.templateproject.model.data.Me;
import jp.co.calsazo.templateproject.model.data.Profile;
import jp.co.calsazo.templateproject.model.data.UserOfEntryConvention;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.util.DateTimeUtil;
import jp.co.calsazo.templateproject.util.FileAccessUtil;
import jp.co.calsazo.templateproject.util.StringUtil;

public class ConventionDetailFragment extends ScrollBaseFragment implements ApiManagerListener {
    /**
     * Used only as the tag for the debug log in makeImageFileName.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * pick out the storage-permission answer.
     */
    private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 0;

    /**
     * Name of the subdirectory created under either the public pictures directory or the SD card
     * media directory, depending on which target the user picked.
     */
    private static final String DOWNLOAD_IMAGE_DIR_NAME = "sega_platon";

    private View rootView;

    private LinearLayout statusLayout; // ステータスエリア
    private LinearLayout entryNameLayout; // エントリーネームエリア
    private LinearLayout characterNameLayout; // キャラ名エリア
    private LinearLayout proceedingTypeLayout;
    private TextView titleTextView; // タイトル
    private ImageView statusImageView; // アイコン
    private TextView arcadeTextView; // ゲーセン名
    private TextView conventionStyleTextView; // 大会形式
    private TextView proceedingTypeTextView; // 進行方法
    private TextView ageLimitTextView; // 対象年齢
    private TextView sexLimitTextView; // 性別制限
    private TextView dateTextView; // 開催日付
    private TextView addressTextView; // 住所
    private TextView telTextView; // 電話番号
    private TextView durationTextView; // 募集期間
    private TextView capacityTextView; // 定員
    private TextView amountTextView; // 参加費用
    private TextView paymentTypeTextView; // 参加費支払い方法
    private TextView subTextTextView; // サブテキスト
    private TextView entryNameTextView; // エントリー
    private TextView characterNameTextView; // キャラ名
    private Button entryPageButton; // エントリーページへボタン
    private Button cancelButton; // エントリー取消ボタン
    private Button downloadButton; // 対戦表DLボタン
    private TextView descriptionTextView; // 説明文
    private Button staffButton; // スタッフ用ボタン
    private ImageView attendedImageView; // 受付完了

    /**
     * Created lazily in setUpApiManager and shared by all four requests, so every response comes
     * back through this fragment's listener methods.
     */
    private ApiManager apiManager;

    /**
     * Each request field is non-null only while its call is in flight: the request methods return
     * early when it is set, and every callback branch sets it back to null.
     */
    private ConventionsDetailGetRequest conventionsDetailGetRequest;
    private AttendConventionsPutRequest attendConventionsPutRequest;
    private EntryConventionsDeleteRequest entryConventionsDeleteRequest;
    private MeGetRequest meGetRequest;

    // 選択されたコンベンションID
    private long conventionId;

    /**
     * Null until the detail response arrives, so the click handlers check it before use; replaced
     * on every successful detail load.
     */
    private Convention convention;
    /**
     * Filled from the Me response and read only by the entry button, to choose between the
     * birthday prompt and the generic "not enterable" message.
     */
    private Profile profile;

    /**
     * Set only after a successful entry delete; read in onBackPressed to report the canceled id to
     * the list screen.
     */
    private boolean isCanceledEntry; // エントリーの取り消し処理を行われたか

    /**
     * Builds the query map for this page's URL, for example 42 gives {"id" -> "42"}. A negative id
     * returns null, while zero is accepted.
     */
    public static Map<String, String> makeQuery(long conventionId) {
        if (conventionId < 0) { // 作成に失敗
            return null;
        }

        final Map<String, String> query = new HashMap<>();
        query.put("id", String.valueOf(conventionId));

        return query;
    }

    /**
     * setQueryParam runs on the new instance before it is attached, so conventionId is ready by
     * the time onCreateView sends the detail request.
     */
    public static ConventionDetailFragment makeFragment(Uri url) {
        final ConventionDetailFragment f = new ConventionDetailFragment();

        f.setQueryParam(url);

        return f;
    }

    /**
     * A missing "id" parameter or a null uri leaves conventionId at its default of 0; a
     * non-numeric value makes Long.parseLong throw NumberFormatException.
     */
    private void setQueryParam(Uri uri) {
        if (uri == null) {
            return;
        }

        final String idStr = uri.getQueryParameter("id");

        if (idStr != null) {
            conventionId = Long.parseLong(idStr);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when the fragment's view is created again (for
        // example on returning from the back stack) it is reused without re-inflating or sending
        // the two requests again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_convention_detail, container, false);

            initView(rootView);

            // 自分のユーザデータを取得
            requestGetMe();

            // 詳細のロード
            requestLoadData();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the entry or arcade page sends the screen event
        // again.
        sendScreenEvent("ゲーム大会_詳細");
    }

    @Override
    public boolean onBackPressed() {
        // The list screen uses the removed id to update its entries; when no cancel happened, no
        // result data is set here.
        if (isCanceledEntry) { // エントリーの取り消しを行った場合は取り消したIDを結果として渡す
            final Map<String, Object> resultData = new HashMap<>();
            resultData.put(ConventionFragment.RESULT_DATA_KEY_REMOVE_CANCELED_CONVENTION_ID, conventionId);

            setResultData(resultData);
        }

        return goBackFragment(ConventionFragment.class);
    }

    /**
     * Binds every view once, then attaches click handlers; all handlers read the convention field
     * when clicked, so they work only after the detail response has arrived.
     */
    private void initView(View rootView) {
        setTitleBar((IDTTitleBar) rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_convention_detail));

        // Kept local because it is needed only to register the touch listener below.
        final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        statusLayout = (LinearLayout) rootView.findViewById(R.id.status_layout);
        entryNameLayout = (LinearLayout) rootView.findViewById(R.id.entry_name_layout);
        characterNameLayout = (LinearLayout) rootView.findViewById(R.id.character_name_layout);
        proceedingTypeLayout = (LinearLayout) rootView.findViewById(R.id.proceeding_type_layout);
        titleTextView = (TextView) rootView.findViewById(R.id.title);
        statusImageView = (ImageView) rootView.findViewById(R.id.status_image);
        arcadeTextView = (TextView) rootView.findViewById(R.id.arcade_name);
        final TextView arcadeInfoTextView = (TextView) rootView.findViewById(R.id.arcade_info);
        conventionStyleTextView = (TextView) rootView.findViewById(R.id.convention_style);
        proceedingTypeTextView = (TextView) rootView.findViewById(R.id.proceeding_type);
        ageLimitTextView = (TextView) rootView.findViewById(R.id.age_limit);
        sexLimitTextView = (TextView) rootView.findViewById(R.id.sex_limit);
        dateTextView = (TextView) rootView.findViewById(R.id.date);
        addressTextView = (TextView) rootView.findViewById(R.id.address);
        telTextView = (TextView) rootView.findViewById(R.id.tel);
        durationTextView = (TextView) rootView.findViewById(R.id.duration);
        capacityTextView = (TextView) rootView.findViewById(R.id.capacity);
        amountTextView = (TextView) rootView.findViewById(R.id.amount);
        paymentTypeTextView = (TextView) rootView.findViewById(R.id.payment_type);
        subTextTextView = (TextView) rootView.findViewById(R.id.sub_text);
        entryNameTextView = (TextView) rootView.findViewById(R.id.entry_name);
        characterNameTextView = (TextView) rootView.findViewById(R.id.character_name);
        entryPageButton = (Button) rootView.findViewById(R.id.entry_page_button);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_button);
        downloadButton = (Button) rootView.findViewById(R.id.download_button);
        descriptionTextView = (TextView) rootView.findViewById(R.id.description);
        staffButton = (Button) rootView.findViewById(R.id.staff_button);
        attendedImageView = (ImageView) rootView.findViewById(R.id.attended_image);

        // empty_viewの高さをメニューの高さ分にする
        if (getMenuButton() != null) {
            // Only the bottom margin is replaced; the other margins are copied from the current
            // params. The menu button's current height is used, read at the moment initView runs.
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.findViewById(R.id.empty_view).getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, getMenuButton().getHeight());
            rootView.findViewById(R.id.empty_view).setLayoutParams(params);
        }

        scrollView.setOnTouchListener(this);

        // Underlined so the phone number reads as tappable; the click handler below opens the
        // dialer.
        telTextView.setPaintFlags(telTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        entryPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An enterable convention opens the entry page with its id and whether a character
                // name is required. Otherwise the birthday prompt appears only when the profile is
                // loaded, has no birth date, and at least one age bound is 0 or more, for example
                // from 18 and to -1. If the Me response has not arrived yet (profile null), the
                // generic message is shown instead.
                if (convention != null) {
                    if (convention.isEnterable()) {
                        pageChange(IDTPageUrlManager.makeUrl("convention_entry", ConventionEntryFragment.makeQuery(convention.getId(), convention.isRequireCharacterName())));
                    } else {
                        if (profile != null && profile.getBirthDate() == null
                                && convention.getAgeConstraint() != null
                                && (convention.getAgeConstraint().getFrom() >= 0 || convention.getAgeConstraint().getTo() >= 0)) { // 誕生日が未設定

                            // 設定されていない場合は設定を促すダイアログを表示
                            MessageManager.showMessageDialog(R.string.convention_detail_not_set_birthday_dialog_message, R.string.idt_dialog_default_positive_button, null, null, getChildFragmentManager(), "");
                        } else {
                            MessageManager.showMessageDialog(R.string.convention_detail_not_enterable_dialog_message, R.string.idt_dialog_default_positive_button, null, null, getChildFragmentManager(), "");
                        }
                    }
                }
            }
        });

        telTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 電話発信画面へ
                if (convention != null && convention.getArcade() != null && convention.getArcade().getTel() != null) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Uri uri = Uri.parse("tel:" + convention.getArcade().getTel());
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }
            }
        });

        arcadeInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ゲームセンター詳細ページへ
                if (convention != null && convention.getArcade() != null && convention.getArcade().getDetailLinkUrl() != null) {
                    // The arcade's detail link is passed as is to pageChange, which handles the
                    // in-app navigation.
                    pageChange(convention.getArcade().getDetailLinkUrl());
                }
            }
        });

        staffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The attend request is sent only from the dialog's positive button; dismissing
                // the dialog sends nothing.
                MessageManager.showMessageDialog(R.string.convention_detail_attend_dialog_message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 受付完了リクエスト
                        requestAttendConvention();
                    }
                }, null, null, getChildFragmentManager(), "");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request is sent only after confirmation; on success the screen
                // switches to the "normal" layout in onRequestApiSuccess.
                MessageManager.showMessageDialog(R.string.convention_detail_cancel_dialog_message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // エントリーキャンセルリクエスト
                        requestDeleteEntry();
                    }
                }, null, null, getChildFragmentManager(), "");
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 外部ストレージ領域が利用できるかチェックする
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (FileAccessUtil.isMountedSdCardMediaDir(getContext())) {
                        MessageManager.showMessageDialog(0, R.string.convention_detail_download_dialog_message, R.string.dialog_button_download_storage, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestPermissionWriteExternalStorage();
                            }
                        }, R.string.dialog_button_download_sd_card, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestDownload(true);
                            }
                        }, null, getChildFragmentManager(), "");
                    } else {
                        requestPermissionWriteExternalStorage();
                    }
                } else {
                    // When external storage is not mounted, no download is attempted and the
                    // failure dialog is shown.
                    showResultDialogForDownload(false);
                }
            }
        });
    }

    // 状態によって表示非表示の切り替え
    private void updateVisibility(@Convention.Status String status) {
        // Every case sets the same nine views explicitly, so moving from one status to another
        // (for example "waiting" to "normal" after a cancel) leaves no view from the earlier state
        // showing. proceedingTypeLayout is not touched here; setUpScreen controls it.
        switch (status) {
            case "normal":
                statusLayout.setVisibility(View.GONE);
                entryNameLayout.setVisibility(View.GONE);
                characterNameLayout.setVisibility(View.GONE);
                entryPageButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                descriptionTextView.setVisibility(View.GONE);
                staffButton.setVisibility(View.GONE);
                attendedImageView.setVisibility(View.GONE);

                // 受付終了か判定
                if (convention != null && convention.getApplicationDuration() != null && !canEntry(convention.getApplicationDuration())) {
                    entryPageButton.setEnabled(false);
                }
                break;
            case "waiting":
                statusImageView.setImageDrawable(getResources().getDrawable(R.drawable.game_tag_undecided_2));
                statusLayout.setVisibility(View.VISIBLE);
                entryNameLayout.setVisibility(View.VISIBLE);
                if (convention != null && convention.isRequireCharacterName()) {
                    characterNameLayout.setVisibility(View.VISIBLE);
                } else {
                    characterNameLayout.setVisibility(View.GONE);
                }
                entryPageButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                descriptionTextView.setVisibility(View.GONE);
                staffButton.setVisibility(View.GONE);
                attendedImageView.setVisibility(View.GONE);

                // 開催日の当日以降にエントリーの取り消しはできない
                if (convention != null && canCancel(convention.getDate())) {
                    cancelButton.setVisibility(View.VISIBLE);
                } else {
                    cancelButton.setVisibility(View.GONE);
                }
                break;
            case "selected":
                // Only the selected state shows the description and the staff check-in button;
                // setUpScreen separately enables that button from isAcceptingAllowed.
                statusImageView.setImageDrawable(getResources().getDrawable(R.drawable.game_tag_winning_2));
                statusLayout.setVisibility(View.VISIBLE);
                entryNameLayout.setVisibility(View.VISIBLE);
                if (convention != null && convention.isRequireCharacterName()) {
                    characterNameLayout.setVisibility(View.VISIBLE);
                } else {
                    characterNameLayout.setVisibility(View.GONE);
                }
                entryPageButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                descriptionTextView.setVisibility(View.VISIBLE);
                staffButton.setVisibility(View.VISIBLE);
                attendedImageView.setVisibility(View.GONE);
                break;
            case "unselected":
                statusImageView.setImageDrawable(getResources().getDrawable(R.drawable.game_tag_rejected_2));
                statusLayout.setVisibility(View.VISIBLE);
                entryNameLayout.setVisibility(View.VISIBLE);
                if (convention != null && convention.isRequireCharacterName()) {
                    characterNameLayout.setVisibility(View.VISIBLE);
                } else {
                    characterNameLayout.setVisibility(View.GONE);
                }
                entryPageButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                descriptionTextView.setVisibility(View.GONE);
                staffButton.setVisibility(View.GONE);
                attendedImageView.setVisibility(View.GONE);
                break;
            case "attended":
                // Uses the same tag image as "selected" but hides the staff button and shows the
                // check-in complete image; onRequestApiSuccess switches to this state after a
                // successful attend request.
                statusImageView.setImageDrawable(getResources().getDrawable(R.drawable.game_tag_winning_2));
                statusLayout.setVisibility(View.VISIBLE);
                entryNameLayout.setVisibility(View.VISIBLE);
                if (convention != null && convention.isRequireCharacterName()) {
                    characterNameLayout.setVisibility(View.VISIBLE);
                } else {
                    characterNameLayout.setVisibility(View.GONE);
                }
                entryPageButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                descriptionTextView.setVisibility(View.GONE);
                staffButton.setVisibility(View.GONE);
                attendedImageView.setVisibility(View.VISIBLE);
                break;
            // Any unknown status hides every action and status area, leaving only the convention
            // information visible.
            default:
                statusLayout.setVisibility(View.GONE);
                entryNameLayout.setVisibility(View.GONE);
                characterNameLayout.setVisibility(View.GONE);
                entryPageButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                descriptionTextView.setVisibility(View.GONE);
                staffButton.setVisibility(View.GONE);
                attendedImageView.setVisibility(View.GONE);
                break;
        }
    }

    // ゲーム大会情報のセット
    private void setUpScreen(Convention convention, UserOfEntryConvention userOfEntryConvention) {
        // Each field is written only when its value is non-null, so missing values keep whatever
        // text the layout or an earlier load put there. The one exception is ageLimitTextView,
        // which is always overwritten.
        if (convention != null) {
            if (convention.getTitle() != null) {
                titleTextView.setText(convention.getTitle());
            }

            if (convention.getArcade() != null) {
                if (convention.getArcade().getName() != null) {
                    arcadeTextView.setText(convention.getArcade().getName());
                }
                if (convention.getArcade().getAddress() != null) {
                    addressTextView.setText(convention.getArcade().getAddress());
                }
                if (convention.getArcade().getTel() != null) {
                    telTextView.setText(convention.getArcade().getTel());
                }
            }

            if (convention.getCategory() != null) {
                conventionStyleTextView.setText(convention.getCategory());
            }

            if (convention.getProceedingType() != null) {
                proceedingTypeLayout.setVisibility(View.VISIBLE);
                proceedingTypeTextView.setText(convention.getProceedingType());
            } else {
                proceedingTypeLayout.setVisibility(View.GONE);
            }

            // A value of -1 means no bound. From 18 and to -1 gives "18" + unit + "〜"; from -1 and
            // to 30 gives "〜30" + unit; both -1 gives the no-limit string. A null context or null
            // constraint leaves the text empty.
            String ageLimit = "";
            if (getContext() != null && convention.getAgeConstraint() != null) {
                if (convention.getAgeConstraint().getFrom() > -1 || convention.getAgeConstraint().getTo() > -1) {
                    if (convention.getAgeConstraint().getFrom() > -1) {
                        ageLimit = convention.getAgeConstraint().getFrom() + getResources().getString(R.string.convention_list_age_unit);
                    }
                    // A wave dash separates the lower and upper age bounds, and it is written even
                    // when only one bound exists.
                    ageLimit += "\u301c";
                    if (convention.getAgeConstraint().getTo() > -1) {
                        ageLimit += convention.getAgeConstraint().getTo() + getResources().getString(R.string.convention_list_age_unit);
                    }
                } else {
                    ageLimit = getContext().getResources().getString(R.string.convention_list_no_limit);
                }
            }
            ageLimitTextView.setText(ageLimit);

            if (convention.getSexType() != null) {
                sexLimitTextView.setText(convention.getSexType());
            }

            dateTextView.setText(DateTimeUtil.formatToDateTimeJP(convention.getDate()));

            // 募集期間
            String duration = "";
            // A missing start gives "~ end", a missing end gives "start ~ ", and a null period
            // gives empty text.
            if (convention.getApplicationDuration() != null) {
                if (convention.getApplicationDuration().getFrom() != null) {
                    duration += DateTimeUtil.formatToDateTimeJP(convention.getApplicationDuration().getFrom()) + " ";
                }
                duration += "~ ";
                if (convention.getApplicationDuration().getTo() != null) {
                    duration += DateTimeUtil.formatToDateTimeJP(convention.getApplicationDuration().getTo());
                }
            }
            durationTextView.setText(duration);

            // The numbers are inserted into the string templates through
            // StringUtil.stringJapanFormat, so the units and wording come from the resources.
            capacityTextView.setText(StringUtil.stringJapanFormat(getResources().getString(R.string.convention_detail_capacity), convention.getMaxNumber()));

            amountTextView.setText(StringUtil.stringJapanFormat(getResources().getString(R.string.convention_detail_amount), convention.getAmount()));

            if (convention.getPaymentType() != null) {
                paymentTypeTextView.setText(convention.getPaymentType());
            }

            if (convention.getSubText() != null) {
                subTextTextView.setText(convention.getSubText());
            }

            // These set only whether the buttons are enabled; whether they are visible comes from
            // updateVisibility, which runs after this in onRequestApiSuccess.
            staffButton.setEnabled(convention.isAcceptingAllowed());
            downloadButton.setEnabled(convention.getImgTableUrl() != null);
        }

        // Entry name and character name come from the user's own entry; their layouts are shown
        // only for statuses other than "normal".
        if (userOfEntryConvention != null) {
            if (userOfEntryConvention.getEntryName() != null) {
                entryNameTextView.setText(userOfEntryConvention.getEntryName());
            }

            if (userOfEntryConvention.getCharacterName() != null) {
                characterNameTextView.setText(userOfEntryConvention.getCharacterName());
            }
        }
    }

    // ゲーム大会が取り消し可能か判定
    private boolean canCancel(Date date) {
        // Compares calendar days only, by stripping the time from both dates. Today the 10th with
        // a convention on the 10th at any hour gives false; a convention on the 11th gives true. A
        // null date or a parse failure also gives false.
        if (date == null) {
            return false;
        }

        // 今日の時間を取得
        Date now = new Date();

        try {
            Date today = DateTimeUtil.dateTimeToDateOnly(now);
            Date conventionDate = DateTimeUtil.dateTimeToDateOnly(date);

            // 年月日で比較（後日ならtrueを返す）
            return conventionDate != null && today.before(conventionDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    // ゲーム大会がエントリー可能かチェック
    private boolean canEntry(DurationDateTime duration) {
        // Both bounds are inclusive, at millisecond precision against the current time. Any
        // missing bound makes entry impossible rather than open-ended.
        if (duration == null || duration.getFrom() == null || duration.getTo() == null) {
            return false;
        }

        // 今日の時間を取得
        Date now = new Date();

        // エントリー可能ならtrueを返す
        return (duration.getFrom().before(now) || duration.getFrom().equals(now)) && (duration.getTo().after(now) || duration.getTo().equals(now));
    }

    /**
     * ApiManager のセットアップを行う
     */
    private void setUpApiManager() {
        // The manager is built once, but the listener is set on every call, so callbacks always
        // reach this fragment.
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }

        apiManager.setListener(this);
    }

    // データの読み込み
    private void requestLoadData() {
        // A false return from apiManager.request means the request was not sent, so the field is
        // cleared right away to allow another try; otherwise it is cleared in the callbacks.
        if (conventionsDetailGetRequest != null) {
            return;
        }

        setUpApiManager();

        conventionsDetailGetRequest = new ConventionsDetailGetRequest(conventionId);

        if (apiManager.request(conventionsDetailGetRequest)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            conventionsDetailGetRequest = null;
        }
    }

    /**
     * Sent before the detail request on first view creation; both show the indicator, and each
     * response branch dismisses it.
     */
    private void requestGetMe() {
        if (meGetRequest != null) {
            return;
        }

        this.setUpApiManager();

        meGetRequest = new MeGetRequest();

        if (apiManager.request(meGetRequest)) {
            this.showIndicator();
        } else {
            this.showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            meGetRequest = null;
        }
    }

    private void requestAttendConvention() {
        // The convention id comes from the URL rather than the loaded convention, so this works
        // even if the detail has not loaded.
        if (attendConventionsPutRequest != null) {
            return;
        }

        setUpApiManager();

        attendConventionsPutRequest = new AttendConventionsPutRequest(conventionId);

        if (apiManager.request(attendConventionsPutRequest)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            attendConventionsPutRequest = null;
        }
    }

    /**
     * Uses the same id; isCanceledEntry is set only after the server confirms the delete.
     */
    private void requestDeleteEntry() {
        if (entryConventionsDeleteRequest != null) {
            return;
        }

        setUpApiManager();

        entryConventionsDeleteRequest = new EntryConventionsDeleteRequest(conventionId);

        if (apiManager.request(entryConventionsDeleteRequest)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            entryConventionsDeleteRequest = null;
        }
    }

    private void requestPermissionWriteExternalStorage() {
        // Without a context the permission check cannot run, so the failure dialog is shown.
        if (getContext() == null) {
            showResultDialogForDownload(false);
            return;
        }

        // If the permission is already granted, the image is saved to public pictures at once;
        // otherwise the system asks and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // ストレージへの書き込み権限リクエスト
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
        } else {
            requestDownload(false);
        }
    }

    // 外部ストレージへ画像の保存処理
    private void requestDownload(final boolean saveToSd) {
        // The CacheImageView is used only to fetch the bitmap. Once it has loaded, the listener
        // picks the directory from saveToSd, saves the bitmap under a name built from the title
        // and current time, and shows a dialog chosen by saveBitmap's boolean result.
        final CacheImageView civ = new CacheImageView(getContext());
        civ.setCacheImageViewListener(new CacheImageView.CacheImageViewListener() {
            @Override
            public void onFinishedLoadImage(CacheImageView imageView, Bitmap bitmap) {
                // エリアによって保存先を変える
                final File dir = saveToSd ?
                        new File(FileAccessUtil.getSdCardMediaDir(getContext()), DOWNLOAD_IMAGE_DIR_NAME)
                        : new File(FileAccessUtil.getPublicPictureDir(), DOWNLOAD_IMAGE_DIR_NAME);

                showResultDialogForDownload(FileAccessUtil.saveBitmap(bitmap, dir, makeImageFileName(convention)));
            }
        });

        // The indicator shown here is dismissed in showResultDialogForDownload, which runs after
        // saving or on this failure branch.
        if (convention.getImgTableUrl() != null) {
            showIndicator();
            civ.loadImage(convention.getImgTableUrl());
        } else {
            showResultDialogForDownload(false);
        }
    }

    // 外部ストレージへの画像の保存処理の結果ダイアログを表示
    private void showResultDialogForDownload(boolean isSuccess) {
        // The dismissal is posted to the main looper, so it runs on the UI thread whichever thread
        // called this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissIndicator();
            }
        });

        if (isSuccess) {
            showMessageDialog(getString(R.string.convention_detail_download_complete_dialog_message), getString(R.string.dialog_button_close), null);
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_MATCHES_IMAGE_DL_FAILED_NULL);
        }
    }

    // 画像保存用のファイル名を取得（日時、タイトル）
    private String makeImageFileName(@Nullable Convention convention) {
        // The title is cut to the length limit in the integer resource. With a limit of 10,
        // "Spring Championship" becomes "Spring Cha_<timestamp>.png"; a null title or null
        // convention gives "_<timestamp>.png".
        String title = convention != null ? convention.getTitle() : null;

        if (title == null) {
            title = "";
        }

        final int maxTitleLength = getResources().getInteger(R.integer.convention_table_image_title_max_length);

        if (maxTitleLength < title.length()) {
            title = title.substring(0, maxTitleLength);
        }

        IDTDebugLog.d(TAG, "title: " + title);

        return title + "_" + DateTimeUtil.formatToDateDownloadImageName(new Date()) + ".png";
    }

    // 通信成功時の処理
    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // Requests are matched by reference against the stored fields. In each branch the
        // indicator is dismissed and the field cleared even when the response is of an unexpected
        // type.
        if (request == conventionsDetailGetRequest) {
            if (response instanceof ConventionsDetailGetResponse) {
                final ConventionsDetailGetResponse conventionsDetailGetResponse = (ConventionsDetailGetResponse) response;

                convention = conventionsDetailGetResponse.getConvention();

                setUpScreen(convention, conventionsDetailGetResponse.getUserOfEntryConvention());

                // A null status leaves the visibility from the layout or an earlier update
                // unchanged.
                if (convention != null && convention.getStatus() != null) {
                    updateVisibility(convention.getStatus());
                }
            }

            dismissIndicator();
            conventionsDetailGetRequest = null;
        } else if (request == attendConventionsPutRequest) {
            if (response instanceof AttendConventionsPutResponse) {
                // 受付完了画像を表示
                updateVisibility("attended");
                // The key is sent with a null value, as a flag telling the list screen to refresh.
                setResultData(Collections.singletonMap(ConventionFragment.RESULT_DATA_KEY_REFRESH_ATTENDED, null));
            }

            dismissIndicator();
            attendConventionsPutRequest = null;
        } else if (request == entryConventionsDeleteRequest) {
            if (response instanceof EntryConventionsDeleteResponse) {
                // Switching to "normal" brings back the entry button; the flag makes onBackPressed
                // report the removed id.
                updateVisibility("normal");
                isCanceledEntry = true;
            }

            dismissIndicator();
            entryConventionsDeleteRequest = null;
        } else if (request == meGetRequest) {
            if (response instanceof MeGetResponse) {
                final Me me = ((MeGetResponse) response).getMe();

                // A null Me leaves profile unchanged, so the entry button falls back to the
                // generic not-enterable message.
                if (me != null) {
                    profile = me.getProfile();
                }
            }

            dismissIndicator();
            meGetRequest = null;
        }
    }

    // 通信失敗時の処理
    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError error) {
        // API-level errors always show the error dialog and clear the matching field so the action
        // can be tried again.
        if (request == conventionsDetailGetRequest) {
            dismissIndicator();
            showErrorDialog(error);
            conventionsDetailGetRequest = null;
        } else if (request == attendConventionsPutRequest) {
            dismissIndicator();
            showErrorDialog(error);
            attendConventionsPutRequest = null;
        } else if (request == entryConventionsDeleteRequest) {
            dismissIndicator();
            showErrorDialog(error);
            entryConventionsDeleteRequest = null;
        } else if (request == meGetRequest) {
            dismissIndicator();
            showErrorDialog(error);
            meGetRequest = null;
        }
    }

    // アプリの失敗時の処理
    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        // For app-level failures, toLogout is checked first; the error dialog is shown only when
        // it returns false.
        if (request == conventionsDetailGetRequest) {
            dismissIndicator();
            // ログアウト判定
            if (!toLogout(errorCode)) { // ログアウトしない場合のみエラーダイアログを表示
                showErrorDialog(errorCode);
            }
            conventionsDetailGetRequest = null;
        } else if (request == attendConventionsPutRequest) {
            dismissIndicator();
            // ログアウト判定
            if (!toLogout(errorCode)) { // ログアウトしない場合のみエラーダイアログを表示
                showErrorDialog(errorCode);
            }
            attendConventionsPutRequest = null;
        } else if (request == entryConventionsDeleteRequest) {
            dismissIndicator();
            // ログアウト判定
            if (!toLogout(errorCode)) { // ログアウトしない場合のみエラーダイアログを表示
                showErrorDialog(errorCode);
            }
            entryConventionsDeleteRequest = null;
        } else if (request == meGetRequest) {
            dismissIndicator();
            // ログアウト判定
            if (!toLogout(errorCode)) { // ログアウトしない場合のみエラーダイアログを表示
                showErrorDialog(errorCode);
            }
            meGetRequest = null;
        }
    }

    // 外部ストレージへの書き込み権限リクエストに対しての結果通知
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes other than the storage request are ignored here. A denied permission shows an
        // explanation dialog and saves nothing.
        if (requestCode == REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            // リクエストがキャンセルされた場合、結果の配列は空になります。
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestDownload(false); // 権限が許可された
            } else {
                MessageManager.showMessageDialog(R.string.convention_detail_permission_denied_dialog_message, R.string.idt_dialog_default_positive_button, null, null, getChildFragmentManager(), null);
            }
        }
    }
}
