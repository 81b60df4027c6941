/*
 * Shows a QR code used for card registration and checks whether registration has finished.
 * Creating the view posts a temporary-card request with the card name taken from the query URI. On
 * success, the user's plato id and the returned one-time password are encoded into a bitmap shown
 * in the ImageView. The reissue button repeats the post. The complete button sends a get request
 * whose isFinished result either navigates back with a refresh flag or shows a not-confirmed
 * error. Both requests share one ApiManager, and each in-flight request sits in its own field, so
 * callbacks are matched by identity and cleared once handled.
 */
package jp.co.calsazo.templateproject.ui.fragment.nfc;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.card.TempCardsGetRequest;
import jp.co.calsazo.templateproject.http.api.card.TempCardsGetResponse;
import jp.co.calsazo.templateproject.http.api.card.TempCardsPostRequest;
import jp.co.calsazo.templateproject.http.api.card.TempCardsPostResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.firstguide.FirstGuideFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.util.LoginStatusUtil;

/**
 * 【登録カード管理-カード登録用QRコード】画面
 */
public class NfcQrFragment extends ScrollBaseFragment implements ApiManagerListener {

    /** DEBUG TAG */
    @NonNull
    private final String TAG = NfcQrFragment.class.getSimpleName();

    /**
     * The query parameters are copied into fields here, before the view is created, so that
     * initView and the first post request can read them.
     */
    public static NfcQrFragment makeFragment(@Nullable Uri uri) {
        NfcQrFragment fragment = new NfcQrFragment();
        fragment.setQueryParam(uri);
        return fragment;
    }

    /**
     * パラメータ用のQueryを作成します。
     * 作成したQueryを下記のようなリクエストURLを作るhelperメソッドに設定してください。
     * <code><pre>
     * String url = IDTPageUrlManager.makeUrl(XXX, NfcQrFragment.makeQuery(XXX, XXX));
     * </pre></code>
     *
     * @param fromViewId 遷移元のページ
     * @param name カード名
     * @return クエリパラメーター
     */
    @Nullable
    public static Map<String, String> makeQuery(@Nullable String fromViewId, @Nullable String name) {

        Map<String, String> query = new HashMap<>();

        if (fromViewId != null) {
            // These keys are the same ones that setQueryParam reads back from the URI.
            query.put("from_view_id", fromViewId);
        }
        if (name != null) {
            query.put("name", name);
        }

        // An empty map is returned as null, so callers get null when both arguments are null. For
        // example, makeQuery("first_guide", null) gives the one-entry map
        // {from_view_id=first_guide}.
        return query.size() > 0 ? query : null;
    }

    //=============================================================================================
    // 定数・変数
    //=============================================================================================

    private static final String ENCODE_QR_UTF_8 = "UTF-8";

    /** From */
    private String fromViewId;
    /** カード名 */
    private String name;

    /** ImageView QRコード */
    private ImageView qrImageView;

    private PreferencesManager preferencesManager;
    /**
     * Created lazily by whichever request runs first, then reused for later requests.
     */
    private ApiManager apiManager;
    /**
     * Each request field holds the request currently in flight, or null. The API callbacks compare
     * the incoming request against these fields by reference, so a response whose request no
     * longer matches is ignored.
     */
    private TempCardsPostRequest tempCardsPostRequest;
    private TempCardsGetRequest tempCardsGetRequest;

    //=============================================================================================
    // リスナー
    //=============================================================================================

    /** リスナー：ＱＲ画像 */
    private View.OnClickListener onClickQrImageListener = new View.OnClickListener() {
        // Sets the window brightness to the maximum of 1.0. It stays in effect until onDestroyView
        // resets it.
        @Override
        public void onClick(@NonNull View view) {
            // 明るさ設定
            setScreenBrightness(1.0f);
        }
    };

    /** リスナー：再発行ボタン */
    private View.OnClickListener onClickReisuuButtonListener = new View.OnClickListener() {
        // Reposts with the same card name. A successful response replaces the shown QR image with
        // one built from the new one-time password.
        @Override
        public void onClick(@NonNull View view) {
            // APIリクエスト
            requestPostTempCards(name);
        }
    };

