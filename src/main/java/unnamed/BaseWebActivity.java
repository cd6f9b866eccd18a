package unnamed;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldelor.lmscp.binder.Binder;
import com.soldelor.lmscp.subui.ScanProductActivity;

/**
 * Base for screens built around one WebView. The view is looked up by webViewId on first use, and
 * the page bridge is exposed as "binder" only when it is set before setUpNavigation.
 */
abstract public class BaseWebActivity extends BaseActivity {

    public Binder binder;

    public int webViewId;


    public WebView webView;

    /**
     * Empty means nothing has been loaded yet. loadWebUrl fills it once.
     */
    public String currentUrl = "";

    /**
     * Every error is swallowed, including a missing view. The script's result is discarded.
     */
    public final void callScriptWeb(String script) {
        // A null script throws here, before the try, so that case is not swallowed.
        script.getClass();

        try {
            // The WebView is found by webViewId on first use. If the id matches no view, getClass
            // throws, which is caught here.
            if (this.webView == null) {
                View webMain = this.findViewById(this.webViewId);
                webMain.getClass();
                this.webView = (WebView) webMain;
            }

            // WebView calls must come from the UI thread. A call from another thread throws and is
            // swallowed by the catch below.
            this.activeWebView().evaluateJavascript(script, null);
        } catch (Exception ignored) {
        }

    }

    /**
     * Throws while webView has not yet been resolved. loadWebUrl and callScriptWeb resolve it
     * first.
     */
    public final WebView activeWebView() {
        WebView wv = this.webView;
        if (wv == null) {
            // Throws UninitializedPropertyAccessException. The throw null after it is never
            // reached and only ends the branch.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webMain");
            throw null;
        }
        return wv;
    }

    /**
     * Needs webView already resolved, otherwise activeWebView throws.
     */
    public final void setUpNavigation() {
        WebSettings settings = this.activeWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportMultipleWindows(true);
        // Appends the suffix to the current agent, so each further call appends it again.
        settings.setUserAgentString(settings.getUserAgentString() + "_mcoupon");
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setBuiltInZoomControls(true);
        this.activeWebView().setVerticalScrollBarEnabled(false);
        this.activeWebView().setHorizontalScrollBarEnabled(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // 100 keeps page text from scaling with the system font size.
        settings.setTextZoom(100);
        // This switch applies to every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false);
        // The binder is exposed only if it was set before this call.
        if (this.binder != null) {
            // Registered under the name "binder", so pages reach it as window.binder.
            this.activeWebView().addJavascriptInterface(binder, "binder");
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookie acceptance is set per WebView, so it is applied to the active one.
        cookieManager.setAcceptThirdPartyCookies(this.activeWebView(), true);
    }

    public final void loadWebUrl(String url) {
        // A null url throws here, before currentUrl or the WebView is touched.
        url.getClass();
        // currentUrl keeps the first URL loaded. Later loads do not replace it.
        if (this.currentUrl.length() == 0) {
            this.currentUrl = url;
        }

        if (this.webView == null) {
            View webMain = this.findViewById(this.webViewId);
            webMain.getClass();
            this.webView = (WebView) webMain;
        }

        this.activeWebView().loadUrl(url);
    }

    /** Binds the WebView with this id and the page's bridge (none when null), then sets it up. */
    public final void initWebView(int id, Binder binder) {
        this.webViewId = id;
        // Resolved directly here, so the lazy lookups elsewhere are skipped. If the id matches no
        // view, webView stays null and setUpNavigation throws.
        this.webView = findViewById(id);
        // Must be set before setUpNavigation, which exposes only a non-null binder.
        this.binder = binder;
        setUpNavigation();
    }

    /** The page's callback that a scan result started from this page is handed to (ScanProductWebActivity). */
    public String saveCallBack;

    /** Set by loadWebUrlAndClear: the history is cleared once the new page has loaded. */
    public boolean clearHistoryOnLoad;

    /** Opens the Scan &amp; Go scanner of the store in the given mode (PRODUCT / COUPON). */
    public void startScanProduct(String storeCode, String scanMode) {
        ScanProductActivity.goActivity(this, storeCode, scanMode);
    }

    /** Starts this screen again. */
    public void restartView() {
        recreate();
    }

    public void webClearHistory() {
        activeWebView().clearHistory();
    }

    /** Goes back to the latest earlier page with this url, or loads it when the history has none. */
    public void webGoBackUrl(String url) {
        WebBackForwardList list = activeWebView().copyBackForwardList();
        // Walks back from the entry before the current one, so the nearest earlier match wins and
        // the current page is never matched.
        for (int i = list.getCurrentIndex() - 1; i >= 0; i--) {
            if (url.equals(list.getItemAtIndex(i).getUrl())) {
                // The step count is negative, e.g. a match at index 2 with current index 5 goes
                // back 3 pages.
                activeWebView().goBackOrForward(i - list.getCurrentIndex());
                return;
            }
        }
        // With no earlier entry, the url loads fresh, which adds to the history instead of going
        // back.
        loadWebUrl(url);
    }

    /** Loads url and drops the pages before it from the history. */
    public void loadWebUrlAndClear(String url) {
        // Set before loading so that BaseWebViewClient sees it when this page finishes.
        clearHistoryOnLoad = true;
        loadWebUrl(url);
    }

    /** A readable name of a WebViewClient.ERROR_* code for the logs. */
    public String getWebviewError(int errorCode) {
        // Codes not listed fall through to the number, e.g. -1 gives "ERROR -1".
        switch (errorCode) {
            case WebViewClient.ERROR_HOST_LOOKUP: return "ERROR_HOST_LOOKUP";
            case WebViewClient.ERROR_CONNECT: return "ERROR_CONNECT";
            case WebViewClient.ERROR_TIMEOUT: return "ERROR_TIMEOUT";
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE: return "ERROR_FAILED_SSL_HANDSHAKE";
            case WebViewClient.ERROR_FILE_NOT_FOUND: return "ERROR_FILE_NOT_FOUND";
            default: return "ERROR " + errorCode;
        }
    }

    /** The older screens' name for WebClientBase on this screen. */
    public class BaseWebViewClient extends WebClientBase {
        /**
         * An inner class bound to the enclosing activity, so it can read and reset
         * clearHistoryOnLoad.
         */
        public BaseWebViewClient() {
            super(BaseWebActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The flag is reset first, so only the first finished load after loadWebUrlAndClear
            // drops the history.
            if (clearHistoryOnLoad) {
                clearHistoryOnLoad = false;
                view.clearHistory();
            }
        }
    }

    /** The older screens' name for CustomWebChromeClient on this screen. */
    public class BaseWebChromeClient extends CustomWebChromeClient {
        public BaseWebChromeClient() {
            super(BaseWebActivity.this);
        }
    }
}
