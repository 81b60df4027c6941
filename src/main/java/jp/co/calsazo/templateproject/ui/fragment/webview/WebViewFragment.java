/*
 * Shows a web page inside a fragment, with a title bar, an optional toolbar for back, forward and
 * reload, and a loading indicator. makeQueryParam builds the title, url and toolbar_hidden query
 * keys that makeFragment reads back from a Uri into the fields used later. onCreateView inflates
 * the layout once and wires the views; then it applies the toolbar setting, configures the WebView
 * and loads the URL. The inner PlatoWebViewClient shows and hides the indicator, refreshes the
 * history buttons after each page, and shows an error dialog for main-frame failures.
 */
package jp.co.calsazo.templateproject.ui.fragment.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlConfig;
import jp.co.calsazo.templateproject.ui.fragment.ScrollBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

/**
 * WebViewFragment
 */
public class WebViewFragment extends ScrollBaseFragment {

    private static final String TAG = WebViewFragment.class.getSimpleName();

    /**
     * Appended to the WebView's default user agent string in initWebView, so the app's requests
     * carry this suffix.
     */
    private static final String WEB_VIEW_USER_AGENT_FOOTER = " exampleclient";

    /**
     * WebViewを立ち上げるクエリパラメータを作成する。<br>
     * @param title ページのタイトル
     * @param url ページのURL
     * @param toolbarHidden ツールバーを非表示にするか否か
     * @return クエリパラメータ
     */
    public static Map<String, String> makeQueryParam(String title, String url, boolean toolbarHidden) {
        // Keys match the ones makeFragment reads back; toolbar_hidden is always present, while
        // title and url are left out when null.
        Map<String, String> param = new HashMap<>();
        param.put("toolbar_hidden", IDTPageUrlConfig.getBooleanString(toolbarHidden));
        if (title != null) {
            param.put("title", title);
        }
        if (url != null) {
            param.put("url", url);
        }
        return param;
    }

    /**
     * WebViewフラグメントを作成する。
     *
     * @param uri 呼び出し元Uri
     * @return WebViewフラグメント
     */
    public static WebViewFragment makeFragment(Uri uri) {
        // A null uri yields a fragment with null title and url, so loadUrl skips loading and the
        // toolbar stays visible because toolbarHidden keeps its default false.
        WebViewFragment fragment = new WebViewFragment();
        if (uri != null) {
            String titleValue = uri.getQueryParameter("title");
            String linkValue = uri.getQueryParameter("url");
            String toolbarHiddenValue = uri.getQueryParameter("toolbar_hidden");

            fragment.title = titleValue;
            fragment.url = linkValue;
            fragment.toolbarHidden = IDTPageUrlConfig.isTrueValue(toolbarHiddenValue);
        }
        return fragment;
    }

    /**
     * 画面のタイトル
     */
    protected String title;

    /**
     * 表示するURL
     */
    protected String url;

    /**
     * WebView
     */
    protected WebView webView;

    /**
     * Passed to sendScreenEvent on every onResume; protected and non-final so a subclass can
     * report a different name.
     */
    protected String screenName = "WebView";

    /**
     * ツールバーを非表示にするか否か
     */
    private boolean toolbarHidden;

    // Views

    /**
     * Root View
     */
    private View rootView;

    /**
     * ツールバー
     */
    private LinearLayout toolbar;

    /**
     * 1ページ戻るボタン
     */
    private ImageButton goBackButton;

    /**
     * 1ページ進むボタン
     */
    private ImageButton goForwardButton;

    /**
     * リロードボタン
     */
    private ImageButton reloadButton;