    /** リスナー：登録完了ボタン */
    private View.OnClickListener onClickCompleteButtonListener = new View.OnClickListener() {
        // Asks the server whether registration has finished. The screen navigates only when the
        // response reports that it has.
        @Override
        public void onClick(@NonNull View view) {
            // APIリクエスト
            requestGetTempCards();
        }
    };

    //=============================================================================================
    // ライフサイクル
    //=============================================================================================

    /**
     * Query登録
     *
     * @param uri Uri
     */
    private void setQueryParam(Uri uri) {
        // A null URI leaves fromViewId and name null. returnPage then goes to the NFC management
        // tab, and requestPostTempCards is passed a null card name.
        if (uri == null) {
            return;
        }
        // Queryの設定↓
        fromViewId = uri.getQueryParameter("from_view_id");
        name = uri.getQueryParameter("name");
    }

    /* (非 Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // レイアウトの読み込み
        View layout = inflater.inflate(R.layout.fragment_nfc_qr, container, false);

        // 表示設定
        initView(layout);

        // APIリクエスト
        requestPostTempCards(name);

        // By this point initView has assigned qrImageView and the post request has started. The
        // image itself is filled in later by onRequestApiSuccess.
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // アナリティクス送信
        sendScreenEvent("\u767b\u9332\u30ab\u30fc\u30c9\u7ba1\u7406_\u30ab\u30fc\u30c9\u767b\u9332\u7528QR\u30b3\u30fc\u30c9");
    }

    @Override
    public void onDestroyView() {
        // BRIGHTNESS_OVERRIDE_NONE is a negative value, which returns brightness to the system
        // setting after a QR tap may have forced it to 1.0.
        super.onDestroyView();

        // 明るさをデフォルトに戻す
        setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    //=============================================================================================
    // セットアップ
    //=============================================================================================

    /**
     * 表示設定
     *
     * @param view View
     */
    private void initView(@NonNull View view) {

        // タイトルの設定
        setTitleBar((IDTTitleBar) view.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_nfc_qr));

        // カード名
        ((TextView) view.findViewById(R.id.card_name)).setText(name);

        // ＱＲ画像
        qrImageView = (ImageView) view.findViewById(R.id.qr_image_view);
        // qrImageView is kept in a field because the image is set later from the API callback, not
        // here.
        qrImageView.setOnClickListener(onClickQrImageListener);

        // 再発行ボタン
        ((Button) view.findViewById(R.id.reissue_button)).setOnClickListener(onClickReisuuButtonListener);

        // 登録完了ボタン
        Button completeButton = (Button) view.findViewById(R.id.complete_button);
        completeButton.setOnClickListener(onClickCompleteButtonListener);

        // Viewにタッチリスナーを設定
        view.findViewById(R.id.scroll_view).setOnTouchListener(this);

