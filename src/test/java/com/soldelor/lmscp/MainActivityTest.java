/*
 * Robolectric tests of MainActivity's start-up and WebView wiring. Each test first points
 * Entry.BASE_URL at a freshly started BackendServer, then builds the activity from the launcher
 * intent. The tests check which pages the main and splash WebViews load, which binder each
 * exposes, the mixed-content setting, how JavaScript alerts are answered, and how the splash hides
 * or returns on load errors. They also check the single reload after a store change on the payment
 * page and the widget alarm that fetches and stores barcode data. Idling the main looper lets
 * posted work run.
 */
package com.soldelor.lmscp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.soldelor.lmscp.binder.Binder;
import com.soldelor.lmscp.binder.ProductBinder;
import com.soldelor.lmscp.binder.SplashBinder;
import com.soldelor.lmscp.etc.BarcodeHelper;
import com.soldelor.lmscp.etc.WidgetPrefs;
import com.soldelor.lmscp.network.model.MWidget;
import com.soldelor.lmscp.subui.ScanProductWebActivity;
import com.soldelor.lmscp.widget.WidgetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.BackendServer;
import unnamed.AppUtils;
import unnamed.MainWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    /**
     * Built from the package's launcher intent, so the activity starts as it would from the home
     * screen.
     */
    private final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("com.soldelor.lmscp");

    @Before
    public void start() throws Exception {
        // BASE_URL must be set before the activity is built, because setup already loads the main
        // page from it.
        Entry.BASE_URL = BackendServer.start();
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void startsWithMainPageAndSplash() {
        assertEquals(Entry.BASE_URL + Entry.MAIN_URL, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(Entry.SPLASH_URL, shadowOf(activity.webViewSplash).getLastLoadedUrl());
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("binder") instanceof Binder);
        assertTrue(shadowOf(activity.webViewSplash).getJavascriptInterface("binder") instanceof SplashBinder);
        // Two seconds of main-looper time let the posted splash-hiding work run; after it, the
        // splash container is GONE.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
    }

    @Test
    public void mainPageTakesNoPlainHttpContentIntoASecurePage() {
        // With MIXED_CONTENT_NEVER_ALLOW, a secure page may not load plain http subresources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
    }

    @Test
    public void splashPageCallbackIsEvaluatedInTheSplashWebView() {
        SplashBinder splash = (SplashBinder) shadowOf(activity.webViewSplash).getJavascriptInterface("binder");
        splash.getKeyValue("autoLogin", "onValue");
        // The callback reaches the WebView through the main looper, so it must idle first. An
        // unset key comes back as an empty string, and the main WebView evaluates nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onValue('autoLogin','')", shadowOf(activity.webViewSplash).getLastEvaluatedJavascript());
        assertNull(shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void mainPageAlertShowsTheAppDialogAndOkAnswersIt() {
        List<Boolean> answers = new ArrayList<>();
        // The JsResult callback records the boolean the dialog answers with, so the test can check
        // that OK confirms the alert.
        JsResult result = new JsResult(r -> answers.add(r.getResult()));
        // onJsAlert returning true means the client handles the alert itself instead of leaving it
        // to the WebView default.
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onJsAlert(activity.webView, "", "로그인이 필요합니다", result));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("로그인이 필요합니다", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // Clicking btn_yes must confirm the result, which reaches the recorder as true.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals(List.of(true), answers);
    }

    @Test
    public void storeChangedOnThePaymentPageReloadsMainOnceWhenItComesBack() {
        // A separate controller is used so its lifecycle can be stepped by hand; the reload count
        // after setup is the baseline.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        int reloads = shadowOf(main.get().webView).getReloadInvocations();
        // Main is paused and stopped, as when the payment page covers it.
        main.pause().stop();
        // The payment page gets store code 2301 in its extras and a URL ending in the same code.
        Intent payment = new Intent().putExtra("ScanCodeActivity_store_cd", "2301")
                .putExtra(ScanProductWebActivity.URL, Entry.BASE_URL + Entry.SCAN_PAYMENT_URL + "2301");
        ScanProductWebActivity page = Robolectric.buildActivity(ScanProductWebActivity.class, payment).setup().get();
        ((ProductBinder) shadowOf(page.webView).getJavascriptInterface("binder")).backScanProduct();
        shadowOf(Looper.getMainLooper()).idle();
        // backScanProduct must finish the payment page.
        assertTrue(page.isFinishing());

        // Coming back to main reloads its WebView exactly once.
        main.restart().start().resume();
        assertEquals(reloads + 1, shadowOf(main.get().webView).getReloadInvocations());
        // A further pause and resume with no new store change adds no reload, so the pending
        // reload is used up.
        main.pause().resume();
        assertEquals(reloads + 1, shadowOf(main.get().webView).getReloadInvocations());
    }

    @Test
    public void mainPageErrorBringsSplashBackAndSubresourceErrorDoesNot() {
        // The splash is hidden first, so the test can see whether an error brings it back.
        activity.hideSplash(true);
        MainWebViewClient client = (MainWebViewClient) shadowOf(activity.webView).getWebViewClient();
        // An error for an image URL leaves the splash hidden and the main URL loaded, even though
        // request() marks it as main-frame.
        client.onReceivedError(activity.webView, request(Entry.BASE_URL + "/img/logo.png"), error());
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
        assertEquals(Entry.BASE_URL + Entry.MAIN_URL, shadowOf(activity.webView).getLastLoadedUrl());

        // An error on the main page URL itself shows the splash again, sets splashVisible and
        // replaces the page with about:blank.
        client.onReceivedError(activity.webView, request(Entry.BASE_URL + Entry.MAIN_URL), error());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
        assertTrue(activity.splashVisible);
        assertEquals("about:blank", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void splashPageErrorMarksItReadyAndHidesIt() {
        WebView splash = activity.webViewSplash;
        MainWebViewClient client = (MainWebViewClient) shadowOf(splash).getWebViewClient();
        // An error on the splash page still counts as the splash being ready, so the splash
        // WebView becomes INVISIBLE and its container GONE.
        client.onReceivedError(splash, request(Entry.SPLASH_URL), error());
        assertTrue(activity.webSplashReady);
        assertEquals(View.INVISIBLE, splash.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
        assertFalse(activity.splashVisible);
    }

    @Test
    public void widgetAlarmIsSetAndItsBroadcastStoresServerData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // The alarm was already scheduled during activity setup in start(); the next one due must
        // be the widget request broadcast.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(WidgetManager.ACTION_WIDGET_REQUEST, shadowOf(alarm.operation).getSavedIntent().getAction());

        AppUtils.saveEncryptedPref(context, "LOGIN_APP_ACCESSTOKEN_20230801_Aes256", "token-A");
        alarm.operation.send();
        // The broadcast's result may arrive asynchronously, so the loop polls up to 100 times at
        // 50 ms (about 5 s). It idles the main looper each round so posted results land.
        for (int i = 0; i < 100 && WidgetPrefs.getWidgetData(context).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        MWidget.SubData data = new Gson().fromJson(WidgetPrefs.getWidgetData(context), MWidget.SubData.class);
        // The stored barcode must be 27 followed by 14 digits, cur_time_val must be 14 characters
        // long, and the barcode must render to a bitmap.
        assertTrue(data.barcode_info.matches("27\\d{14}"));
        assertEquals(14, data.cur_time_val.length());
        assertNotNull(BarcodeHelper.getBarcodeBitmap(context, data.barcode_info));
    }

    /**
     * Builds a main-frame GET request with no gesture and no redirect for the given URL, which is
     * all onReceivedError needs to tell pages apart.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * Both error tests pass this same fixed error, so the differing reactions come from the
     * request URL alone.
     */
    private static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}
