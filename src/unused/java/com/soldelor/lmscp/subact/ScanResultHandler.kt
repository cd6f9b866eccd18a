/*
 * Handles the result returned by the no-barcode picker screen and routes the chosen code to the
 * cart.
 */
package com.soldelor.lmscp.subact

import android.app.Activity
import androidx.activity.result.ActivityResult

internal class ScanResultHandler(
    private val activity: SGMainScanActivity,
) : Function1<ActivityResult, Unit> {

    override fun invoke(result: ActivityResult) {

        val data = result.data

        // A cancelled result, such as the close button or back press in SGNotCodeActivity, or a
        // result with no intent, is ignored.
        if (result.resultCode != Activity.RESULT_OK || data == null) return

        // The popup state is cleared only after an OK result with data has arrived.
        SGMainScanActivity.setNotCodePopup(activity,false)

        val prodType = data.getStringExtra("PRODUCT_TYPE").orEmpty()
        val prodCode = data.getStringExtra("ScanCodeActivity_product_cd").orEmpty()

        // Both extras are required; if either is missing, nothing is added.
        if (prodType.isEmpty() || prodCode.isEmpty()) return

        // Bag codes load through loadCartByCodeFrom and produce codes through fetchCartItemFrom;
        // any other type is ignored.
        when {
            prodType == "PRODUCT_TYPE_BAG" ->
                SGMainScanActivity.loadCartByCodeFrom(activity, prodCode)

            prodType == "PRODUCT_TYPE_NOT_CODE" ->
                SGMainScanActivity.fetchCartItemFrom(activity, prodCode)
        }
    }
}
