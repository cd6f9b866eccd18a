/*
 * Response holding the inherited code and message plus one valid_yn string.
 */
package com.soldelor.lmscp.model

class CertRet : NetResult() {
    var data: SubData? = null

    open class SubData {
        var valid_yn: String? = null
    }
}
