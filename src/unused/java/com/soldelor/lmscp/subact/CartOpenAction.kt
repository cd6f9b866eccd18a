/*
 * When invoked, shows a dialog through DialogHelper and clears the child view state. It then opens
 * the pay web page for the current store, using a URL made from the server URL, the page path and
 * the store code.
 */
package com.soldelor.lmscp.subact

import util.DialogHelper
import com.soldelor.lmscp.AppConfig

internal class CartOpenAction(
    private val activity: SGMainScanActivity,
) : Function0<Unit> {

    override fun invoke() {
        DialogHelper.show(
            activity.applicationContext,
            "SoldeLorGO",
            "장바구니 확인하기",
            "SCAN&GO",
            "버튼"
        )

        SGMainScanActivity.setChildViewState(activity, false)

        SGPayWebActivity.start(
            activity,
            SGMainScanActivity.getStoreCode(activity),
            AppConfig.serverUrl() +
                    AppConfig.pagePath() +
                    SGMainScanActivity.getStoreCode(activity)
        )

        // The scan activity finishes after the pay screen is started, so it does not remain
        // underneath it.
        activity.finish()

    }
}
