/*
 * When invoked, shows the same fixed cart-added toast as CartAddToast, with the cart data it was
 * built with.
 */
package com.soldelor.lmscp.subact

import com.soldelor.lmscp.model.SGCartAddRet

internal class CartAddToastAlt(
    private val activity: SGMainScanActivity,
    private val data: SGCartAddRet.SubData,
) : Function0<Unit> {

    override fun invoke() {
        SGMainScanActivity.showAddedToastFrom(activity, "상품을 장바구니에 담았어요.", data)
    }
}
