/*
 * Runs the startup splash screen. Three loads start while a logo fade-in plays: the prefecture
 * list (fetched by API, then saved to the database), a config file with update and maintenance
 * info, and, only when logged in, the user's own profile. Each finished load bumps loadDataCount
 * and calls startLogoOutAnimation, which goes ahead only once the count reaches
 * LOAD_DATA_MAX_COUNT and the fade-in has ended, so whichever finishes last starts the fade-out.
 * Routing then runs in order: update dialog, maintenance, profile prompt or top page, tutorial or
 * login. Request fields act as pending markers: callbacks match them by reference and null them.
 */
package jp.co.calsazo.templateproject.ui.fragment.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.arcade.PrefecturesGetRequest;
import jp.co.calsazo.templateproject.http.api.arcade.PrefecturesGetResponse;
import jp.co.calsazo.templateproject.http.api.user.MeGetRequest;
import jp.co.calsazo.templateproject.http.api.user.MeGetResponse;
import jp.co.calsazo.templateproject.http.file.ConfigRequest;
import jp.co.calsazo.templateproject.http.file.ConfigResponse;
import jp.co.calsazo.templateproject.http.file.FileDlRequest;
import jp.co.calsazo.templateproject.http.file.FileDlResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.manager.db.DbManager;
import jp.co.calsazo.templateproject.manager.db.DbManagerListener;
import jp.co.calsazo.templateproject.manager.db.DbRequest;
import jp.co.calsazo.templateproject.manager.db.DbResponse;
import jp.co.calsazo.templateproject.manager.db.PrefecturesSaveDbRequest;
import jp.co.calsazo.templateproject.manager.file.FileDlManager;
import jp.co.calsazo.templateproject.manager.file.FileDlManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.AppUpdate;
import jp.co.calsazo.templateproject.model.data.Maintenance;
import jp.co.calsazo.templateproject.model.data.Me;
import jp.co.calsazo.templateproject.model.data.Prefecture;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.ui.activity.TutorialActivity;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.maintenance.MaintenanceFragment;
import jp.co.calsazo.templateproject.ui.fragment.profile.ProfileFragment;
import jp.co.calsazo.templateproject.util.LoginStatusUtil;
import jp.co.calsazo.templateproject.util.PnoteDeviceRegistUtil;

/**
 * Implements both listener interfaces so that API and file-download callbacks come back to this
 * instance, which routes them by comparing the incoming request with its own request fields.
 */
public class SplashFragment extends IDTBaseFragment implements ApiManagerListener, FileDlManagerListener {

    private final static String TAG = "SplashFragment";

    // アニメーション
    private RelativeLayout relativeLayout;

    // データ取得
    private ApiManager apiManager;
    /**
     * Non-null only while the prefecture request is in flight; the success and failure callbacks
     * compare by reference and then null it, and cancelAllRequest cancels it if it is still set.
     */
    private PrefecturesGetRequest prefecturesGetRequest;
    private MeGetRequest meGetRequest;

    // ConfigFile
    private ConfigRequest configRequest;

    // ファイルダウンロード
    private FileDlManager fileDlManager;

    // コンフィグデータ
    private AppUpdate appUpdate;
    /**
     * Set only by a successful config download, together with appUpdate; both stay null otherwise,
     * and checkUpdate and checkMaintenance read null as no update and no maintenance.
     */
    private Maintenance maintenance;

    // データ取得処理完了数
    private int loadDataCount;

    // 一度に取得しなければいけないデータ数
    private final int LOAD_DATA_MAX_COUNT = 3;

    // アニメーションの終了フラグ
    private boolean isFinishedInAnimation;

    /**
     * Cached so that a later onCreateView on the same instance returns the existing view without
     * inflating again, restarting the loads or replaying the animation.
     */
    private View rootView;

    /**
     * Fragmentのライフサイクルでのオーバーライド
     * onCreateViewの内容
     *
     * @param inflater           LayoutInflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_splash, container,false);
            // init must run before startLogoInAnimation, because the animation is started on
            // relativeLayout, which init looks up. The loads are started before the animation so
            // that the two overlap.
            init(rootView);

            // push Token を初期化
            initPushToken();

            // データ取得開始
            startGetData();

            // アニメーション処理開始
            startLogoInAnimation();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen event under a fixed screen name every time the fragment resumes, not
        // just on first creation.
        sendScreenEvent("\u30b9\u30d7\u30e9\u30c3\u30b7\u30e5");
    }

    @Override
    public void onDestroy() {
        // Loads still pending when the splash is left would call back into a detached fragment.
        cancelAllRequest();
        super.onDestroy();
    }

    /**
     * スプラッシュ画面インアニメーション開始処理
     */
    private void startLogoInAnimation() {
        // アニメーション開始
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.splash_animation_in);
        // The end callback records that the fade-in finished and makes a first attempt at the
        // fade-out. That attempt returns early if loads are still pending.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                relativeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // インアニメーションの終了フラグをtrueにしてから次の処理へ
                isFinishedInAnimation = true;

