/*
 * Response holding membs_app_card_no, marketing_recv_dvs, push_recv_dvs and cno next to the
 * inherited code and message.
 */
package com.soldelor.lmscp.model

class UserInfo : NetResult() {
    var data: SubData? = null

    open class SubData {
        var membs_app_card_no: String? = null
        var marketing_recv_dvs: String? = null
        var push_recv_dvs: String? = null
        var cno: String? = null
    }
}
