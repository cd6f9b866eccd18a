/*
 * Robolectric tests of Binder, the JavaScript interface MainActivity exposes on its main WebView
 * as "binder". Each test calls a binder method directly and checks the effect through one of
 * these: the last evaluated script, the next started activity, the preferences, a toast or the
 * status bar flags. Permission prompts are answered by hand with answerPermissionRequest, and app
 * resolution is set up with resolvable. onOlderDevice runs a call with SDK_INT lowered to Q and
 * then restores it.
 */
package com.soldelor.lmscp.binder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.BackendServer;
import unnamed.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class BinderTest {
    private MainActivity activity;
    private Binder binder;
    private ShadowActivity shadow;

    @Before
    public void start() throws Exception {
        // BASE_URL is pointed at a freshly started BackendServer before the activity is built,
        // since setup loads the main page from it.
        Entry.BASE_URL = BackendServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        binder = (Binder) shadowOf(activity.webView).getJavascriptInterface("binder");
        shadow = shadowOf(activity);
    }

    private String lastScript() {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void keyValueIsStoredEncryptedAndReadBack() {
        // The stored preference must be non-empty and must not contain the plain digits, so the
        // value is kept encoded. Reading it back yields the original text, Hangul included.
        binder.setKeyValue("cardNo", "1234 카드");
        String stored = activity.getSharedPreferences("com.soldelor.lmscp.preference", Context.MODE_PRIVATE).getString("cardNo", "");
        assertFalse(stored.isEmpty() || stored.contains("1234"));
        binder.getKeyValue("cardNo", "onValue");
        assertEquals("onValue('cardNo','1234 카드')", lastScript());

        // Storing an empty string reads back as ''.
        binder.setKeyValue("cardNo", "");
        binder.getKeyValue("cardNo", "onValue");
        assertEquals("onValue('cardNo','')", lastScript());
    }

    @Test
    public void keyValueWithAnApostropheComesBackAsOneString() {
        // The apostrophe comes back escaped as \' inside the single-quoted argument, so the script
        // still passes one string.
        binder.setKeyValue("memo", "it's");
        binder.getKeyValue("memo", "onValue");
        assertEquals("onValue('memo','it\\'s')", lastScript());
    }

    @Test
    public void tokensComeBackInOrderAndDeleteCacheEmptiesThem() {
        // The five token keys are written as t0 to t4 in this order. getTokens must return them in
        // the same order as five quoted arguments, and deleteCache must turn all five into ''.
        String[] keys = {"LOGIN_APP_ACCESSTOKEN_20230801_Aes256", "LOGIN_APP_REFRESHTOKEN_20230801_Aes256",
                "LOGIN_20190115_ACCESSTOKEN_Aes256", "LOGIN_20190115_REFRESHTOKEN_Aes256", "LOGIN_20190115_SSOTOKEN_Aes256"};
        for (int i = 0; i < keys.length; i++) {
            binder.setKeyValue(keys[i], "t" + i);
        }
        binder.getTokens("onTokens");
        assertEquals("onTokens( 't0', 't1', 't2', 't3', 't4' )", lastScript());

        binder.deleteCache();
        binder.getTokens("onTokens");
        assertEquals("onTokens( '', '', '', '', '' )", lastScript());
    }

    @Test
    public void callPhoneDialsWhenGrantedElseAsksFirst() {
        // With CALL_PHONE granted, callPhone starts ACTION_DIAL for the tel: URI at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        binder.callPhone("0212345678");
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());

        // With it denied, the only started activity is the permission request. The dial follows
        // only once the request is answered with a grant.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        binder.callPhone("0212345678");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        answerPermissionRequest(true);
        assertEquals("tel:0212345678", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void uploadPermissionRefusedAnswersN() {
        // Refusing the upload permission calls the callback with 'N'.
        binder.checkUploadPermission("onUpload");
        answerPermissionRequest(false);
        assertEquals("onUpload('N')", lastScript());
    }

    @Test
    public void autoLoginTakesOnlyYOrN() {
        // "yes" is neither Y nor N, so it is ignored and the earlier Y stays, both in the callback
        // and in AUTO_LOGIN_STATE.
        binder.setAutoLogin("Y");
        binder.setAutoLogin("yes");
        binder.getAutoLogin("onAuto");
        assertEquals("onAuto('Y')", lastScript());
        assertEquals("Y", AppUtils.getPref(activity, "AUTO_LOGIN_STATE", ""));
    }

    @Test
    public void appThatIsNotInstalledOpensItsMarketPage() {
        // checkActivities(true) makes startActivity fail for intents that nothing resolves, so
        // only intents registered through resolvable can start.
        shadowOf(activity.getApplication()).checkActivities(true);
        // While only the market intent resolves, the binder opens the app's market details page.
        resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.soldelor.shopping")), "com.android.vending");
        binder.openSoldeLorApp("", "/event");
        assertEquals("market://details?id=com.soldelor.shopping", shadow.getNextStartedActivity().getDataString());

        // Once the app resolves its deep link, the binder starts it directly, with the path
        // URL-encoded (%2F for /) as targetUrl.
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("mtlotte://native?mall=mtlotte&targetUrl=%2Fevent"));
        app.setPackage("com.soldelor.shopping");
        resolvable(app, "com.soldelor.shopping");
        binder.openSoldeLorApp("", "/event");
        Intent started = shadow.getNextStartedActivity();
        assertEquals("com.soldelor.shopping", started.getPackage());
        assertEquals("mtlotte://native?mall=mtlotte&targetUrl=%2Fevent", started.getDataString());
    }

    @Test
    public void sendMailHandsTheAddressAsAListAndWithoutAMailAppSaysSo() {
        // The address is passed as a one-element EXTRA_EMAIL array.
        binder.sendMail("help@shop.example", "문의", "내용");
        assertArrayEquals(new String[]{"help@shop.example"}, shadow.getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));

        // After checkActivities(true), no mail app resolves, so the binder shows its error toast
        // instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        binder.sendMail("help@shop.example", "문의", "내용");
        assertEquals("메일 사용 오류가 발생했습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topColorCalledOnTheBridgeThreadIsSetOnTheUiThread() {
        // A one-element array carries any throwable out of the lambda, because a captured local
        // must be effectively final.
        Throwable[] thrown = new Throwable[1];
        onOlderDevice(() -> {
            // JavaScript interface calls arrive off the UI thread, so setTopColor is called from
            // its own thread. Idling the main looper afterwards runs whatever it posted, and
            // nothing may throw.
            Thread bridge = new Thread(() -> {
                try {
                    binder.setTopColor("#FFFFFF", "B");
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            });
            bridge.start();
            try {
                bridge.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertNull(thrown[0]);
    }

    @Test
    public void whiteTopTextGivesLightIconsOnOlderDevices() {
        View decor = activity.getWindow().getDecorView();
        onOlderDevice(() -> binder.setTopColor("#000000", "W"));
        // "W" must clear SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, giving light icons; "B" must set it.
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        onOlderDevice(() -> binder.setTopColor("#FFFFFF", "B"));
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    /** Runs the call as on an Android 10 device (Robolectric here has SDK 35 only). */
    private static void onOlderDevice(Runnable call) {
        // SDK_INT is saved and restored in finally, so a failing call cannot leave the lowered
        // value for later tests.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            call.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Registers a ResolveInfo for this exact intent, so the package manager resolves it to an
     * activity in pkg.
     */
    private void resolvable(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Answers the activity's last permission request as the system would. */
    private void answerPermissionRequest(boolean granted) {
        // One result code is filled per requested permission. On a grant, the permissions are also
        // granted to the app before onRequestPermissionsResult runs, so any later permission check
        // passes.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
