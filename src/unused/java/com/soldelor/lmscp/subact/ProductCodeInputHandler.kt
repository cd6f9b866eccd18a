/*
 * Receives a manually entered product code and submits it to the scan activity as a barcode.
 */
package com.soldelor.lmscp.subact

internal class ProductCodeInputHandler(
    private val activity: SGMainScanActivity,
) : Function1<String, Unit> {

    override fun invoke(code: String) {
        onProductCodeEntered(code)
    }

    private fun onProductCodeEntered(code: String) {

        // An empty entry is not looked up; scanning restarts instead.
        if (code.isNotEmpty()) {

            val isScanProcessed = SGMainScanActivity.submitManualBarcode(activity, code)

            // When the activity reports that the code was not processed, feedback plays and a
            // not-found toast is shown.
            if (!isScanProcessed) {

                if (SGMainScanActivity.getScanMode(activity) == "PRODUCT") {
                }

                SGMainScanActivity.playFeedback(activity)

                SGMainScanActivity.showAddToastFrom(
                    activity,
                    "상품 정보를 찾을 수 없어요. 다시 확인해주세요."
                )

            }

        } else {

            SGMainScanActivity.startScanFrom(activity)

        }

    }
}
