/*
 * Callback that restarts scanning on the given scan activity.
 */
package com.soldelor.lmscp.subact

internal class ScanRetryAction(
    private val activity: SGMainScanActivity,
) : Function0<Unit> {

    override fun invoke() {

        SGMainScanActivity.startScanFrom(activity)

    }
}
