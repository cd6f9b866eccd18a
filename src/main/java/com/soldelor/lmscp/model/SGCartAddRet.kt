/*
 * Extends NetResult with one nullable SubData of twelve nullable strings: l3cd, msg, a prod_
 * group, and a separate re_ group with its own message, prices and URLs.
 */
package com.soldelor.lmscp.model

class SGCartAddRet : NetResult() {

    var data : SubData? = null

    open class SubData{
        var l3cd: String? = null
        var prod_cd : String? = null
        var prod_nm : String? = null
        var prod_fg : String? = null
        var msg: String? = null
        /**
         * Every field defaults to null, so readers must check each one before use.
         */
        var re_msg: String? = null
        var re_prod_cd : String? = null
        var re_prod_nm : String? = null
        var re_prod_nor_prc : String? = null
        var re_prod_dc_prc : String? = null
        var re_prod_url : String? = null
        var re_prod_img_url : String? = null
    }
}
