package com.soldelor.lmscp.binder

import android.webkit.JavascriptInterface
import com.soldelor.lmscp.MainActivity
import unnamed.BaseWebActivity

/**
 * # SubBinder
 *
 * JavascriptInterface.addJavascriptInterface 에서 사용할 커스텀 인터페이스 작성.
 * JavaScript 구동시 발생한 event 를 SubBinder 를 Listener 로 등록하여 처리한다.
 *
 */
open class SubBinder(act: BaseWebActivity) : Binder(act) {

    /**
     * close :
     * 서브 액티비티 종료
     */
    @JavascriptInterface
    open fun close() {
        activity.finish()
    }

    /**
     * closeMoveMainUrl :
     * @param url
     * 메인 액티비티에서 열 URL 을 넘기고 서브 액티비티 종료
     */
    @JavascriptInterface
    open fun closeMoveMainUrl(url: String) {
        // The URL is stored before finish, so MainActivity can read it from pending_url once it is
        // shown again.
        MainActivity.pending_url = url
        activity.finish()
    }
}
