/*
 * Extends NetResult with a nullable SubData of four nullable strings: prod_cd, msg, prod_nm and
 * prod_fg.
 */
package com.soldelor.lmscp.model

class SGUpdateCnt : NetResult() {

    var data : SubData? = null

    open class SubData {
        var prod_cd : String? = null
        var msg: String? = null
        var prod_nm : String? = null
        var prod_fg : String? = null
    }
}
