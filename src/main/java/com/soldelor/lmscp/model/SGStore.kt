/*
 * Extends NetResult with a nullable SubData whose store_list starts empty and holds Info entries,
 * each made of six nullable strings such as str_cd and addr1.
 */
package com.soldelor.lmscp.model

import java.util.ArrayList

class SGStore : NetResult() {

    var data : SubData? = null

    open class SubData{
        var store_list : ArrayList<Info> = arrayListOf()
    }

    open class Info{
        var post_cd : String? = null
        var str_cd : String? = null
        var str_nm : String? = null
        var addr1 : String? = null
        var addr2 : String? = null
        var store_type : String? = null
    }
}
