/*
 * Lets the user link an account by entering an ID, a password and the answer to a captcha image.
 * When the view is built, a captcha is fetched, and a shared text watcher enables the connect
 * button only while all three fields hold text. Connecting posts the three values together with
 * the captcha's session record id. Both calls go through one ApiManager with this fragment as
 * listener, and callbacks pick the finished call by comparing against the request fields. After a
 * successful post, confirming the message dialog either pops back to FirstGuideFragment or goes
 * back with a result map flagging the link.
 */
package jp.co.calsazo.templateproject.ui.fragment.account;

import android.content.DialogInterface;
import android.net.Uri;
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
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.segaid.CaptchaImagesGetRequest;
import jp.co.calsazo.templateproject.http.api.segaid.CaptchaImagesGetResponse;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdPostRequest;
import jp.co.calsazo.templateproject.http.api.segaid.SegaIdPostResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.CaptchaImage;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.firstguide.FirstGuideFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.WebUrl;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

/**
 * SEGAID連結の入力画面.
 */
public class SegaIdConnectFragment extends IDTBaseFragment implements ApiManagerListener {
    /** 連結成功結果 */
    public static final String FRAGMENT_DATA_KEY_IS_CONNECTED = "fragment_data_key_is_connected";

    private EditText segaIdEditText;
    private EditText passwordEditText;
    private EditText imageCertificateEditText;
    private CacheImageView certificateImageView;
    private Button connectButton;
    private ApiManager apiManager;
    /**
     * Holds the captcha request only while it is in flight. The callbacks compare against it by
     * reference, and every outcome sets it back to null.
     */
    private CaptchaImagesGetRequest captchaImagesGetRequest;
    /**
     * Holds the link post while it is in flight. It is matched by reference in the callbacks and
     * cleared on every outcome.
     */
    private SegaIdPostRequest segaIdPostRequest;
    /**
     * Set from each captcha response, even to null. While it is null, requestConnectSegaId sends
     * nothing, and its getSesRecId value goes out with the typed answer.
     */
    private CaptchaImage captchaImage;
    /**
     * Read from the "from_view_id" query parameter. It decides where returnPage goes after a
     * successful link.
     */
    private String fromViewId;

