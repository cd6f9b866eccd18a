/*
 * Extends NetResult with a data list of ListData entries, each holding four nullable strings; the
 * list starts empty rather than null.
 */
package com.soldelor.lmscp.model

import java.util.ArrayList

class SGBagList : NetResult() {

    var data : ArrayList<ListData> = arrayListOf()

    open class ListData{
        var prod_cd : String? = null
        var prod_nm : String? = null
        var prod_prc : String? = null
        var prod_pic : String? = null
    }
}
