package com.soldelor.lmscp.binder

import android.content.Intent
import android.webkit.JavascriptInterface
import com.soldelor.lmscp.subact.LeafletWebActivity
import unnamed.BaseWebActivity

/**
 * Adds openLeaflet to the SubBinder and Binder calls.
 */
open class LeafletBinder(act: BaseWebActivity) : SubBinder(act) {
    /**
     * openLeaflet : 전단 Activity
     * @param url
     */
    @JavascriptInterface
    fun openLeaflet(url: String) {
        // Intent 에 URL 을 넘기는 key : key_webview_url
        val url_intent = Intent(activity, LeafletWebActivity::class.java)
        url_intent.putExtra("key_webview_url", url)
        // Started from the current activity, so closing the leaflet returns to it.
        activity.startActivity(url_intent)
    }
}
