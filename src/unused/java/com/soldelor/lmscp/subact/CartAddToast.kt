/*
 * No-argument callback that shows the scan activity's toast with a fixed cart-added message and
 * the given cart data.
 */
package com.soldelor.lmscp.subact

import com.soldelor.lmscp.model.SGCartAddRet

internal class CartAddToast(
    private val activity: SGMainScanActivity,
    private val data: SGCartAddRet.SubData,
) : Function0<Unit> {

    override fun invoke() {
        SGMainScanActivity.showAddedToastFrom(activity, "상품을 장바구니에 담았어요.", data)
    }
}
