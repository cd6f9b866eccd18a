/*
 * Shows a web page in a WebView, launched with a store code, a URL and a product flag as extras
 * that onCreate reads before wiring a ProductBinder and its own WebViewClient and loading the URL.
 * The client sends "intent:" URLs to other apps with a fallback, sends URLs containing "ispmobile"
 * to one fixed package or its market listing, and loads every other URL in the same WebView.
 * Scanner results arriving in onActivityResult become a JavaScript call on saveCallBack, sent
 * through callScriptWeb. Back presses walk the WebView history first, then optionally reopen
 * product scanning before finishing, and restartView relaunches the screen with the same extras.
 */
package com.soldelor.lmscp.subui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.binder.ProductBinder;
import com.soldelor.lmscp.etc.AppLog;

import java.net.URISyntaxException;
import java.util.Locale;

import unnamed.BaseWebActivity;

public class ScanProductWebActivity extends BaseWebActivity {
    /**
     * Replaced in onCreate by the launch extra, which is null when the caller did not supply one.
     */
    private String storeCode = "";
    public static final String URL = "key_webview_url";
    protected String webUrl;
    public static final String ISPRODUCT = "key_webview_ISPRODUCT";

    /**
     * The default of true is overwritten in onCreate, where a missing extra reads as false.
     */
    private boolean isProduct = true;

