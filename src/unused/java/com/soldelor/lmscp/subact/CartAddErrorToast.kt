/*
 * Callback that, when invoked, shows the scan activity's added-item toast with the cart data. The
 * message is read from the shared ObjectRef at call time, so it shows the latest value.
 */
package com.soldelor.lmscp.subact

import com.soldelor.lmscp.model.SGCartAddRet
import kotlin.jvm.internal.Ref

internal class CartAddErrorToast(
    private val activity: SGMainScanActivity,
    private val message: Ref.ObjectRef<String>,
    private val data: SGCartAddRet.SubData,
) : Function0<Unit> {

    override fun invoke() {
        SGMainScanActivity.showAddedToastFrom(activity, message.element, data)
    }
}
