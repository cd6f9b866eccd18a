/*
 * Clears the child view state, then restarts scanning unless the list is currently expanded.
 */
package com.soldelor.lmscp.subact

internal class ResetAndCheckCart(
    private val activity: SGMainScanActivity,
) : Function0<Unit> {

    override fun invoke() {

        SGMainScanActivity.setChildViewState(activity, false)

        if (SGMainScanActivity.isListExpanded(activity)) return

        SGMainScanActivity.startScanFrom(activity)

    }
}