        // 登録完了ボタンの下marginをメニューボタンの高さに合わせる
        if (getMenuButton() != null) {
            // Only the bottom margin is replaced, and the left, top and right margins keep their
            // layout values. The step is skipped when getMenuButton returns null.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) completeButton.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, getMenuButton().getHeight());
            completeButton.setLayoutParams(params);
        }
    }

    /**
     * ＱＲコード用テキストの生成
     *
     * @param platoId ユーザID
     * @param onetimePassword ワンタイムパスワード
     * @return ＱＲコード用テキスト
     */
    @Nullable
    private String createQrText(@Nullable String platoId, @Nullable String onetimePassword) {

        // Both parts are required. If either is missing, no text is built, createQrImage then
        // returns null, and the current image stays in place.
        if (platoId == null || onetimePassword == null) {
            return null;
        }

        // For example, an id of abc and a password of 1234 give "abc,1234".
        String qrText = platoId + "," + onetimePassword;
        // Only a fixed message is logged, not the text itself.
        IDTDebugLog.d(TAG, "qrText created");

        return qrText;
    }

    /**
     * ＱＲコードイメージの生成
     *
     * @param qrText テキスト
     * @return ＱＲコードイメージ<br>生成に失敗した場合はnull
     */
    @Nullable
    private Bitmap createQrImage(@Nullable String qrText) {

        // QRテキスト
        if (qrText == null) {
            return null;
        }

        // サイズ
        int qrSize = getResources().getInteger(R.integer.nfc_qr_size);

        // オプションの設定
        ConcurrentHashMap<EncodeHintType, Object> options = new ConcurrentHashMap<>();
        // Passes ZXing hints for error correction level Q and the UTF-8 character set.
        options.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
        options.put(EncodeHintType.CHARACTER_SET, ENCODE_QR_UTF_8);
        // A margin of 0 tells the encoder not to add its own quiet-zone border around the symbol.
        options.put(EncodeHintType.MARGIN, 0);

        // QR変換
        QRCodeWriter writer = new QRCodeWriter();
        Bitmap bitmap = null;
        BitMatrix bitMatrix;
        // The bitmap is created only after encode succeeds. If encode throws, bitmap is still
        // null, so null is returned and the exception is only logged.
        try {
            // BitMatrix取得
            bitMatrix = writer.encode(qrText, BarcodeFormat.QR_CODE, qrSize, qrSize, options);

            // Bitmap取得
            bitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.RGB_565);
            // Each cell of the qrSize by qrSize matrix becomes one RGB_565 pixel: set modules are
            // black and the rest white. For example, a size of 300 takes 90,000 setPixel calls.
            for (int x = 0; x < qrSize; x++) {
                for (int y = 0; y < qrSize; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK: Color.WHITE);
                }
            }
        } catch (Exception e) {
            IDTDebugLog.d(TAG, e.toString());
        }

        return bitmap;
    }

    /**
     * ＱＲコードイメージを設定します。
     *
     * @param bitmap Bitmap
     */
    private void setQrImage(Bitmap bitmap) {
        // A null bitmap, whether from a missing id or password or from a failed encode, leaves the
        // previously shown image unchanged.
        if (bitmap != null) {
            qrImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 画面の明るさを設定します。
     *
     * @param value 明るさの値（0〜1.0、負の値でデフォルト）
     */
    private void setScreenBrightness(float value) {
        // Without an attached activity there is no window to change, so the call does nothing.
        // This also covers calls that arrive after detach.
        if (getActivity() == null) {
            return;
        }
        // The attributes are fetched, changed and written back, because editing the returned
        // object has no effect until setAttributes is called.
        WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
        layout.screenBrightness = value;
        getActivity().getWindow().setAttributes(layout);
    }

    //=============================================================================================
    // 画面遷移
    //=============================================================================================

    /**
     * 画面遷移
     *
     * @param fromViewId 遷移元のページ
     */
    private void returnPage(@Nullable String fromViewId) {

        // Fragmentへデータを渡す
        setResultData(makeFragmentData());

        // The result map is stored before navigating back so the target screen can read it. Only
        // the exact id first_guide returns to FirstGuideFragment; null or any other value goes
        // back to NfcManagementFragment.
        if (fromViewId == null || !fromViewId.equals("first_guide")) {
            // NFCカード管理タブ
            goBackFragment(NfcManagementFragment.class);
        } else {
            // はじめに
            goBackFragment(FirstGuideFragment.class);
        }
    }

    /**
     * 画面復帰時にデータの受け渡しを行います。
     *
     * @return データ
     */
    private Map<String, Boolean> makeFragmentData() {
        // need_refresh is always true and is the only entry in the result map.
        Map<String, Boolean> map = new HashMap<>();
        map.put("need_refresh", true);
        return map;
    }

    //=============================================================================================
    // Private
    //=============================================================================================

    /**
     * 仮登録カード登録 ＮＦＣ <br>
     * APIリクエスト
     *
     * @param cardName カード名
     */
    private void requestPostTempCards(String cardName) {

        // The manager is created on first use and then reused. The listener is set again before
        // every request.
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        // リクエストパラメータの設定
        tempCardsPostRequest = new TempCardsPostRequest(cardName);

        // リクエスト
        boolean result = apiManager.request(tempCardsPostRequest);

        // APIリクエスト中のインジケータ表示
        if (result) {
            // This indicator is dismissed by whichever of the three callbacks matches this
            // request.
            showIndicator();
        } else {
            // リクエスト開始失敗時のエラー表示
            tempCardsPostRequest = null;
            // The field is cleared when the request could not start, so no later callback can
            // match it.
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * 本登録カード確認 ＮＦＣ <br>
     * APIリクエスト
     */
    private void requestGetTempCards() {

        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);

        // リクエストパラメータの設定
        tempCardsGetRequest = new TempCardsGetRequest();

        // リクエスト
        boolean result = apiManager.request(tempCardsGetRequest);

        // APIリクエスト中のインジケータ表示
        if (result) {
            // Same indicator handling as the post request, and it is paired with the
            // tempCardsGetRequest branches of the callbacks.
            showIndicator();
        } else {
            // リクエスト開始失敗時のエラー表示
            tempCardsGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    //=============================================================================================
    // ApiManagerListener
    //=============================================================================================

    /**
     * リクエストの成功時に呼び出されます。
     *
     * @param request ApiRequest
     * @param response ApiResponse
     */
    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {

        // Requests are matched by reference against the tracked fields. A callback for a request
        // that has been cleared or replaced, such as an earlier post superseded by a reissue,
        // matches neither branch and is dropped.
        if (request == tempCardsPostRequest) {
            TempCardsPostResponse tempCardsPostResponse;
            if (response instanceof TempCardsPostResponse) {
                tempCardsPostResponse = (TempCardsPostResponse) response;
                // A response without a temp card, or of another type, shows no image but still
                // dismisses the indicator below.
                if (tempCardsPostResponse.getTempCard() != null) {
                    String onetimePassword = tempCardsPostResponse.getTempCard().getOnetimePassword();

                    // PreferencesManager生成
                    if (preferencesManager == null) {
                        preferencesManager = new PreferencesManager();
                    }

                    // The plato id from LoginStatusUtil and the one-time password are joined,
                    // encoded and displayed in one chain. A null anywhere along the way stops at
                    // setQrImage without changing the view.
                    setQrImage(createQrImage(createQrText(LoginStatusUtil.getPlatoId(), onetimePassword)));
                }
            }

            // APIリクエスト中のインジケータ非表示
            dismissIndicator();
            // Clearing the field marks the post as handled, so a repeated callback for it is
            // ignored.
            tempCardsPostRequest = null;

        } else if (request == tempCardsGetRequest){
            TempCardsGetResponse tempCardsGetResponse;
            if (response instanceof TempCardsGetResponse) {
                tempCardsGetResponse = (TempCardsGetResponse) response;
                // When isFinished is false, the user stays on this screen and can press the
                // complete button again to recheck.
                if (tempCardsGetResponse.isFinished()) {
                    // 画面遷移
                    returnPage(fromViewId);
                } else {
                    // 登録未完了
                    showErrorDialog(ErrorMessageManager.APP_ERROR_CARD_NOT_CONFIRM);
                }
            }

            // APIリクエスト中のインジケータ非表示
            dismissIndicator();
            tempCardsGetRequest = null;
        }
    }

    /**
     * リクエストの失敗時に呼び出されます。
     *
     * @param request ApiRequest
     * @param apiError ApiError
     */
    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError apiError) {

        // API-level errors are shown as given, without the toLogout check that onRequestFail
        // applies to code-based failures.
        if (request == tempCardsPostRequest) {
            // APIリクエスト中のインジケータ非表示
            dismissIndicator();

            // エラー処理
            showErrorDialog(apiError);

            // リクエストチェックOFF
            tempCardsPostRequest = null;

        } else if (request == tempCardsGetRequest) {
            // APIリクエスト中のインジケータ非表示
            dismissIndicator();

            // エラー処理
            showErrorDialog(apiError);

            // リクエストチェックOFF
            tempCardsGetRequest = null;
        }
    }

    /**
     * リクエストの失敗時に呼び出されます。
     *
     * @param request ApiRequest
     * @param code int
     */
    @Override
    public void onRequestFail(@NonNull ApiRequest request, int code) {

        // The error dialog is shown only when toLogout(code) returns false, so a code that
        // triggers logout shows no dialog here.
        if (request == tempCardsPostRequest) {
            // APIリクエスト中のインジケータ非表示
            dismissIndicator();

            // エラー処理
            if (!toLogout(code)) {
                showErrorDialog(code);
            }

            // リクエストチェックOFF
            tempCardsPostRequest = null;

        } else if (request == tempCardsGetRequest) {
            // APIリクエスト中のインジケータ非表示
            dismissIndicator();

            // エラー処理
            if (!toLogout(code)) {
                showErrorDialog(code);
            }

            // リクエストチェックOFF
            tempCardsGetRequest = null;
        }
    }
}
