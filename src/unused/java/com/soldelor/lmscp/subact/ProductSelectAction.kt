/*
 * When invoked, clears the child view state and adds the selected list item to the cart by its
 * product code and sequence. A missing code is sent as an empty string.
 */
package com.soldelor.lmscp.subact

import com.soldelor.lmscp.model.SGCartList

internal class ProductSelectAction(
    private val activity: SGMainScanActivity,
    private val data: SGCartList.ListData,
) : Function0<Unit> {

    override fun invoke() {
        SGMainScanActivity.setChildViewState(activity, false)

        SGMainScanActivity.addCartItemFrom(
            activity,
            data.prod_cd.orEmpty(),
            data.prod_seq
        )
    }
}