                // If loads are still pending this call returns at once. The load callback that
                // brings the count to LOAD_DATA_MAX_COUNT calls it again and gets through.
                startLogoOutAnimation();
            }
        });
        relativeLayout.startAnimation(animation);
    }

    /**
     * スプラッシュ画面アウトアニメーション開始処理
     */
    private void startLogoOutAnimation() {
        // 次ステップ可能かチェック
        if (!checkNextStep()) {
            // Returning is the normal waiting path, not an error. Both the fade-in end and every
            // counting load callback call this method, so the later of the two passes.
            return;
        }

        // アニメーション開始
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.splash_animation_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                relativeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The logo is hidden once the fade-out completes, and routing starts only after
                // that.
                relativeLayout.setVisibility(View.GONE);
                showNextPage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing.
            }
        });
        relativeLayout.startAnimation(animation);
    }

    /**
     * View初期化処理
     */
    private void init(View view) {
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_layout);
    }

    /**
     * 次ページへの遷移
     */
    private void showNextPage() {
        // アップデートの確認
        if (checkUpdate(appUpdate)) {
            // For an optional update the dialog itself continues into showNextPageAfterUpdate on
            // skip or cancel. For a forced update no path continues.
            showUpdateDialog(appUpdate);
        } else {
            showNextPageAfterUpdate();
        }
    }

    /**
     * アップデート確認後の次ページへの遷移
     */
    private void showNextPageAfterUpdate() {
        // メンテナンスの確認
        if (checkMaintenance(maintenance)) {
            // Maintenance is checked before any login routing, and showMaintenance finishes the
            // activity, so no further page is opened.
            showMaintenance(maintenance);
        } else {
            // ログインチェック
            if (LoginStatusUtil.isLogin()) {
                // ログイン済

                // プロフィールデータのチェック
                if (checkShowProfile()) {
                    // 存在しない場合は入力画面へ
                    showProfile();
                } else {
                    // それ以外は、TOPへ
                    showTop();
                }

            } else {
                // 未ログイン

                PreferencesManager preferencesManager = new PreferencesManager();

                // 初回起動時のみチュートリアルを表示
                if (preferencesManager.isFirstWakeup()) {
                    // A first launch, as PreferencesManager reports it, opens TutorialActivity and
                    // finishes this one. Otherwise the login page is opened by URL. Neither
                    // showLogin nor showTop finishes the activity.
                    showTutorial();
                } else {
                    showLogin();
                }
            }
        }
    }

    /**
     * アップデートがあるかチェック
     *
     * @return boolean
     */
    private boolean checkUpdate(AppUpdate appUpdate) {
        // A null appUpdate, which is what a failed or unparsed config leaves, means no update is
        // needed.
        return appUpdate != null && appUpdate.isNeedUpdate();
    }

    /**
     * メンテナンスかチェック
     *
     * @return boolean
     */
    private boolean checkMaintenance(Maintenance maintenance) {
        return maintenance != null && maintenance.isMaintenance();
    }

    /**
     * プロフィールデータ入力チェック
     *
     * @return boolean
     */
    private boolean checkShowProfile() {
        PreferencesManager preferencesManager = new PreferencesManager();
        // The profile counts as missing if either value is absent. For example, an arcade id of -1
        // returns true whatever the name is, and an id of 5 with a null name also returns true.
        return preferencesManager.getArcadeId() < 0 || preferencesManager.getArcadeName() == null;
    }

    /**
     * アップデートダイアログの表示
     *
     * @param appUpdate AppUpdate
     */
    private void showUpdateDialog(final AppUpdate appUpdate) {

        if (appUpdate == null) {
            return;
        }

        // Server-supplied title and message take precedence; the string resources are used only
        // when the config leaves them null.
        String title = appUpdate.getTitle() != null ? appUpdate.getTitle() : getString(R.string.update_title);
        String message = appUpdate.getMessage() != null ? appUpdate.getMessage() : getString(R.string.update_message);
        String okButtonText = getString(R.string.update_ok);
        String cancelButtonText = getString(R.string.update_cancel);

        DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The store URL comes from the config when present, and otherwise from a string
                // resource.
                String Url;

                if (appUpdate.getStoreUrl() != null) {
                    Url = appUpdate.getStoreUrl();
                } else {
                    Url = getString(R.string.url_google_play);
                }

                // ストアへ遷移
                pageChange(Url);

                // The host activity is finished after the store page is opened. The null check
                // covers the fragment having been detached by the time the button is pressed.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        };

        // 強制か通常(スキップ可能)か判断
        if (appUpdate.isForce()) {
            // Forced update: the negative button text and listener are null, so OK is the only
            // button, and cancelling the dialog finishes the activity. Neither path reaches the
            // maintenance or login routing.
            MessageManager.showMessageDialog(
                    title,
                    message,
                    okButtonText,
                    okClickListener,
                    null,
                    null,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // キャンセル時はアプリを終了
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    },
                    getChildFragmentManager(),
                    null);
        } else {
            // Optional update: both the cancel button and dismissing the dialog resume routing at
            // the maintenance check.
            MessageManager.showMessageDialog(
                    title,
                    message,
                    okButtonText,
                    okClickListener,
                    cancelButtonText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showNextPageAfterUpdate();
                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            showNextPageAfterUpdate();
                        }
                    },
                    getChildFragmentManager(),
                    null);
        }
    }

    /**
     * メンテナンス画面を表示
     *
     * @param maintenance Maintenance
     */
    private void showMaintenance(Maintenance maintenance) {

        if (maintenance == null) {
            return;
        }

        // メンテナンス画面へ遷移
        pageChange(MaintenanceFragment.makeFragment(maintenance), IDTViewInfo.SHOW_TYPE_ROOT_VIEW, true);

        // The activity is finished after the maintenance fragment is shown as the root view.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * プロフィール入力画面の表示
     */
    private void showProfile() {
        // Shows a message with a single OK handler. That handler opens the profile page modally,
        // with the query ProfileFragment.makeQuery builds for "splash", then finishes the
        // activity.
        MessageManager.showMessageDialog(
                R.string.message_my_arcade_null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = IDTPageUrlManager.makeUrl("profile", ProfileFragment.makeQuery("splash"));
                        pageChange(url, IDTViewInfo.SHOW_TYPE_MODAL, true);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                },
                null,
                getChildFragmentManager(),
                null);
    }

    /**
     * チュートリアル画面の表示
     */
    private void showTutorial() {
        // Unlike the login and top pages, the tutorial is a separate activity started by Intent,
        // and this activity is then finished.
        startActivity(new Intent(getContext(), TutorialActivity.class));

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * ログイン画面の表示
     */
    private void showLogin() {
        // Pages are reached by URLs built from a page name through IDTPageUrlManager rather than
        // by creating fragments here.
        String url = IDTPageUrlManager.makeUrl("login");
        pageChange(url);
    }

    /**
     * トップページの表示
     */
    private void showTop() {
        String url = IDTPageUrlManager.makeUrl("main");
        pageChange(url);
    }

    /**
     * サーバー処理開始
     */
    private void startGetData() {
        // データ取得処理数をクリア
        loadDataCount = 0;

        // 都道府県取得
        loadPrefectures();

        // コンフィグファイル(アップデート・メンテナンス情報)取得
        loadConfig();

        // ログインユーザー情報の取得
        if (LoginStatusUtil.isLogin()) {
            // loadMe uses apiManager without setting it up, so it relies on loadPrefectures having
            // run first in this method.
            loadMe();
        } else {
            // When logged out, the profile slot is counted at once so the total can still reach 3
            // (prefectures, config and this slot). A logged-out start therefore leaves the count
            // at 1 until the other loads finish.
            loadDataCount++;
        }
    }

    /**
     * push Token 初期化処理
     */
    private void initPushToken() {
        // Device registration for push runs before any data loading and is not part of the count.
        PnoteDeviceRegistUtil.registDevice();
    }

    /**
     * ApiManagerの初期化とリスナーの登録
     */
    private void setupApiManager() {
        // The manager is created lazily and reused across retries. The listener is set on every
        // call, which makes repeated setup harmless.
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
    }

    /**
     * FileDlManagerの初期化とリスナーの登録
     */
    private void setupFileManager() {
        if (fileDlManager == null) {
            fileDlManager = new FileDlManager();
        }
        fileDlManager.setListener(this);
    }

    /**
     * ログインユーザー情報の取得
     */
    private void loadMe() {
        setupFileManager();

        meGetRequest = new MeGetRequest();
        // If the request cannot be queued, an error dialog is shown and the marker is nulled so
        // cancelAllRequest skips it. The count is not advanced for this load.
        if (!apiManager.request(meGetRequest)) {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            meGetRequest = null;
        }
    }

    /**
     * 都道府県の取得
     */
    private void loadPrefectures() {
        setupApiManager();

        prefecturesGetRequest = new PrefecturesGetRequest();
        // A failure to queue shows an error and clears the marker. The prefecture slot is then
        // never counted.
        if (!apiManager.request(prefecturesGetRequest)) {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            prefecturesGetRequest = null;
        }
    }

    /**
     * コンフィグファイルの取得
     */
    private void loadConfig() {
        setupFileManager();
        configRequest = new ConfigRequest();
        // Same pattern for the config file: on a queueing failure the marker is cleared and its
        // slot stays uncounted.
        if (!fileDlManager.request(configRequest)) {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            configRequest = null;
        }
    }

    /**
     * 次ステップに遷移できるかの判断
     *
     * @return boolean
     */
    private boolean checkNextStep() {
        // Both conditions are required. For example, a count of 3 with the fade-in still running
        // gives false, and a count of 2 after the fade-in also gives false.
        return loadDataCount >= LOAD_DATA_MAX_COUNT && isFinishedInAnimation;
    }

    /**
     * 都道府県データをDBに保存
     *
     * @param prefectures List<Prefecture>
     */
    private void savePrefectures(List<Prefecture> prefectures) {

        // A null list shows an error and returns without counting, so routing does not proceed.
        if (prefectures == null) {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            return;
        }

        // DBに保存 & 画面遷移
        DbManager dbManager = new DbManager(getContext());
        dbManager.setListener(new DbManagerListener() {
            @Override
            public void finishedRequest(DbRequest request, DbResponse dbResponse) {
                // The prefecture slot is counted only here, after the database save finishes, not
                // when the API responds.
                loadDataCount++;
                startLogoOutAnimation();
            }

            @Override
            public void failedRequest(DbRequest request) {
                // A save failure shows a database error dialog and leaves the prefecture slot
                // uncounted.
                showErrorDialog(ErrorMessageManager.APP_ERROR_DB_INSERT_FAILED);
            }
        });
        dbManager.request(new PrefecturesSaveDbRequest(prefectures));
    }

    /**
     * Meをローカルに保存
     *
     * @param me Me
     */
    private void saveMe(Me me) {
        // ログイン時はユーザー情報を保存
        if (me == null || me.getProfile() == null) {
            // Shows an error and returns without saving. saveMe never touches the count; its
            // caller advances it either way.
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            return;
        }

        LoginStatusUtil.saveProfile(me.getProfile());
    }

    /**
     * リクエストをすべてキャンセルします
     */
    private void cancelAllRequest() {
        // Each pending request is cancelled on its own manager and its marker cleared. A marker is
        // set only after its manager exists, so the manager is not null here.
        if (configRequest != null) {
            fileDlManager.cancel(configRequest);
            configRequest = null;
        }

        if (prefecturesGetRequest != null) {
            apiManager.cancel(prefecturesGetRequest);
            prefecturesGetRequest = null;
        }

        if (meGetRequest != null) {
            apiManager.cancel(meGetRequest);
            meGetRequest = null;
        }

        // Resetting the count means loads that had already finished must be repeated.
        // isFinishedInAnimation is not reset, so after a retry the fade-out can start as soon as
        // the count reaches 3 again.
        loadDataCount = 0;
    }

    /**
     * データ接続エラーダイアログを表示します
     */
    private void showGetDataRetryDialog() {
        IDTDebugLog.d(TAG, "showGetDataRetryDialog");

        // 手動でデータ取得をリトライ
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry dismisses the dialog and restarts all loads from a count of zero, which
                // cancelAllRequest has already set before this dialog appears.
                dialog.dismiss();
                startGetData();
            }
        };

        showErrorDialog(ErrorMessageManager.APP_ERROR_HTTP_ERROR, listener, false);
    }

    // ApiListenerによるリクエストの完了時の処理

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // Callbacks are routed by reference equality with the stored request. A response of an
        // unexpected type is ignored, but the marker is still cleared.
        if (prefecturesGetRequest == request) {
            if (response instanceof PrefecturesGetResponse) {
                PrefecturesGetResponse prefecturesGetResponse = (PrefecturesGetResponse) response;
                // The count is not advanced in this branch; savePrefectures advances it once the
                // database write finishes.
                savePrefectures(prefecturesGetResponse.getPrefectures());
            }

            prefecturesGetRequest = null;

        } else if (meGetRequest == request) {
            if (response instanceof MeGetResponse) {
                MeGetResponse meGetResponse = (MeGetResponse) response;
                saveMe(meGetResponse.getMe());
            }

            meGetRequest = null;

            // The profile slot is counted even when saveMe rejected a null profile and showed an
            // error.
            loadDataCount++;
            startLogoOutAnimation();
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError apiError) {
        // A prefecture API error never advances the count. On an auth error, login data is deleted
        // first, and the shared error dialog is shown in every case.
        if (prefecturesGetRequest == request) {
            // 都道府県データ取得

            if (apiError.isAuthError()) {
                // ログインユーザー認証エラーの場合はログアウトなので、ログイン情報を削除
                LoginStatusUtil.deleteLoginUserInfo();
            }

            // APIクライアントから共通のエラーダイアログを表示
            showErrorDialog(apiError);

            prefecturesGetRequest = null;

        } else if (meGetRequest == request) {
            // 自分のプロフィール取得

            if (apiError.isAuthError()) {
                // ログインユーザー認証エラーの場合はログアウトなので、ログイン情報を削除
                LoginStatusUtil.deleteLoginUserInfo();
                // On an auth error the login data is deleted and the slot still counts, so the
                // splash can go on. Other errors show a dialog without counting.
                loadDataCount++;
            } else {
                // その他はエラーダイアログを表示
                showErrorDialog(apiError);
            }

            meGetRequest = null;

            // Called on every branch; it passes only if the count has already reached 3.
            startLogoOutAnimation();
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int errorCode) {
        // This callback handles failures reported as error codes rather than as ApiError objects.
        if (prefecturesGetRequest == request) {
            // 都道府県データ取得

            if (errorCode == ErrorMessageManager.API_MANAGER_ERROR_TOKEN_REFRESH_ERROR) {
                // ログインユーザー認証エラーの場合はログアウトなので、ログイン情報を削除
                LoginStatusUtil.deleteLoginUserInfo();
            }

            // ネットワークエラーの時のみデータ取得リトライとする
            if (ErrorMessageManager.isNetworkErrorCode(errorCode)) {
                // Network errors cancel all loads, reset the count and offer a retry dialog. Any
                // other code only shows an error, leaving the prefecture slot uncounted.
                cancelAllRequest();
                showGetDataRetryDialog();
            } else {
                showErrorDialog(errorCode);
            }

            prefecturesGetRequest = null;

        } else if (meGetRequest == request) {
            // 自分のプロフィール取得

            if (errorCode == ErrorMessageManager.API_MANAGER_ERROR_TOKEN_REFRESH_ERROR) {
                // ログインユーザー認証エラーの場合はログアウトなので、ログイン情報を削除
                LoginStatusUtil.deleteLoginUserInfo();
                // A token refresh failure is handled like an auth error: login data is deleted and
                // the slot counts.
                loadDataCount++;
            } else if (ErrorMessageManager.isNetworkErrorCode(errorCode)) {
                // ネットワークエラーの時のみデータ取得リトライとする
                cancelAllRequest();
                // The retry path cancels the prefecture and config loads as well, because
                // startGetData restarts all of them.
                showGetDataRetryDialog();
            } else {
                showErrorDialog(errorCode);
            }

            meGetRequest = null;
            startLogoOutAnimation();
        }
    }

    // FileManagerによるリクエストの完了時の処理

    @Override
    public void onRequestSuccess(@NonNull FileDlRequest request, @NonNull FileDlResponse response) {
        // The config slot is counted whether or not the response has the expected type. In that
        // case appUpdate and maintenance stay null.
        if (configRequest == request) {
            if (response instanceof ConfigResponse) {
                ConfigResponse configResponse = (ConfigResponse) response;
                appUpdate = configResponse.getUpdate();
                maintenance = configResponse.getMaintenance();
            }

            loadDataCount++;
            startLogoOutAnimation();
            configRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull FileDlRequest request, int errorCode) {
        if (configRequest == request) {
            // On a network error cancelAllRequest clears configRequest along with the other
            // markers. Other errors clear it here, show a dialog and leave the slot uncounted.
            if (ErrorMessageManager.isNetworkErrorCode(errorCode)) {
                cancelAllRequest();
                showGetDataRetryDialog();
            } else {
                configRequest = null;
                showErrorDialog(errorCode);
            }
        }
    }
}
