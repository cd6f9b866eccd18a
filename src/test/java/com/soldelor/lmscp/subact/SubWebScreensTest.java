/*
 * Starts each web screen built on BaseWebActivity with a URL extra. It checks what the WebView
 * loads, which JavaScript bridge is registered under "binder", and how the bridges, chrome client
 * and close buttons behave. start builds the intent, and web wraps the screen's active WebView in
 * its Robolectric shadow, which records the last loaded URL, the registered interfaces and the
 * clients. Page dialogs are driven through onJsConfirm and onJsAlert with a JsResult that records
 * its answer. Navigation is followed through the intents each screen starts.
 */
package com.soldelor.lmscp.subact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.soldelor.lmscp.MainActivity;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.binder.LeafletBinder;
import com.soldelor.lmscp.binder.SubBinder;
import com.soldelor.lmscp.subui.FaceBookWebActivity;
import com.soldelor.lmscp.subui.SubWebPopupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseWebActivity;

@RunWith(RobolectricTestRunner.class)
public class SubWebScreensTest {

    private static <T extends BaseWebActivity> T start(Class<T> cls, String key, Object value) {
        Intent intent = new Intent().putExtra(key, String.valueOf(value));
        if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value).putExtra("key_webview_url", "https://leaflet.example/");
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static ShadowWebView web(BaseWebActivity activity) {
        return shadowOf(activity.activeWebView());
    }

