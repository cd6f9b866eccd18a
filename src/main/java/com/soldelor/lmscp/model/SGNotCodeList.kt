/*
 * Extends NetResult with a nullable SubData wrapping prod_list, a list of ListData rows of four
 * nullable strings that starts empty.
 */
package com.soldelor.lmscp.model

import java.util.ArrayList

class SGNotCodeList : NetResult() {

    var data : SubData? = null

    open class SubData {
        var prod_list : ArrayList<ListData> = arrayListOf()
    }

    open class ListData {
        var prod_cd : String? = null
        var prod_nm : String? = null
        var prod_prc : String? = null
        var img_file_nm : String? = null
    }

}
