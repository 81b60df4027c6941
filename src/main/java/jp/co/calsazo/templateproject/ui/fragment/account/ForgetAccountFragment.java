/*
 * Runs an account-recovery screen: the first time its view is created it fetches a captcha image,
 * then it lets the user type an ID, a password and the captcha text and posts them together with
 * the captcha's session record id. Both requests go through one ApiManager with this fragment as
 * listener, and each outgoing request is kept in its own field so the shared callbacks can tell,
 * by reference, which one finished. The field is cleared once that request succeeds or fails. A
 * successful post opens ForgetAccountCompFragment with the returned account.
 */
package jp.co.calsazo.templateproject.ui.fragment.account;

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

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.login.SegaIdPlatoIdPostRequest;
import jp.co.calsazo.templateproject.http.api.login.SegaIdPlatoIdPostResponse;
import jp.co.calsazo.templateproject.http.api.segaid.CaptchaImagesGetRequest;
import jp.co.calsazo.templateproject.http.api.segaid.CaptchaImagesGetResponse;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.api.ApiManager;
import jp.co.calsazo.templateproject.manager.api.ApiManagerListener;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.model.data.CaptchaImage;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.webview.WebUrl;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

public class ForgetAccountFragment extends IDTBaseFragment implements ApiManagerListener {
    /**
     * Created on first use by setupApiManager and reused for both the captcha fetch and the post.
     */
    private ApiManager              apiManager;
    /**
     * Kept across view re-creation so the layout is inflated, wired and given a captcha only once,
     * and typed text survives.
     */
    private View                    rootView;

    private EditText                segaIdEditText;
    private EditText                passwordEditText;
    private EditText                imageCertificateEditText;
    private CacheImageView          certificateImageView;
    private Button                  certificateButton;

    //--
    private CaptchaImagesGetRequest captchaImagesGetRequest;
    /**
     * Latest captcha received; its session record id must go with the post, so requestCertificate
     * sends nothing while this is null.
     */
    private CaptchaImage            captchaImage;

    //--
    private SegaIdPlatoIdPostRequest segaIdPlatoIdPostRequest;

    public static ForgetAccountFragment makeFragment() {
        return new ForgetAccountFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and starts the captcha fetch; later calls hand back the
        // same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_forget_account, container, false);
            initView(rootView);
            loadCerImage();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("\u30ed\u30b0\u30a4\u30f3_ID\u30fb\u30d1\u30b9\u30ef\u30fc\u30c9\u3092\u5fd8\u308c\u305f\u65b9");
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden whenever the fragment stops.
        hideKeyboard();
    }

    private void initView(View v){
        setTitleBar((IDTTitleBar) v.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_forget_pass));

        segaIdEditText = (EditText) v.findViewById(R.id.sega_id_edit_text);
        segaIdEditText.addTextChangedListener(textWatcher);
        passwordEditText = (EditText) v.findViewById(R.id.password_edit_text);
        passwordEditText.addTextChangedListener(textWatcher);
        imageCertificateEditText = (EditText) v.findViewById(R.id.image_cer_edit_text);
        imageCertificateEditText.addTextChangedListener(textWatcher);

        certificateImageView = (CacheImageView) v.findViewById(R.id.certificate_image_view);
        // The listener resizes the image view to a fixed height once the captcha bitmap has
        // loaded.
        certificateImageView.setCacheImageViewListener(new SegaIdCertificateImageViewListener(v.getContext()));

        certificateButton = (Button) v.findViewById(R.id.certificate_button);
        certificateButton.setOnClickListener(onClickListener);

        v.findViewById(R.id.reload_button).setOnClickListener(onClickListener);
        v.findViewById(R.id.sege_id_forget_text_view).setOnClickListener(onClickListener);

