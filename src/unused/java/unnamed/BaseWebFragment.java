package unnamed;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.soldelor.lmscp.binder.Binder;

abstract public class BaseWebFragment extends BaseActivity {

    public Binder binder;

    public int webViewId;


    public WebView webView;

    public String currentUrl = "";

    /**
     * Every error is swallowed, including a missing view. The script's result is discarded.
     */
    public final void evaluateJavascript2(String script) {
        script.getClass();

        try {
            // The WebView is found by webViewId on first use. If the id matches no view, getClass
            // throws, which is caught here.
            if (this.webView == null) {
                View webMain = (View) this.findViewById(this.webViewId);
                webMain.getClass();
                this.webView = (WebView) webMain;
            }

            this.getWebView().evaluateJavascript(script, null);
        } catch (Exception ignored) {
        }

    }

    /**
     * Throws while webView has not yet been resolved. loadUrl2 and evaluateJavascript2 resolve it
     * first.
     */
    public final WebView getWebView() {
        WebView wv = this.webView;
        if (wv == null) {
            PropertyChecks.throwUninitialized("webMain");
            throw null;
        }
        return wv;
    }

    /**
     * Needs webView already resolved, otherwise getWebView throws.
     */
    public final void configureWebView() {
        WebSettings settings = this.getWebView().getSettings();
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
        this.getWebView().setVerticalScrollBarEnabled(false);
        this.getWebView().setHorizontalScrollBarEnabled(false);
        settings.setMixedContentMode(0);
        // 100 keeps page text from scaling with the system font size.
        settings.setTextZoom(100);
        WebView.setWebContentsDebuggingEnabled(false);
        // The binder is exposed only if it was set before this call.
        if (this.binder != null) {
            WebView wv = this.getWebView();
            String interfaceName = "binder";
            wv.addJavascriptInterface(binder, interfaceName);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(this.getWebView(), true);
    }

    public final void loadUrl2(String url) {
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

        this.getWebView().loadUrl(url);
    }
}
