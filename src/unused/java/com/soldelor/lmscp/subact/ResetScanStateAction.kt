/*
 * Sets the child view state to false and restarts scanning, except while the list is expanded.
 */
package com.soldelor.lmscp.subact

internal class ResetScanStateAction(
    private val activity: SGMainScanActivity,
) : Function0<Unit> {

    override fun invoke() {

        SGMainScanActivity.setChildViewState(activity, false)

        if (SGMainScanActivity.isListExpanded(activity)) return

        SGMainScanActivity.startScanFrom(activity)
    }
}