        // Sets the button's starting state from whatever the fields hold right after inflation.
        updateCertificateButton();
    }

    /**
     * Dispatches on the view id; the three ids are the views wired in initView, and any other id
     * does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.certificate_button: {
                    requestCertificate();
                    break;
                }
                case R.id.reload_button: {
                    // Starts a fresh fetch and replaces the pending request field, so a result for
                    // an earlier fetch no longer matches and is ignored.
                    loadCerImage();
                    break;
                }
                case R.id.sege_id_forget_text_view: {
                    pageChange(WebUrl.SEGA_ID_REMIND);
                    break;
                }
            }
        }
    };

    /**
     * Only afterTextChanged acts: every edit in any of the three fields re-checks the submit
     * button.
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
            updateCertificateButton();
        }
    };

    private void updateCertificateButton() {
        // Enabled only when each of the three fields holds at least one character; e.g. ID "abc",
        // password "x" and an empty captcha field leave it disabled.
        certificateButton.setEnabled(segaIdEditText.getText() != null && 0 < segaIdEditText.getText().length() &&
                                             passwordEditText.getText() != null && 0 < passwordEditText.getText().length() &&
                                             imageCertificateEditText.getText() != null && 0 < imageCertificateEditText.getText().length());
    }

    /**
     * The listener is set again before every request so callbacks reach this fragment.
     */
    private void setupApiManager() {
        if (apiManager == null) {
            apiManager = new ApiManager(getContext());
        }
        apiManager.setListener(this);
    }

    private void loadCerImage() {
        // A new request object per load; its identity is what the callbacks compare against.
        captchaImagesGetRequest = new CaptchaImagesGetRequest();
        setupApiManager();
        // A false return means the request was not sent, so no callback will come: the error
        // dialog is shown and the field cleared at once.
        if (apiManager.request(captchaImagesGetRequest)) {
            showIndicator();
        } else {
            showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
            captchaImagesGetRequest = null;
        }
    }

    private void requestCertificate() {
        // Each text is read only if present; a missing Editable becomes null, which stops the post
        // below.
        String id = segaIdEditText.getText() != null ? segaIdEditText.getText().toString() : null;
        String pass = passwordEditText.getText() != null ? passwordEditText.getText().toString() : null;
        String cer = imageCertificateEditText.getText() != null ? imageCertificateEditText.getText().toString() : null;

        // Without a captcha from a successful fetch the post is skipped silently.
        if (id != null && pass != null && cer != null && captchaImage != null) {
            segaIdPlatoIdPostRequest = new SegaIdPlatoIdPostRequest(id, pass, cer, captchaImage.getSesRecId());
            setupApiManager();
            if (apiManager.request(segaIdPlatoIdPostRequest)) {
                showIndicator();
            } else {
                showErrorDialog(ErrorMessageManager.APP_ERROR_OTHERS);
                segaIdPlatoIdPostRequest = null;
            }
        }
    }

    @Override
    public void onRequestApiSuccess(@NonNull ApiRequest apiRequest, @NonNull ApiResponse apiResponse) {
        // Requests are matched by reference, and the non-null check keeps a cleared field from
        // matching.
        if (captchaImagesGetRequest != null && apiRequest == captchaImagesGetRequest) {
            CaptchaImagesGetResponse response = (CaptchaImagesGetResponse) apiResponse;
            // The stored captcha is replaced even by null, in which case the image is not reloaded
            // and later submissions send nothing.
            captchaImage = response.getCaptchaImage();

            if (captchaImage != null) {
                certificateImageView.loadImage(captchaImage.getUrl());
            }
            dismissIndicator();
            captchaImagesGetRequest = null;
        } else if (segaIdPlatoIdPostRequest != null && apiRequest == segaIdPlatoIdPostRequest) {
            dismissIndicator();
            segaIdPlatoIdPostRequest = null;
            if(apiResponse instanceof SegaIdPlatoIdPostResponse) {
                pageChange(ForgetAccountCompFragment.makeFragment(((SegaIdPlatoIdPostResponse) apiResponse).getAccount()), IDTViewInfo.SHOW_TYPE_VIEW, true);
            }
        }
    }

    @Override
    public void onRequestApiFail(@NonNull ApiRequest apiRequest, @NonNull ApiError apiError) {
        // Failures for either request are handled alike: indicator dismissed and the ApiError
        // shown.
        if ((captchaImagesGetRequest != null && apiRequest == captchaImagesGetRequest) ||
                    (segaIdPlatoIdPostRequest != null && apiRequest == segaIdPlatoIdPostRequest)) {
            dismissIndicator();
            showErrorDialog(apiError);

            // Only the field that matched is cleared, leaving any other pending request tracked.
            if (apiRequest == captchaImagesGetRequest) {
                captchaImagesGetRequest = null;
            } else if (apiRequest == segaIdPlatoIdPostRequest) {
                segaIdPlatoIdPostRequest = null;
            }
        }
    }

    @Override
    public void onRequestFail(@NonNull ApiRequest apiRequest, int i) {
        if ((captchaImagesGetRequest != null && apiRequest == captchaImagesGetRequest) ||
                    (segaIdPlatoIdPostRequest != null && apiRequest == segaIdPlatoIdPostRequest)) {
            dismissIndicator();
            // The integer code goes to the showErrorDialog overload; clearing then follows the
            // same rule as onRequestApiFail.
            showErrorDialog(i);

            if (apiRequest == captchaImagesGetRequest) {
                captchaImagesGetRequest = null;
            } else if (apiRequest == segaIdPlatoIdPostRequest) {
                segaIdPlatoIdPostRequest = null;
            }
        }
    }

}