    /**
     * Click Listener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (webView == null) {
                return;
            }

            // Each button maps to the matching WebView history or reload call; the enabled state
            // of the buttons is refreshed later by onPageFinished, not here.
            switch (v.getId()) {
                case R.id.go_back_button: {
                    webView.goBack();
                    break;
                }
                case R.id.go_forward_button: {
                    webView.goForward();
                    break;
                }
                case R.id.reload_button: {
                    webView.reload();
                    break;
                }
            }
        }
    };

    private PlatoWebViewClient webViewClient = new PlatoWebViewClient();

    /**
     * ツールバーの表示/非表示を更新する。
     */
    private void updateToolbar() {
        // Needs toolbar to have been found by initView first; GONE also frees the toolbar's layout
        // space.
        if (toolbarHidden) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    //region BaseFragment methods
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in a field, so when the fragment's view is created again the
        // same view is returned without reloading the page. The order matters: initView sets
        // webView and toolbar, which updateToolbar, initWebView and loadUrl all use.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_webview, container, false);
            initView(rootView);
            updateToolbar();
            initWebView();

            loadUrl(url);
        }
        return rootView;
    }

    /**
     * @see Fragment#onResume()
     */
    @Override
    public void onResume() {
        // Runs on every resume, so coming back to this screen reports screenName again.
        super.onResume();
        // トラッキング
        sendScreenEvent(screenName);
    }

    //endregion

    //region View

    /**
     * 画面を初期化する。
     *
     * @param parentView 親View
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(View parentView) {
        IDTTitleBar titleBar = (IDTTitleBar) parentView.findViewById(R.id.title_bar);
        setTitleBar(titleBar);
        getTitleBar().setTitle(title);

        webView = (WebView) parentView.findViewById(R.id.web_view);
        toolbar = (LinearLayout) parentView.findViewById(R.id.toolbar_layout);

        // The fragment itself, through its base class, receives the web view's touch events.
        webView.setOnTouchListener(this);

        goBackButton = (ImageButton) parentView.findViewById(R.id.go_back_button);
        goBackButton.setOnClickListener(onClickListener);

        goForwardButton = (ImageButton) parentView.findViewById(R.id.go_forward_button);
        goForwardButton.setOnClickListener(onClickListener);

        reloadButton = (ImageButton) parentView.findViewById(R.id.reload_button);
        reloadButton.setOnClickListener(onClickListener);

        // A fresh web view has no history yet, so back and forward start out disabled.
        updateButton();
    }

    /**
     * WebViewの初期化をする(XMLからでは設定できないものを実装するだけです)。
     */
    @SuppressLint("SetJavaScriptEnabled")
    void initWebView() {
        // JavaScript, the client and the user agent are set before loadUrl runs in onCreateView,
        // so the first page already uses them.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebViewClient(webViewClient);

            // UserAgentを設定
            String userAgent = webView.getSettings().getUserAgentString() + WEB_VIEW_USER_AGENT_FOOTER;
            IDTDebugLog.d(TAG, "UserAgent: " + userAgent);
            webView.getSettings().setUserAgentString(userAgent);
        }
    }

    //endregion

    /**
     * URLの読み込み
     * @param url URL
     */
    private void loadUrl(String url) {
        // A null url leaves the web view blank; webView must already have been set by initView.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * ボタンの表示状態を更新。
     */
    private void updateButton() {
        // Called after initView and after each finished page, so the buttons follow the web view's
        // history.
        goForwardButton.setEnabled(webView.canGoForward());
        goBackButton.setEnabled(webView.canGoBack());
    }

    /**
     * WebViewClient
     */
    public class PlatoWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateButton();
            // The dismissal is posted to the main looper, so it runs after the current callback
            // returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissIndicator();
                }
            });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the indicator; onPageFinished or shouldOverrideUrlLoading
            // hides it again.
            showIndicator();
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer API form; it turns the request URL into a string and uses the older overload,
            // so both paths behave the same.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Hides the indicator on each navigation the web view asks about; returning super's
            // result keeps the default handling of the URL.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissIndicator();
                }
            });
            return super.shouldOverrideUrlLoading(view, url);
        }
        
        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures reach the dialog; a failed image or script inside the page
            // is ignored here.
            if (request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The dialog always uses the generic HTTP error code, whatever errorCode or
            // description the web view reported; the code's string form also serves as the
            // dialog's fragment tag.
            int errorCodeValue = ErrorMessageManager.APP_ERROR_HTTP_ERROR;
            ErrorMessageManager.showErrorDialog(errorCodeValue, getChildFragmentManager(), String.valueOf(errorCodeValue));
        }

        @Override public void onReceivedHttpAuthRequest(WebView view,
                                                        HttpAuthHandler handler, String host, String realm) {

            // Three listed hosts get fixed credentials on their HTTP auth challenge; any other
            // host falls through to WebViewClient's default, which cancels the request.
            if ("portal.example".equals(host)) {
                handler.proceed("<USERNAME>", "<PASSWORD>");

            } else if ("cms-dev.example".equals(host)) {
                handler.proceed("<USERNAME>", "<PASSWORD>");

            } else if ("gateway-test.example".equals(host)) {
                handler.proceed("<USERNAME>", "<PASSWORD>");

            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

        }
    }

}
