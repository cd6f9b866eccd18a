/*
 * Response holding membs_app_card_no, l_point and snow_point strings next to the inherited code
 * and message.
 */
package com.soldelor.lmscp.model

class WidgetInfo : NetResult() {
    var data: SubData? = null

    open class SubData {
        var membs_app_card_no: String? = null
        var l_point: String? = null
        var snow_point: String? = null
    }
}
