/*
 * Shows a leaflet web page in a WebView and places one close button over it, picked by the
 * launching intent. onCreate first sets the layout, webViewId, webView and binder. It then runs
 * the inherited layout and navigation setup and configures the WebView returned by
 * activeWebView(). The page address and button position come from intent extras. The position
 * selects which of six close buttons becomes visible, and the rest stay hidden.
 */
package com.soldelor.lmscp.subact

import android.os.Bundle
import android.view.View

import androidx.core.view.WindowCompat
import com.soldelor.lmscp.R
import com.soldelor.lmscp.binder.LeafletBinder

import unnamed.BaseWebActivity
import unnamed.CloseClickListener
import unnamed.CustomWebChromeClient
import unnamed.WebClientBase

/**
 * 전단행사 Activity
 *
 */

class LeafletWebActivity : BaseWebActivity() {
    /**
     * The page to load; it stays empty when the intent has no key_webview_url extra.
     */
    var webUrl = ""
    /**
     * Which close button (1 to 6) to show. 3 is also the fallback when the extra is absent, and
     * any value outside 1 to 6 shows none.
     */
    var buttonPosition = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_leaflet_web)
        webViewId = R.id.webview
        webView = findViewById(R.id.webview)
        binder = LeafletBinder(this)


        //뷰설정
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        // true asks for dark status-bar icons over a light page.
        insetsController.setAppearanceLightStatusBars(true)

        setUpLayout()

        webUrl = intent.getStringExtra("key_webview_url") ?: ""
        // The extra key is spelled key_buttun_position, so a caller must use this exact spelling
        // or the default 3 applies.
        buttonPosition = intent.getIntExtra("key_buttun_position", 3)

        setUpNavigation()
        // Both clients are set before loadUrl, so the first load already goes through them.
        activeWebView().webViewClient = WebClientBase(this)
        activeWebView().webChromeClient = CustomWebChromeClient(this)
        activeWebView().loadUrl(webUrl)
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        activeWebView().settings.setSupportZoom(true)
        activeWebView().settings.builtInZoomControls = true
        activeWebView().settings.displayZoomControls = false

        findViewById<View>(R.id.btnClose).visibility = View.GONE // the Java screen's button, unused here
        // The six positional buttons start INVISIBLE rather than GONE, so they keep their layout
        // space and only the chosen one is revealed below.
        findViewById<View>(R.id.btnClose1).visibility = View.INVISIBLE
        findViewById<View>(R.id.btnClose2).visibility = View.INVISIBLE
        findViewById<View>(R.id.btnClose3).visibility = View.INVISIBLE
        findViewById<View>(R.id.btnClose4).visibility = View.INVISIBLE
        findViewById<View>(R.id.btnClose5).visibility = View.INVISIBLE
        findViewById<View>(R.id.btnClose6).visibility = View.INVISIBLE
        when(buttonPosition){
            1->{
                findViewById<View>(R.id.btnClose1).visibility = View.VISIBLE
                // The listener index is buttonPosition minus one: position 1 passes 0 and position
                // 6 passes 5.
                findViewById<View>(R.id.btnClose1).setOnClickListener(CloseClickListener(this, 0))
            }
            2->{
                findViewById<View>(R.id.btnClose2).visibility = View.VISIBLE
                findViewById<View>(R.id.btnClose2).setOnClickListener(CloseClickListener(this, 1))
            }
            3->{
                findViewById<View>(R.id.btnClose3).visibility = View.VISIBLE
                findViewById<View>(R.id.btnClose3).setOnClickListener(CloseClickListener(this, 2))
            }
            4->{
                findViewById<View>(R.id.btnClose4).visibility = View.VISIBLE
                findViewById<View>(R.id.btnClose4).setOnClickListener(CloseClickListener(this, 3))
            }
            5->{
                findViewById<View>(R.id.btnClose5).visibility = View.VISIBLE
                findViewById<View>(R.id.btnClose5).setOnClickListener(CloseClickListener(this, 4))
            }
            6->{
                findViewById<View>(R.id.btnClose6).visibility = View.VISIBLE
                findViewById<View>(R.id.btnClose6).setOnClickListener(CloseClickListener(this, 5))
            }
            else->{
                // 표시하지 않는다
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_INDEX = 0
    }

}
