/*
 * Payment screen shown in a web view. makeQuery packs a target URL into a map under "url", and
 * makeFragment reads it back from the opening URI's "url" parameter. A custom client intercepts
 * navigations to the "plato" scheme with host buy_success or buy_failed. On either, it stores a
 * boolean under DATA_RESULT_BUY via setResultData, dismisses the indicator and goes back; any
 * other URL goes to the parent client.
 */
package jp.co.calsazo.templateproject.ui.fragment.webview;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;

/**
 * 決済画面
 */
public class BuyFragment extends WebViewFragment {

    /**
     * Key under which the payment outcome is stored in the result data map.
     */
    public static final String DATA_RESULT_BUY = "BuyFragment_data_result_buy";

    /**
     * Returns null for a null URL, otherwise a single-entry map holding it.
     */
    public static Map<String, String> makeQuery(String url) {
        if (url == null) {
            return null;
        }

        Map<String, String> query = new HashMap<>();
        query.put("url", url);

        return query;
    }

    public static BuyFragment makeFragment(Uri uri) {
        BuyFragment fragment = new BuyFragment();
        if (uri != null) {
            // getQueryParameter gives null when the parameter is absent, so url can still end up
            // null here.
            fragment.url = uri.getQueryParameter("url");
        }
        fragment.title = PlatoApplication.getContext().getString(R.string.title_buy);
        fragment.screenName = "回数券_決済";
        return fragment;
    }

    @Override
    void initWebView() {
        super.initWebView();

        // Replaces the client installed by the parent initWebView, so it has to run after the
        // super call.
        webView.setWebViewClient(new BuyWebViewClient());
    }

    private class BuyWebViewClient extends PlatoWebViewClient {

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            if (isBuyResult(request.getUrl())) {
                // Returning true cancels the load, so the result URL itself is never shown.
                return true;
            }

            return super.shouldOverrideUrlLoading(view, request);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url != null && isBuyResult(Uri.parse(url))) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        private boolean isBuyResult(Uri url) {

            if (url != null && "plato".equals(url.getScheme())) {
                if ("buy_success".equals(url.getHost())) {
                    // 決済成功
                    dismissIndicator();
                    setResult(true);
                    goBack();
                    return true;
                } else if ("buy_failed".equals(url.getHost())) {
                    // 決済失敗
                    setResult(false);
                    dismissIndicator();
                    goBack();
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Wraps the outcome in a one-entry map under DATA_RESULT_BUY and hands it to setResultData.
     */
    private void setResult(boolean result) {
        Map<String, Object> data = new HashMap<>();
        data.put(DATA_RESULT_BUY, result);
        setResultData(data);
    }
}
