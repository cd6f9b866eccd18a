/*
 * Takes over the page's JavaScript alert and confirm boxes and shows them on the activity's UI
 * thread through JsDialogRunnable; kind 0 marks an alert and kind 1 a confirm.
 */
package unnamed;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 앱 WebView 공통 WebChromeClient: 페이지의 alert / confirm 을 앱 다이얼로그(JsDialogRunnable)로 띄운다.
 */
public class CustomWebChromeClient extends WebChromeClient {
    public final BaseActivity activity;

    public CustomWebChromeClient(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        activity.runOnUiThread(new JsDialogRunnable(this, message, result, 0));
        // Returning true tells WebView the app handles the box, so the page waits until the
        // JsResult is confirmed or cancelled.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        activity.runOnUiThread(new JsDialogRunnable(this, message, result, 1));
        return true;
    }
}
