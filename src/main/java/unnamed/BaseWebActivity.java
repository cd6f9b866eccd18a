package unnamed;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.soldelor.lmscp.binder.Binder;

abstract public class BaseWebActivity extends BaseActivity {

    public Binder binder;

    public int webViewId;


    public WebView webView;

    public String currentUrl = "";

    /**
     * Every error is swallowed, including a missing view. The script's result is discarded.
     */
    public final void callScriptWeb(String script) {
        script.getClass();

        try {
            // The WebView is found by webViewId on first use. If the id matches no view, getClass
            // throws, which is caught here.
            if (this.webView == null) {
                View webMain = (View) this.findViewById(this.webViewId);
                webMain.getClass();
                this.webView = (WebView) webMain;
            }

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
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webMain");
            throw null;
        }
        return wv;
    }

    /**
     * Needs webView already resolved, otherwise getWebView throws.
     */
    public final void setUpNavigation() {
        WebSettings settings = this.activeWebView().getSettings();
        settings.getClass();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // -1 is WebSettings.LOAD_DEFAULT.
        settings.setCacheMode(-1);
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
        settings.setMixedContentMode(0);
        // 100 keeps page text from scaling with the system font size.
        settings.setTextZoom(100);
        WebView.setWebContentsDebuggingEnabled(false);
        // The binder is exposed only if it was set before this call.
        if (this.binder != null) {
            WebView wv = this.activeWebView();
            String interfaceName = "binder";
            wv.addJavascriptInterface(binder, interfaceName);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(this.activeWebView(), true);
    }

    public final void loadWebUrl(String url) {
        url.getClass();
        // currentUrl keeps the first URL loaded. Later loads do not replace it.
        if (this.currentUrl.length() == 0) {
            this.currentUrl = url;
        }

        if (this.webView == null) {
            View webMain = (View) this.findViewById(this.webViewId);
            webMain.getClass();
            this.webView = (WebView) webMain;
        }

        this.activeWebView().loadUrl(url);
    }

    /** Binds the WebView with this id and the page's bridge (none when null), then sets it up. */
    public final void initWebView(int id, Binder binder) {
        this.webViewId = id;
        this.webView = findViewById(id);
        this.binder = binder;
        setUpNavigation();
    }

    /** The older screens' name for WebClientBase on this screen. */
    public class BaseWebViewClient extends WebClientBase {
        public BaseWebViewClient() {
            super(BaseWebActivity.this);
        }
    }

    /** The older screens' name for CustomWebChromeClient on this screen. */
    public class BaseWebChromeClient extends CustomWebChromeClient {
        public BaseWebChromeClient() {
            super(BaseWebActivity.this);
        }
    }
}
