package com.soldelor.lmscp.subact

import android.os.Build
import android.os.Bundle

import com.soldelor.lmscp.R
import com.soldelor.lmscp.binder.SubBinder

import unnamed.BaseWebActivity
import unnamed.CustomWebChromeClient
import unnamed.InsetsControllerApi26
import unnamed.InsetsControllerApi30
import unnamed.InsetsControllerApi35
import unnamed.InsetsControllerLegacy
import unnamed.WebClientBase
import unnamed.WindowInsetsHelper

/**
 * WebView Activity기본
 *
 */
open class SubWebActivity : BaseWebActivity() {
    var webUrl = ""

    /**
     * Order matters: the layout must be set and webView bound before insets and layout setup, and
     * the clients must be attached before loadUrl.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sub_web)
        webViewId = R.id.webview
        webView = findViewById(R.id.webview)
        binder = SubBinder(this)


        //뷰설정
        val insetsHelper = WindowInsetsHelper(window.decorView)
        val sdkInt = Build.VERSION.SDK_INT
        val insetsController = if (sdkInt >= 35) InsetsControllerApi35(window, insetsHelper)
        else if (sdkInt >= 30) InsetsControllerApi30(window, insetsHelper)
        else if (sdkInt >= 26) InsetsControllerApi26(window, insetsHelper)
        else InsetsControllerLegacy(window, insetsHelper)
        insetsController.setAppearanceLightStatusBars(true)
        setUpLayout()
        setUpNavigation()

        // Key "keyWebViewUrl" differs from the leaflet screen's "key_webview_url"; a missing extra
        // loads an empty URL.
        webUrl = intent.getStringExtra("keyWebViewUrl") ?: ""

        activeWebView().webViewClient = WebClientBase(this)
        activeWebView().webChromeClient = CustomWebChromeClient(this)
        activeWebView().loadUrl(webUrl)
    }
}