    @Test
    public void eachScreenLoadsItsUrlWithTheBridge() {
        // Each row is a screen class, the extra key it reads its URL from, and the bridge class it
        // should register. The two leaflet screens, in different packages, use different bridges.
        Object[][] screens = {
                {SubWebActivity.class, "keyWebViewUrl", SubBinder.class},
                {ScreenshotWebActivity.class, "keyWebViewUrl", SubBinder.class},
                {LeafletWebActivity.class, "key_webview_url", LeafletBinder.class},
                {com.soldelor.lmscp.subui.LeafletWebActivity.class, "key_webview_url", SubBinder.class},
                {SubWebPopupActivity.class, "key_webview_url", SubBinder.class},
        };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            BaseWebActivity activity = start((Class<BaseWebActivity>) s[0], (String) s[1], "https://shop.example/" + s[1]);
            // The class name is the assertion message, so a failing row can be identified.
            assertEquals(s[0].toString(), "https://shop.example/" + s[1], web(activity).getLastLoadedUrl());
            assertEquals(s[2], web(activity).getJavascriptInterface("binder").getClass());
        }
        // the Facebook screen has no bridge
        BaseWebActivity facebook = start(FaceBookWebActivity.class, "key_webview_url", "https://m.facebook.com/page");
        assertEquals("https://m.facebook.com/page", web(facebook).getLastLoadedUrl());
        assertNull(web(facebook).getJavascriptInterface("binder"));
    }

    @Test
    public void openLeafletStartsTheLeafletScreen() {
        LeafletWebActivity leaflet = start(LeafletWebActivity.class, "key_webview_url", "https://leaflet.example/1");
        ((LeafletBinder) leaflet.binder).openLeaflet("https://leaflet.example/2");

        Intent next = shadowOf(leaflet).getNextStartedActivity();
        LeafletWebActivity opened = Robolectric.buildActivity(LeafletWebActivity.class, next).setup().get();
        assertEquals("https://leaflet.example/2", web(opened).getLastLoadedUrl());
    }

    @Test
    public void leafletShowsOnlyTheCloseButtonOfItsPosition() {
        int[] ids = {R.id.btnClose1, R.id.btnClose2, R.id.btnClose3, R.id.btnClose4, R.id.btnClose5, R.id.btnClose6};
        // Positions 0 through 7 cover the six buttons plus the out-of-range 0 and 7, for which no
        // button is shown.
        for (int position = 0; position <= 7; position++) {
            LeafletWebActivity activity = start(LeafletWebActivity.class, "key_buttun_position", position);
            for (int i = 0; i < 6; i++) {
                boolean shown = activity.findViewById(ids[i]).getVisibility() == View.VISIBLE;
                // Button i + 1 is visible only when i + 1 equals the position.
                assertEquals("position " + position + " button " + (i + 1), i + 1 == position, shown);
            }
            if (position == 4) {
                activity.findViewById(R.id.btnClose4).performClick();
                assertTrue(activity.isFinishing());
            }
        }
        Intent noPosition = new Intent().putExtra("key_webview_url", "https://leaflet.example/");
        LeafletWebActivity byDefault = Robolectric.buildActivity(LeafletWebActivity.class, noPosition).setup().get();
        // With no position extra, the third button is shown.
        assertEquals(View.VISIBLE, byDefault.findViewById(R.id.btnClose3).getVisibility());
    }

    /** A JsResult whose answers are recorded, as the page would receive them. */
    private static JsResult pageResult(List<Boolean> answers) {
        // The receiver runs when the result completes and records getResult, which is true once
        // confirmed and false once cancelled.
        return new JsResult(result -> answers.add(result.getResult()));
    }

    @Test
    public void confirmAnsweredWithCancelReachesThePageCancelled() {
        SubWebActivity activity = start(SubWebActivity.class, "keyWebViewUrl", "https://shop.example/");
        WebView webView = activity.activeWebView();
        JsResult declined = pageResult(new ArrayList<>());

        // onJsConfirm returns true, taking over the answer, and shows the app's own dialog once
        // the looper runs. The result stays open until a button is pressed.
        assertTrue(web(activity).getWebChromeClient().onJsConfirm(webView, "", "삭제할까요?", declined));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("취소", ((android.widget.TextView) dialog.findViewById(R.id.btn_no)).getText().toString());
        assertFalse(shadowOf(declined).wasCancelled());
        // The cancel button dismisses the dialog and cancels the result.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(declined).wasCancelled());

        // a closing screen shows no dialog: the confirm is answered as declined at once
        activity.finish();
        JsResult unanswered = pageResult(new ArrayList<>());
        web(activity).getWebChromeClient().onJsConfirm(webView, "", "again", unanswered);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(unanswered).wasCancelled());
    }

    @Test
    public void alertOnAnOlderScreenIsConfirmedByItsButton() {
        SubWebPopupActivity activity = start(SubWebPopupActivity.class, "key_webview_url", "https://shop.example/");
        List<Boolean> answers = new ArrayList<>();

        // An alert puts its message in txt_msg, and the yes button confirms it, so the page gets
        // true.
        web(activity).getWebChromeClient().onJsAlert(activity.activeWebView(), "", "저장했습니다", pageResult(answers));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("저장했습니다", ((android.widget.TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals(List.of(true), answers);
    }

    @Test
    public void subBinderClosesAndHandsItsUrlToMain() {
        SubWebActivity sub = start(SubWebActivity.class, "keyWebViewUrl", "https://shop.example/");
        ((SubBinder) sub.binder).close();
        assertTrue(sub.isFinishing());

        SubWebActivity other = start(SubWebActivity.class, "keyWebViewUrl", "https://shop.example/");
        ((SubBinder) other.binder).closeMoveMainUrl("https://shop.example/event");
        assertTrue(other.isFinishing());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("https://shop.example/event", shadowOf(main.webView).getLastLoadedUrl());
        assertEquals("", MainActivity.pending_url);
    }

    @Test
    public void facebookSignUpOpensTheBrowserAndDialogCloseFinishes() {
        FaceBookWebActivity activity = start(FaceBookWebActivity.class, "key_webview_url", "https://m.facebook.com/login");
        android.webkit.WebViewClient client = web(activity).getWebViewClient();

        // A sign-up path returns true and is opened in an outside ACTION_VIEW activity rather than
        // in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(activity.activeWebView(), "https://m.facebook.com/reg/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://m.facebook.com/reg/", browser.getDataString());
        // Other pages load in place, returning false, and the screen stays open.
        assertFalse(client.shouldOverrideUrlLoading(activity.activeWebView(), "https://m.facebook.com/home"));
        assertFalse(activity.isFinishing());
        // The dialog/close path is intercepted, returning true, and finishes the screen.
        assertTrue(client.shouldOverrideUrlLoading(activity.activeWebView(), "https://m.facebook.com/dialog/close"));
        assertTrue(activity.isFinishing());
    }
}
