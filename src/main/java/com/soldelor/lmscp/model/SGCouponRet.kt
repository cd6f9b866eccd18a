/*
 * Extends NetResult with a nullable SubData that holds apply_cp_fg beside a nullable CpInfo, so
 * reaching any CpInfo field takes two null checks: first data, then cp_info.
 */
package com.soldelor.lmscp.model

class SGCouponRet : NetResult() {

    var data : SubData? = null

    open class SubData {
        var apply_cp_fg: String? = null
        var cp_info: CpInfo? = null
    }

    /**
     * Every CpInfo value, offer_dc_val included, is a nullable string, so numeric use needs
     * parsing.
     */
    open class CpInfo{
        var cpn_cd : String? = null
        var cpn_type : String? = null
        var offer_id : String? = null
        var offer_item_cd : String? = null
        var cpn_nm : String? = null
        var offer_nm : String? = null
        var offer_ty : String? = null
        var offer_ty_nm : String? = null
        var offer_dc_fg : String? = null
        var offer_dc_fg_nm : String? = null
        var offer_dc_val : String? = null
        var item_nm : String? = null

    }
}
