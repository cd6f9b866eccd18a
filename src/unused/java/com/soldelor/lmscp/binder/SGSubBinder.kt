/*
 * Lets page JavaScript hand over a store code: setStore sets the store-changed flag on
 * MainActivity, opens product scanning for that store and finishes the current activity.
 */
package com.soldelor.lmscp.binder

import android.webkit.JavascriptInterface
import com.soldelor.lmscp.etc.AppLog
import com.soldelor.lmscp.MainActivity
import com.soldelor.lmscp.subact.SGMainScanActivity
import unnamed.BaseWebActivity

open class SGSubBinder(act: BaseWebActivity) : SubBinder(act) {
    @JavascriptInterface
    open fun setStore(store : String) {
        activity.runOnUiThread {
            AppLog.log("=> SGStoreBinder.setStore str_cd : ${store}")
            MainActivity.setStoreChanged(true)
            // Passes true as the first argument, while SGPayBinder passes false.
            SGMainScanActivity.startProductScan(true, activity, store) //측정바코드
            activity.finish()
        }
    }
}
