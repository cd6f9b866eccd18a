/*
 * Shows the URL passed by goActivity in a title-less WebView, using SubBinder with the base
 * WebViewClient and WebChromeClient and loading the page directly.
 */
package com.soldelor.lmscp.subui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import unnamed.BaseWebActivity;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.binder.SubBinder;

public class SubWebPopupActivity extends BaseWebActivity {

    /**
     * The same key string as ScanProductWebActivity.URL.
     */
    public static final String key_webview_url = "key_webview_url";
    protected String webUrl;


    public static void goActivity(Activity activity, final String url) {

        Intent intent = new Intent(activity, SubWebPopupActivity.class);

        intent.putExtra(key_webview_url, url);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sub_web_popup);

        webUrl = getIntent().getStringExtra(key_webview_url);

        initWebView(R.id.webview, new SubBinder(this));
        webView.setWebViewClient(new BaseWebViewClient());
        webView.setWebChromeClient(new BaseWebChromeClient());
        // Loads through webView.loadUrl directly, not through the base loadWebUrl.
        webView.loadUrl(webUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