    public static void goActivity(Activity activity, final String str_cd, String url, boolean isProduct) {

        Intent intent = new Intent(activity, ScanProductWebActivity.class);

        intent.putExtra("ScanCodeActivity_store_cd", str_cd);
        intent.putExtra(URL, url);
        intent.putExtra(ISPRODUCT, isProduct);

        // With both flags, an instance already in the task is brought forward and the activities
        // above it are cleared, instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        activity.startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.d(Entry.TAG, "ScanProductWebActivity onActivityResult  requestCode : " + requestCode + " , resultCode : " + resultCode);
        String command;

        // Only request 202001003 with RESULT_OK passes the scanned code to the page; a null data
        // intent sends nothing.
        if(resultCode == RESULT_OK && requestCode == 202001003)
        {
            if (data == null) {

                return;
            }

            final String code = data.getStringExtra("SCAN_RESULT");
            // 스크립트 문자열 안에 들어가므로 따옴표와 역슬래시를 이스케이프
            final String safeCode = code == null ? null : code.replace("\\", "\\\\").replace("'", "\\'");
            // The code is wrapped in single quotes, e.g. a callback name cb and code 123 give
            // cb('123').
            command = saveCallBack + "('" + safeCode + "')";
            callScriptWeb(command);
        }
        else if(resultCode == RESULT_CANCELED && requestCode == 202001003)
        {
            // A cancelled scan still calls the page callback, with an empty string, so the page
            // can tell a cancel apart from a result.
            command = saveCallBack + "('')";
            callScriptWeb(command);

        }
        else if (requestCode == 202001010) {
            AppLog.d(Entry.TAG, "ScanProductWebActivity onActivityResult  saveCallBack : " + saveCallBack);
            if(TextUtils.isEmpty(saveCallBack))
                return;

            command = String.format(Locale.US, "%s( )", saveCallBack);
            callScriptWeb(command);
        }

        else {
            // Any other request is left to BaseWebActivity.
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
    }

    private class ProductWebViewClient extends BaseWebViewClient {
        public final String  INTENT_URI_START            = "intent:";
        public final String  INTENT_FALLBACK_URL        = "browser_fallback_url";
        public final String  URI_SCHEME_MARKET          = "market://details?id=";

        /**
         * Tries the browser_fallback_url extra in this WebView first, then the market listing for
         * the intent's package. It returns false when neither exists or when the intent is null,
         * which happens when parseUri itself failed.
         */
        public  boolean doFallback(WebView view, Intent intent) {
            if(intent == null)
                return false;

            String fallbackUrl = intent.getStringExtra(INTENT_FALLBACK_URL);

            if(fallbackUrl != null) {
                view.loadUrl(fallbackUrl);
                return(true);
            }

            String pkgName = intent.getPackage();

            if(pkgName != null) {

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(URI_SCHEME_MARKET + pkgName));
                startActivity(i);
                return(true);
            }

            return(false);

        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Lower-casing the URL lets "Intent:" and "INTENT:" take this branch as well.
            if (url.toLowerCase().startsWith(INTENT_URI_START)) {
                Intent intent = null;
                try {
                    intent = Intent.parseUri(url, 0);
                    // The BROWSABLE category plus clearing the component and selector means the
                    // page's URI cannot pick a specific component; only implicit matching chooses
                    // the app.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // Throws ActivityNotFoundException when no installed app accepts the intent,
                    // which leads to the fallback.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return(doFallback(view, intent));
                } catch (URISyntaxException e) {
                    return(doFallback(view, intent));
                }

            }  else if (url.contains("ispmobile")) {
                PackageManager packageManager = getPackageManager();
                boolean isCardAppInstall = true;
                try {
                    // getPackageInfo throws when the package is absent, so any exception here
                    // counts as "not installed".
                    packageManager.getPackageInfo("kvp.jjy.MispAndroid320", PackageManager.GET_META_DATA);
                } catch (Exception e) {
                    isCardAppInstall = false;
                }
                Intent intent;
                if(isCardAppInstall){
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }else {
                    Uri uri = Uri.parse("market://details?id=" + "kvp.jjy.MispAndroid320");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
                // Either branch hands the URL to another app, so the WebView never loads it
                // itself.
                ScanProductWebActivity.this.startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            // Returning true stops the WebView's default navigation, since every branch has
            // already handled the URL.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            try{
                // The error code is turned into text only on API 23 and later; older devices log a
                // fixed message.
                AppLog.exLog(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M?"Main Webview : " + getWebviewError(error.getErrorCode()):"Pay Webview onReceivedHttpError ");

            }catch(RuntimeException ie){
                AppLog.e(ie);
            }

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            try{
                AppLog.exLog("Pay Webview onReceivedHttpError : " + errorResponse.getStatusCode());

            }catch(RuntimeException e){
                AppLog.e(e);
            }
        }

    }


    @Override public void onBackPressed() {
        try{

            final String url = webView.getUrl();
            AppLog.d("onBackPressed() url : "+url);
            // 스마트결제나 주문 완료 webview 에서는 바로 종료
            if(url.contains("/scanwebview/smartpaymentcomplete") || url.contains("/preorder/preorderresult")){
               finish();
               return ;
            }
        
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // Only product screens reopen the scanner in "PRODUCT" mode with the same store
                // code before closing.
                if(isProduct) {
                    startScanProduct(storeCode, "PRODUCT");
                }
                finish();
            }
        }catch (RuntimeException e){
                if(isProduct) {
                    startScanProduct(storeCode, "PRODUCT");
                }
                finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_product_web);
        setTopDefaultColor();

        storeCode = getIntent().getStringExtra("ScanCodeActivity_store_cd");
        webUrl = getIntent().getStringExtra(URL);
        isProduct = getIntent().getBooleanExtra(ISPRODUCT,false);

        AppLog.d("BOK20201116", "ScanProductWebActivity str_cd : " + storeCode);
        AppLog.d("BOK20201116", "ScanProductWebActivity isProduct : " + isProduct);
        AppLog.d("BOK20201116", "ScanProductWebActivity webUrl : " + webUrl);


        // ProductBinder gets the store code read just above, so those extras must be read first.
        initWebView(R.id.webview, new ProductBinder(this, storeCode));

        // Replacing the client makes the URL routing in ProductWebViewClient apply to every
        // navigation.
        webView.setWebViewClient(new ProductWebViewClient());
        webView.setWebChromeClient(new BaseWebChromeClient());

        loadWebUrl(webUrl);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void restartView() {
        // The new instance gets the same three extras so it reloads the same page with the same
        // store and mode; CLEAR_TOP removes this instance and finish closes it in any case.
        final Intent intent = new Intent(this, ScanProductWebActivity.class);

        intent.putExtra("ScanCodeActivity_store_cd", storeCode);
        intent.putExtra(URL, webUrl);
        intent.putExtra(ISPRODUCT, isProduct);


        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

        finish();
    }

}
