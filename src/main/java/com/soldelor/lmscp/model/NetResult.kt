/*
 * Code and message fields inherited by the response classes here.
 */
package com.soldelor.lmscp.model

open class NetResult {
    var code: String? = null
    var message: String? = null
}
