/*
 * Callback that sets the child view state to false and then restarts scanning.
 */
package com.soldelor.lmscp.subact

internal class ClearScanAction(
    private val activity: SGMainScanActivity,
) : Function0<Unit> {

    override fun invoke() {

        SGMainScanActivity.setChildViewState(activity, false)

        SGMainScanActivity.startScanFrom(activity)

    }
}
