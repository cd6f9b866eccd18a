/*
 * Shows a leaflet URL, taken from the key_webview_url extra, in a zoomable WebView with a
 * SubBinder bridge. A close button finishes the activity.
 */
package com.soldelor.lmscp.subui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import unnamed.BaseWebActivity;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.binder.SubBinder;

public class LeafletWebActivity extends BaseWebActivity {
	protected String url;
	public static final String key_webview_url = "key_webview_url";

	public static void goActivity(Activity activity, String leafUrl) {
		Intent mIntent = new Intent(activity, LeafletWebActivity.class);
		mIntent.putExtra(LeafletWebActivity.key_webview_url, leafUrl);
		// CLEAR_TOP with SINGLE_TOP reuses an open leaflet screen and removes activities above it.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(mIntent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_leaflet_web);

		Intent it = getIntent();
		url = it.getStringExtra(LeafletWebActivity.key_webview_url);

		// This class never looks up webView itself, so the calls below rely on initWebView having
		// set it.
		initWebView(R.id.webview, new SubBinder(this));
		webView.setWebViewClient(new BaseWebViewClient());
		webView.setWebChromeClient(new BaseWebChromeClient());

		webView.loadUrl(url);

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		// zoom control 제거
		webView.getSettings().setDisplayZoomControls(false);

		findViewById(R.id.btnClose).setOnClickListener(this::onCloseClicked);
	}

	private void onCloseClicked(View v) {
		finish();
	}
}