    /**
     * Shared by all three edit texts. Only afterTextChanged acts, re-evaluating the button's
     * enabled state after every edit to any field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateConnectButton();
        }
    };

    /**
     * Dispatches by view id. Reload fetches a fresh captcha, which replaces captchaImage and the
     * shown image only on success.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.connect_button:
                    requestConnectSegaId();
                    break;
                case R.id.reload_button:
                    loadCerImage();
                    break;
                case R.id.sege_id_forget_text_view:
                    pageChange(WebUrl.SEGA_ID_REMIND);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Positive button of the success dialog. Returning happens only after the user confirms, not
     * when the post completes.
     */
    private DialogInterface.OnClickListener onClickDialogPositiveButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            returnPage(fromViewId);
        }
    };

    /**
     * Builds the fragment from a page Uri, reading from_view_id when the Uri is non-null.
     */
    public static SegaIdConnectFragment makeFragment(Uri query) {
        SegaIdConnectFragment fragment = new SegaIdConnectFragment();
        fragment.setQueryParam(query);
        return fragment;
    }

    /**
     * Builds the query read back by setQueryParam. For example, makeQuery("first_guide") gives
     * {from_view_id=first_guide}, and a null id gives null instead of an empty map.
     */
    public static Map<String, String> makeQuery(String fromViewId) {
        if (fromViewId != null) {
            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("from_view_id", fromViewId);
            return queryMap;
        }
        return null;
    }

    /**
     * A null query, or one without the parameter, leaves fromViewId null, so returnPage takes the
     * goBack path.
     */
    private void setQueryParam(Uri query) {
        if (query != null) {
            fromViewId = query.getQueryParameter("from_view_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_segaid_connect, container, false);
        initView(view);
        // Each view creation starts a new captcha fetch, and the indicator stays up until a
        // callback dismisses it.
        loadCerImage();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("SEGAID紐付け管理_SEGA ID紐付け");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen stops, so it does not stay open over the next
        // screen.
        hideKeyboard();
    }

    private void initView(View view) {
        setTitleBar((IDTTitleBar)view.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_segaid_connect));
        segaIdEditText = (EditText) view.findViewById(R.id.sega_id_edit_text);
        segaIdEditText.addTextChangedListener(textWatcher);
        passwordEditText = (EditText) view.findViewById(R.id.password_edit_text);
        passwordEditText.addTextChangedListener(textWatcher);
        imageCertificateEditText = (EditText) view.findViewById(R.id.image_cer_edit_text);
        imageCertificateEditText.addTextChangedListener(textWatcher);
        certificateImageView = (CacheImageView) view.findViewById(R.id.certificate_image_view);
        certificateImageView.setCacheImageViewListener(new SegaIdCertificateImageViewListener(view.getContext()));
        connectButton = (Button) view.findViewById(R.id.connect_button);
        connectButton.setOnClickListener(onClickListener);
        view.findViewById(R.id.reload_button).setOnClickListener(onClickListener);

        TextView segaIdForgetTextView = (TextView) view.findViewById(R.id.sege_id_forget_text_view);
        segaIdForgetTextView.setOnClickListener(onClickListener);

        // When a menu button exists, its height becomes the bottom margin of the reminder link.
        // The other margins are kept as they are.
        if (getMenuButton() != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)segaIdForgetTextView.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, getMenuButton().getHeight());
            segaIdForgetTextView.setLayoutParams(lp);
        }

        // Sets the initial enabled state. The fields start empty, so the button starts disabled.
        updateConnectButton();
    }

    private void returnPage(String fromViewId) {
        // Only "first_guide" pops straight back to FirstGuideFragment, with no result data. Any
        // other value, including null, hands a result map to the previous screen and goes back one
        // step.
        if (fromViewId != null && fromViewId.equals("first_guide")) {
            goBackFragment(FirstGuideFragment.class);

        } else {
            setResultData(makeFragmentData());
            goBack();
        }
    }

    /**
     * The flag is always true, because this is reached only from the success dialog of the link
     * post.
     */
    private Map<String, ?> makeFragmentData() {
        Map<String, Boolean> map = new HashMap<>();
        map.put(FRAGMENT_DATA_KEY_IS_CONNECTED, true);
        return map;
    }

    /**
     * Creates the manager once and reuses it. The listener is set again on each call.
     */
    private void setupApiManager() {
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
    }

    /**
     * Enabled only when every field has at least one character, and spaces count. For example, an
     * ID and a password with an empty captcha answer leave the button disabled.
     */
    private void updateConnectButton() {
        connectButton.setEnabled(segaIdEditText.getText() != null && segaIdEditText.getText().length() > 0
                && passwordEditText.getText() != null && passwordEditText.getText().length() > 0
                && imageCertificateEditText.getText() != null && imageCertificateEditText.getText().length() > 0);
    }

    /**
     * A new request object is stored before sending so the callbacks can match it. If request
     * returns false, it is cleared and a generic app error is shown.
     */
    private void loadCerImage() {
        captchaImagesGetRequest = new CaptchaImagesGetRequest();
        setupApiManager();
        if (apiManager.request(captchaImagesGetRequest)) {
            showIndicator();
        } else {
            captchaImagesGetRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    /**
     * Reads all three fields, then refuses to send unless every value is present and a captcha has
     * been received.
     */
    private void requestConnectSegaId() {
        String segaIdEditTextStr = null;
        if(segaIdEditText.getText() != null){
            segaIdEditTextStr = segaIdEditText.getText().toString();
        }
        String passwordEditTextStr= null;
        if(passwordEditText.getText() != null){
            passwordEditTextStr = passwordEditText.getText().toString();
        }
        String imageCertificateEditTextStr = null;
        if(imageCertificateEditText.getText() != null){
            imageCertificateEditTextStr = imageCertificateEditText.getText().toString();
        }
        if(segaIdEditTextStr == null || passwordEditTextStr == null || imageCertificateEditTextStr == null){
            //ボタンが押せないので処理に入らない
            return;
        }
        if(captchaImage == null){
            // 画像認証を取得できていない場合は送信しない
            return;
        }
        // The arguments go in this order: ID, password, captcha answer, then the session record id
        // of the captcha currently held.
        segaIdPostRequest = new SegaIdPostRequest(segaIdEditTextStr,
                passwordEditTextStr,
                imageCertificateEditTextStr,
                captchaImage.getSesRecId());
        setupApiManager();
        if (apiManager.request(segaIdPostRequest)) {
            showIndicator();
        } else {
            segaIdPostRequest = null;
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
        }
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest request, @NonNull ApiResponse response) {
        // Matches by reference, so a callback for a request already cleared or replaced falls
        // through both branches and is ignored.
        if (request == captchaImagesGetRequest) {
            if (response instanceof CaptchaImagesGetResponse) {
                // A response without an image sets captchaImage to null, which blocks connecting
                // until a reload succeeds.
                captchaImage = ((CaptchaImagesGetResponse) response).getCaptchaImage();
                if (captchaImage != null) {
                    certificateImageView.loadImage(captchaImage.getUrl());
                }
            }
            dismissIndicator();
            captchaImagesGetRequest = null;
        } else if (request == segaIdPostRequest) {
            // The success dialog appears only for the expected response type. The indicator is
            // dismissed and the field cleared either way.
            if (response instanceof SegaIdPostResponse) {
                showMessageDialog(getString(R.string.sega_id_connect_complete_message), getString(R.string.dialog_button_confirm), onClickDialogPositiveButtonListener);
            }
            dismissIndicator();
            segaIdPostRequest = null;
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest request, @NonNull ApiError e) {
        // An API-level error is shown from the returned ApiError. Both branches clear their
        // request field.
        if (request == captchaImagesGetRequest) {
            dismissIndicator();
            showErrorDialog(e);
            captchaImagesGetRequest = null;
        } else if (request == segaIdPostRequest) {
            dismissIndicator();
            showErrorDialog(e);
            segaIdPostRequest = null;
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest request, int reason) {
        // On other failures, the error dialog is shown only when toLogout(reason) returns false.
        if (request == captchaImagesGetRequest) {
            dismissIndicator();
            if (!toLogout(reason)) {
                showErrorDialog(reason);
            }
            captchaImagesGetRequest = null;
        } else if (request == segaIdPostRequest) {
            dismissIndicator();
            if (!toLogout(reason)) {
                showErrorDialog(reason);
            }
            segaIdPostRequest = null;
        }
    }
}
