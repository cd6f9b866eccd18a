/*
 * Extends NetResult with a nullable SubData carrying only apply_cp_fg.
 */
package com.soldelor.lmscp.model

class SGCouponFail : NetResult() {

    var data : SubData? = null

    open class SubData{
        var apply_cp_fg: String? = null
    }
}
