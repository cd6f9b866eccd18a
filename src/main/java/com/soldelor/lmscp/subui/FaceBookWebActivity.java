/*
 * Shows a Facebook page in a WebView, taking its URL from the key_webview_url extra set by
 * goActivity. Back first walks the WebView history and finishes the activity only when none is
 * left. The custom client hands registration pages to an external browser and finishes the
 * activity on dialog-close URLs. isFaceBookUrl lets callers decide whether to route a URL here.
 */
package com.soldelor.lmscp.subui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import unnamed.BaseWebActivity;
import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.AppLog;

public class FaceBookWebActivity extends BaseWebActivity {
	protected String url;
	public static final String key_webview_url = "key_webview_url";

	public static void goActivity(Activity activity, String url) {
		Intent mIntent = new Intent(activity, FaceBookWebActivity.class);
		mIntent.putExtra(FaceBookWebActivity.key_webview_url, url);
		// CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and removes any
		// activities above it.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(mIntent);
	}

	public static boolean isFaceBookUrl(String url) {
		// Uses contains, so a match anywhere in the string counts; a null url throws.
		return url.contains("https://m.facebook.com/") || url.contains("https://www.facebook.com/");
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_face_book_web);

		setTopColor(Color.parseColor("#000000"), false);

		webView = findViewById(R.id.webview);

		Intent it = getIntent();
		// The URL is null if the extra was not set.
		url = it.getStringExtra(FaceBookWebActivity.key_webview_url);

		initWebView(R.id.webview, null);

		webView.setWebViewClient(new FaceBookWebViewClient());
		webView.setWebChromeClient(new BaseWebChromeClient());

		webView.loadUrl(url);
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// The WebView is destroyed before super.onDestroy and the field is cleared, so later
			// back presses see null and just finish.
			webView.destroy();
		}
		webView = null;
		super.onDestroy();
	}

	private class FaceBookWebViewClient extends BaseWebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AppLog.d(Entry.TAG, "facebook shouldOverrideUrlLoadingit(WebView view, String url) : " + url);
			// 페이스북 가입 페이지는 외부 브라우져로 연다.
			if (url.startsWith("https://m.facebook.com/reg/") || url.startsWith("https://www.facebook.com/reg/") ||
					url.startsWith("https://www.facebook.com/reg") || url.startsWith("https://m.facebook.com/reg")) {
				AppLog.d(Entry.TAG, "callBrowser : " + url);
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// NEW_TASK lets the browser open in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					intent.setData(Uri.parse(url));

					startActivity(intent);

				} catch (RuntimeException e) {
					AppLog.e(e);
				}
				// Returns true even if the browser could not be started, so the WebView never
				// loads the registration page itself.
				return true;
			} else if (url.startsWith("https://www.facebook.com/dialog/return/close") ||
					   url.startsWith("https://m.facebook.com/dialog/close")) {
				// Facebook's dialog-close URLs end this screen instead of showing an empty page.
				finish();
				return true;
			}
			// Any other URL loads in this WebView.
			return false;
		}
	}
}
