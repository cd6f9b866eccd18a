package com.soldelor.lmscp.subact

import android.os.Bundle
import android.webkit.WebView
import com.soldelor.lmscp.R
import com.soldelor.lmscp.binder.SubBinder
import unnamed.BaseWebActivity
import unnamed.CustomWebChromeClient
import unnamed.WebClientBase

/**
 * 긴 페이지를 스크롤 캡쳐하기 위한 WebView 화면.
 */
class ScreenshotWebActivity : BaseWebActivity() {

    private var pageUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 긴 콘텐츠 전체 캡쳐를 위해 느린 전체 드로잉 활성화
        WebView.enableSlowWholeDocumentDraw()

        // Inflating this layout creates the WebView, so it must stay after
        // enableSlowWholeDocumentDraw, which only takes effect when called before any WebView
        // exists.
        setContentView(R.layout.activity_screenshot_web)
        initWebView(R.id.webview, SubBinder(this))

        // URL 꺼내기
        pageUrl = intent.getStringExtra("keyWebViewUrl") ?: ""

        activeWebView().webViewClient  = WebClientBase(this)
        activeWebView().webChromeClient = CustomWebChromeClient(this)
        // Both clients are set before loading, so they handle the very first page load.
        activeWebView().loadUrl(pageUrl)
    }

    companion object
}
