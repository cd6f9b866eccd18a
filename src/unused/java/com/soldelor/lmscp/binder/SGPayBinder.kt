/*
 * Exposes navigation calls to the page in SGPayWebActivity through @JavascriptInterface methods,
 * each posting its UI work with runOnUiThread because the WebView invokes them off the main
 * thread. Going back to product or coupon scanning hands strCd to SGMainScanActivity and then
 * finishes the pay activity. codeScannerSGStaff opens SGStaffScanActivity and passes the scan
 * result to a named JavaScript function.
 */
package com.soldelor.lmscp.binder

import android.app.Activity
import android.webkit.JavascriptInterface
import com.soldelor.lmscp.etc.AppLog
import com.soldelor.lmscp.subact.SGMainScanActivity
import com.soldelor.lmscp.subact.SGPayWebActivity
import com.soldelor.lmscp.subact.SGStaffScanActivity

open class SGPayBinder : SubBinder {
    /**
     * Stays empty when the one-argument constructor is used, and that empty value is then passed
     * on to the scan screens.
     */
    private var strCd: String = ""

    constructor(act: SGPayWebActivity) : super(act)
    constructor(act: SGPayWebActivity, store: String) : super(act) {
        this.strCd = store
    }

    @JavascriptInterface
    override fun close() {
        AppLog.log("=> SGPayBinder.close() ")
        backScanProduct()
    }

    @JavascriptInterface
    open fun restart() {
        activity.runOnUiThread {
            AppLog.log("=> SGPayBinder.restart str_cd : ${this.strCd}")
            activity.restartActivity()
        }
    }

    @JavascriptInterface
    open fun backScanProduct() {
        activity.runOnUiThread {
            AppLog.log("=> SGPayBinder.backScanProduct str_cd : ${this.strCd}")
            SGMainScanActivity.startProductScan(false, activity, strCd) //측정바코드
            // Finishing after the start takes the pay screen off the back stack.
            activity.finish()
        }
    }

    @JavascriptInterface
    open fun backScanCoupon() {
        activity.runOnUiThread {
            AppLog.log("=> SGPayBinder.backScanCoupon str_cd : ${this.strCd}")
            SGMainScanActivity.startCouponScan(false, activity, strCd) //쿠폰바코드
            activity.finish()
        }
    }

    @JavascriptInterface
    open fun codeScannerSGStaff(callback: String) {
        AppLog.log("=> SGPayBinder.codeScannerSGStaff str_cd : ${this.strCd}")

        activity.runOnUiThread {
            SGStaffScanActivity.launch(activity) {
                // Any other result code sends nothing back, so the page callback never runs.
                if(it.resultCode == Activity.RESULT_OK){
                    // escaped so the scanned text stays inside the JS string literal
                    val barNumber = (it.data?.getStringExtra("SCAN_RESULT") ?: "")
                        .replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r")
                    // Example: with callback onScan and scanned text a'b, the script becomes
                    // onScan('a\'b').
                    this.loadScript(callback + "(${"'"}${barNumber}${"'"})")
                }
            }
        }
    }
}
