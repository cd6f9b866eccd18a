/*
 * Banner list response: the inherited code and message plus a nested list of banner entries, each
 * holding id, name, image URL, link and type strings.
 */
package com.soldelor.lmscp.model

import java.util.ArrayList

class BannerList : NetResult() {
    var data: SubData? = null

    open class SubData {
        var list: ArrayList<ListData> = ArrayList()
    }

    open class ListData {
        var banner_id: String? = null
        var banner_nm: String? = null
        var banner_img_url: String? = null
        var link_type: String? = null
        var link_type_nm: String? = null
        var link_url: String? = null
        var banner_type: String? = null
    }
}
