/*
 * List of stored pushes, each with rowid, title, body, image, date, link and adyn as nullable
 * strings.
 */
package com.soldelor.lmscp.model

import java.util.ArrayList

class PushList {
    var push_list: ArrayList<Push> = ArrayList()

    open class Push {
        var rowid: String? = null
        var title: String? = null
        var body: String? = null
        var image: String? = null
        var date: String? = null
        var link: String? = null
        var adyn: String? = null
    }
}
