/*
 * Runs the launcher screen with two web views: a splash view that loads Entry.SPLASH_URL with a
 * SplashBinder bridge named "binder", and a main view that uses MainBinder. The main view opens
 * the intent's "link" extra, or the main URL when there is none. The splash is hidden SPLASH_TIME
 * after onCreate. Other screens send URLs here through goMoveUrl, which stores pending_url and
 * brings this activity forward; onResume then loads that URL, or reloads the page when the
 * store-change flag is set. The step receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.soldelor.lmscp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import com.soldelor.lmscp.binder.MainBinder;
import com.soldelor.lmscp.binder.ProductBinder;
import com.soldelor.lmscp.binder.SplashBinder;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.pedometer.PedometerService;

import unnamed.BaseWebActivity;
import unnamed.MainWebViewClient;

/**
 * 런처 화면: 스플래시 웹뷰 위에 메인 웹뷰(Entry.BASE_URL + Entry.MAIN_URL)를 띄운다.
 */
public class MainActivity extends BaseWebActivity {
    /** 서브 화면이 닫히며 넘긴 URL. 메인 화면이 다시 앞에 오면 연다. */
    public static String pending_url = "";
    /**
     * Delay in milliseconds before the splash is hidden: 1500 gives 1.5 seconds.
     */
    private static final long SPLASH_TIME = 1500;

    /**
     * Becomes false only when hideSplash(true) hides the splash view.
     */
    public boolean splashVisible = true;
    public boolean webSplashReady = false;
    public WebView webViewSplash;
    private final PedometerService.StepBroadcastReceiver stepReceiver = new PedometerService.StepBroadcastReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setUpLayout();

        webViewSplash = findViewById(R.id.webview_splash);
        webViewSplash.getSettings().setJavaScriptEnabled(true);
        webViewSplash.addJavascriptInterface(new SplashBinder(this, webViewSplash), "binder");
        webViewSplash.setWebViewClient(new MainWebViewClient(this, 1));
        webViewSplash.loadUrl(Entry.SPLASH_URL);

        webViewId = R.id.webview_main;
        webView = findViewById(webViewId);
        binder = new MainBinder(this);
        setUpNavigation();
        webView.setWebViewClient(new MainWebViewClient(this, 0));
        webView.setWebChromeClient(new BaseWebChromeClient());

        // 위젯, 푸시 팝업이 넘긴 link 가 있으면 메인 대신 그 페이지를 연다.
        String link = getIntent().getStringExtra("link");
        // A null or empty link falls back to the main page, for example null gives Entry.BASE_URL
        // + Entry.MAIN_URL.
        loadWebUrl(TextUtils.isEmpty(link) ? Entry.BASE_URL + Entry.MAIN_URL : link);
        // Schedules the hide on a timer that does not wait for either page to finish loading.
        hideSplash(false);

        // Back goes one step back in the main web view's history, and closes the screen only when
        // there is no history left.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        PedometerService.registerTodayStep(this, stepReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String link = intent.getStringExtra("link");
        // An intent without a link leaves the current page as it is, which covers the intent sent
        // by goMoveUrl because that intent carries no "link" extra.
        if (!TextUtils.isEmpty(link)) {
            loadWebUrl(link);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pending_url is cleared before loading so a later resume does not open it again. A
        // pending URL wins over the store-change flag, which then stays set until a resume that
        // has no pending URL.
        if (!TextUtils.isEmpty(pending_url)) {
            String url = pending_url;
            pending_url = "";
            AppLog.d(Entry.TAG, "pending_url : " + url);
            loadWebUrl(url);
        } else if (ProductBinder.isChangeStroe) {
            ProductBinder.isChangeStroe = false;
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, the reverse of the registration at the end of
        // onCreate.
        PedometerService.unregisterTodayStep(this, stepReceiver);
        super.onDestroy();
    }

    /** 스플래시를 다시 보여줄 수 있는지: 화면이 살아 있을 때만. */
    public boolean canShowSplash() {
        return isActivityAvailable();
    }

    /** now 면 바로, 아니면 스플래시 시간(SPLASH_TIME)이 지난 뒤 스플래시를 닫는다. */
    public void hideSplash(boolean now) {
        if (now) {
            findViewById(R.id.splash).setVisibility(View.GONE);
            splashVisible = false;
        } else {
            // Posts to the web view's queue, so the hide runs on the UI thread 1500 ms later and
            // comes back into this method with now = true.
            webView.postDelayed(() -> hideSplash(true), SPLASH_TIME);
        }
    }

    /** 다른 화면에서 선택한 매장이 바뀌면 메인 화면이 다시 앞에 올 때 페이지를 새로 읽는다. */
    public static void setStoreChanged(boolean changed) {
        ProductBinder.isChangeStroe = changed;
    }

    /** 메인 화면에서 url 로 이동한다: 다른 화면에서 부르면 메인 화면을 앞으로 불러 그때 연다. */
    public static void goMoveUrl(Activity activity, String url) {
        // When the caller is this screen the URL loads at once. Otherwise it is stored and
        // CLEAR_TOP | SINGLE_TOP brings the existing instance to the front and closes the screens
        // above it, so onResume picks up the URL.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).loadWebUrl(url);
            return;
        }
        pending_url = url;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
