/*
 * Extends NetResult with a nullable SubData that pairs str_cd and str_nm with prod_list, a list of
 * ListData rows that starts empty.
 */
package com.soldelor.lmscp.model

import java.util.ArrayList

class SGCartList : NetResult() {

    var data : SubData? = null

    open class SubData {
        var prod_list : ArrayList<ListData> = arrayListOf()
        var str_cd : String? = null
        var str_nm : String? = null
    }

    open class ListData {
        var offer_info : String? = null
        var prod_cd : String? = null
        var prod_nm : String? = null
        /**
         * prod_seq is the only non-string field and reads 0 when unset, while prod_qty and
         * prod_prc stay nullable strings.
         */
        var prod_seq : Int = 0
        var prod_qty : String? = null
        var prod_prc : String? = null
        var barcode_fg : String? = null
        var zzprod_std : String? = null
        var prod_offer_fg : String? = null
    }

}
