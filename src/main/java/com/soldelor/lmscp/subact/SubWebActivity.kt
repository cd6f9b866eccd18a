/*
 * Loads a single web page into the activity's WebView, using the shared web client classes and a
 * SubBinder bound to this screen. onCreate fills the inherited webViewId, webView and binder
 * first. It then runs the base layout and navigation setup before loading the page.
 */
package com.soldelor.lmscp.subact

import android.os.Bundle

import androidx.core.view.WindowCompat
import com.soldelor.lmscp.R
import com.soldelor.lmscp.binder.SubBinder

import unnamed.BaseWebActivity
import unnamed.CustomWebChromeClient
import unnamed.WebClientBase

/**
 * WebView Activity기본
 *
 */
open class SubWebActivity : BaseWebActivity() {
    var webUrl = ""

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sub_web)
        webViewId = R.id.webview
        webView = findViewById(R.id.webview)
        binder = SubBinder(this)


        //뷰설정
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.setAppearanceLightStatusBars(true)
        setUpLayout()
        setUpNavigation()

        // Reads keyWebViewUrl, a different key from the leaflet screen's key_webview_url; a
        // missing extra leaves the URL empty.
        webUrl = intent.getStringExtra("keyWebViewUrl") ?: ""

        activeWebView().webViewClient = WebClientBase(this)
        activeWebView().webChromeClient = CustomWebChromeClient(this)
        activeWebView().loadUrl(webUrl)
    }
}
