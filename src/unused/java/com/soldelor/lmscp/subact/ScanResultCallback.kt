/*
 * Receives the result of a cart request and applies the returned cart data to the scan activity.
 */
package com.soldelor.lmscp.subact

import com.soldelor.lmscp.model.SGCartList

internal class ScanResultCallback(
    private val activity: SGMainScanActivity,
) : Function2<Boolean, SGCartList.SubData?, Unit> {

    override fun invoke(result: Boolean, data: SGCartList.SubData?) {
        onCartResult(result, data)
    }

    private fun onCartResult(success: Boolean, data: SGCartList.SubData?) {

        // The requesting flag is cleared before the availability check, so it is reset even when
        // the activity is gone.
        SGMainScanActivity.setRequesting(activity, false)


        if (!activity.isActivityAvailable) return

        // On failure or null data the cart shown on screen is left unchanged.
        if (success && data != null) {
            SGMainScanActivity.applyCartDataFrom(activity, data)
        }
    }
}
