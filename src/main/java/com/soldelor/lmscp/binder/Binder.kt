/*
 * Exposes native Android actions to page JavaScript through the WebView JavaScript bridge. Each
 * @JavascriptInterface method turns string arguments from the page into intents, window styling,
 * clipboard writes, analytics events, preference reads and writes, cache clearing or permission
 * requests on the hosting BaseWebActivity. Answers reach the page only through callScript, which
 * builds a JavaScript call string and runs it on the UI thread. callPhone and
 * checkUploadPermission both store their continuation in activity.pendingPermissionCallback before
 * launching a permission request, so a newer request replaces one that is still pending. Several
 * methods catch runtime failures and log them to Crashlytics when that component is found, and
 * otherwise write a warning to CrashLog.
 */
package com.soldelor.lmscp.binder

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.WindowInsetsController
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebStorage
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.soldelor.lmscp.encrypt.Encrypt
import androidx.core.content.ContextCompat
import kotlin.system.exitProcess
import unnamed.ActivityUtils
import unnamed.AnalyticsHolder
import unnamed.AppUtils
import unnamed.BaseWebActivity
import unnamed.CallPhoneCallback
import unnamed.CrashLog
import unnamed.CryptoUtils
import unnamed.ExceptionUtils

/**
 * # Binder
 *
 * JavascriptInterface.addJavascriptInterface 에서 사용할 커스텀 인터페이스 작성.
 * JavaScript 구동시 발생한 event 를 Binder 를 Listener 로 등록하여 처리한다.
 *
 */
open class Binder(act: BaseWebActivity) {
    /**
     * The application context, not the activity, is used for preferences, analytics and permission
     * checks, so those calls do not hold the activity itself.
     */
    val context: Context = act.applicationContext
    @JvmField val activity: BaseWebActivity = act
    /** 스크립트를 받을 웹뷰: 없으면 activity 의 웹뷰. */
    private var scriptWebView: WebView? = null

    /**
     * Secondary constructor for binders that serve a WebView other than the activity's own.
     * Scripts from callScript then go to that view instead of activity.callScriptWeb.
     */
    constructor(act: BaseWebActivity, webView: WebView) : this(act) {
        scriptWebView = webView
    }

    /**
     * Alias of callScript with identical behaviour.
     */
    fun loadScript(callString: String) {
        callScript(callString)
    }

    /**
     * Bridge methods are called off the main thread, but evaluateJavascript must run on the UI
     * thread, so the call is posted with runOnUiThread. The target view is read before posting,
     * which fixes the destination at call time. A null target falls back to the activity's own
     * script path. The result callback is null, so any return value of the script is discarded.
     */
    fun callScript(callString: String) {
        val target = scriptWebView
        activity.runOnUiThread {
            if (target == null) activity.callScriptWeb(callString) else target.evaluateJavascript(callString, null)
        }
    }

    /**
     * Builds the launch URI from the fixed scheme: an empty host gives its "native" form, and host
     * "cart" gives the scheme followed by "://cart". The fixed query parameter, package name and
     * targetUrl are then handed to ActivityUtils.launchApp.
     */
    @JavascriptInterface
    open fun openSoldeLorApp(host: String, targetUrl: String) {
        val param = "mall=mtlotte"
        val packageName = "com.soldelor.shopping"
        val url = if (host.length == 0) {
            "mtlotte://native"
        } else {
            "mtlotte://"+host
        }

        ActivityUtils.launchApp(activity, url, param, packageName, targetUrl)
    }

    /**
     * Passes the page's package, scheme, parameters and target URL straight to
     * ActivityUtils.launchApp without any checks.
     */
    @JavascriptInterface
    open fun openSsoApp(pakageName: String, urlScheme: String, params: String, targetUrl: String) {
        ActivityUtils.launchApp(activity, urlScheme, params, pakageName, targetUrl)
    }

    /**
     * Opens the system share chooser for plain text. An empty subject or url leaves that extra out
     * rather than sending an empty string, so sharing with both empty sends no text at all.
     */
    @JavascriptInterface
    open fun openUrlShare(subject: String, url: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        if (subject.length > 0) sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        if (url.length > 0) sendIntent.putExtra(Intent.EXTRA_TEXT, url)
        sendIntent.type = "text/plain"
        val dlg = Intent.createChooser(sendIntent, "공유하기")
        activity.startActivity(dlg)
    }

    @JavascriptInterface
    open fun openBrowser(url: String) {
        AppUtils.openUrl(activity, url)
    }

    /**
     * Tries the YouTube app first through AppUtils.startActivitySafely. On a RuntimeException the
     * URL is reopened in a browser only when a Crashlytics component is found for the error.
     * Otherwise a warning is logged and nothing opens.
     */
    @JavascriptInterface
    open fun openYoutube(url: String) {
        try {
            val youtubeIntent: Intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)).setPackage("com.google.android.youtube")
            AppUtils.startActivitySafely(activity, "com.google.android.youtube", youtubeIntent)
        } catch (e: RuntimeException) {
            val reporter = ExceptionUtils.getComponent(e, FirebaseCrashlytics::class.java)
            if (reporter != null) {
                reporter.core.log(ExceptionUtils.describe(e, "error : "))
                // 예외 발생 시 브라우저로 열기
                openBrowser(url)
                return
            }
            CrashLog.warn("FirebaseCrashlytics component is not present.")
        }
    }

    @JavascriptInterface
    open fun toast(message: String) {
        // Shown with the activity as context.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Copies text under the clip label given on the next lines. From API 33 the system shows its
     * own copy confirmation, so the page's message is toasted only on API 32 and below, and only
     * when it is non-empty.
     */
    @JavascriptInterface
    open fun setClipBoard(text: String, message: String) {
        try {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("SoldeLorGO", text)
            clipboard.setPrimaryClip(clip)
            // API 32 이하에서만 toast 표시
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2 && message.isNotEmpty()) toast(message)
        } catch (e: RuntimeException) {
            val reporter = ExceptionUtils.getComponent(e, FirebaseCrashlytics::class.java)
            if (reporter != null) {
                reporter.core.log(ExceptionUtils.describe(e, "error : "))
                return
            }
            CrashLog.warn("FirebaseCrashlytics component is not present.")
        }
    }

    /**
     * The expression body returns the result of posting to the UI thread, not a color result. bg
     * must be a string Color.parseColor accepts, such as "#FFFFFF". The background is applied only
     * below API 35. text "W" clears the light-status-bar appearance so icons turn light. Any other
     * value sets it so icons turn dark.
     */
    @JavascriptInterface
    open fun setTopColor(bg: String, text: String) = activity.runOnUiThread {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            activity.window.statusBarColor = Color.parseColor(bg)
        }

        if ("W" == text) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // We want to change tint color to white again.
                // You can also record the flags in advance so that you can turn UI back completely if
                // you have set other flags before, such as translucent or full screen.
                activity.window.decorView.systemUiVisibility = activity.window.decorView.getSystemUiVisibility() and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                activity.window.insetsController?.let {
                    it.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
                }
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // This branch assigns the flag on its own, so any other systemUiVisibility flags
                // are replaced. The "W" branch above masks out only the light-status-bar bit.
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                activity.window.insetsController?.let {
                    it.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
                }
            }
        }
    }

    @JavascriptInterface
    open fun setBottomColor(bg: String) = activity.runOnUiThread {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            activity.window.navigationBarColor = Color.parseColor(bg)
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     * Even so, it runs only when CALL_PHONE is already granted. Otherwise a CallPhoneCallback
     * carrying the number is stored in the activity's shared pending slot, and then the
     * single-permission launcher is started.
     */
    @JavascriptInterface
    open fun callPhone(number: String) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            // 이미 권한을 얻었다면 전화걸기 수행
            try {
                val intentToCall = Intent(Intent.ACTION_DIAL)
                intentToCall.data = Uri.parse("tel:$number")
                activity.startActivity(intentToCall)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, "전화 사용 오류가 발생했습니다.", Toast.LENGTH_SHORT).show()
            }
            return
        }
        activity.pendingPermissionCallback = CallPhoneCallback(0, activity, number)
        activity.requestPermissionLauncher.launch(Manifest.permission.CALL_PHONE)
    }

    /**
     * SINGLE_TOP and NEW_TASK are added before the page-supplied scheme URI is handed to
     * AppUtils.startActivitySafely together with appId.
     */
    @JavascriptInterface
    open fun openAppScheme(scheme: String, appId: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse(scheme)
        AppUtils.startActivitySafely(activity, appId, intent)
    }

    @JavascriptInterface
    open fun clearHistory() {
        // Only the activity's main WebView is cleared, even when this binder was built for another
        // WebView.
        activity.runOnUiThread { activity.webView.clearHistory() }
    }

    @JavascriptInterface
    open fun barcodeOpen() {
        // 바코드 모드 진입 처리
        activity.runOnUiThread { activity.setBarcodeMode(true) }
    }

    @JavascriptInterface
    open fun barcodeClose() {
        // 바코드 모드 이탈 처리
        activity.runOnUiThread { activity.setBarcodeMode(false) }
    }

    /**
     * ACTION_SENDTO with a mailto: URI limits the choice to mail apps. The address is given both
     * in the URI and in EXTRA_EMAIL. If no mail app exists, a toast replaces the crash.
     */
    @JavascriptInterface
    open fun sendMail(to: String, subject: String, message: String) {
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:$to")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, message)
        try {
            activity.startActivity(emailIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "메일 사용 오류가 발생했습니다.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The smsto: URI has no recipient, so the user picks one in the messaging app, which is given
     * the text under "sms_body".
     */
    @JavascriptInterface
    open fun sendSms(message: String) {
        try {
            val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            smsIntent.putExtra("sms_body", message)
            activity.startActivity(smsIntent)
        } catch (e: RuntimeException) {
            val reporter = ExceptionUtils.getComponent(e, FirebaseCrashlytics::class.java)
            if (reporter != null) {
                reporter.core.log(ExceptionUtils.describe(e, "error : "))
                return
            }
            CrashLog.warn("FirebaseCrashlytics component is not present.")
        }
    }

    /**
     * type selects the target: "1" builds an https-less web intent URL, "2" and "3" build
     * app-scheme URLs, and any other value does nothing. message and url are placed into the URL
     * as given, so the page must supply them already encoded where needed. Each intent goes
     * through startActivitySafely with the target app's package.
     */
    @JavascriptInterface
    open fun sendSns(type: String, message: String, url: String) {
        if ("1" == type) {
            val twitterUrl = "http://twitter.com/intent/tweet?text=" + message + "&url=" + url
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(twitterUrl)
            AppUtils.startActivitySafely(activity, "com.twitter.android", intent)
        } else if ("2" == type) {
            val lineUrl = "line://msg/text/$message%0D%0A$url"
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(lineUrl)
            AppUtils.startActivitySafely(activity, "jp.naver.line.android", intent)
        } else if ("3" == type) {
            val bandUrl = "bandapp://create/post?text=$message\r\n\r\n$url&route=$url"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(bandUrl))
            AppUtils.startActivitySafely(activity, "com.nhn.android.band", intent)
        }
    }

    /**
     * The shared FirebaseAnalytics instance in AnalyticsHolder is created here on first use. A
     * SCREEN_VIEW event is logged with vId as item id and vName as both item name and screen name.
     */
    @JavascriptInterface
    open fun sendFaView(vId: String, vName: String) {
        try {
            // 이벤트 전송
            if (AnalyticsHolder.analytics == null) {
                AnalyticsHolder.analytics = FirebaseAnalytics.getInstance(context)
            }
            val bu = Bundle()
            bu.putString(FirebaseAnalytics.Param.ITEM_ID, vId)
            bu.putString(FirebaseAnalytics.Param.ITEM_NAME, vName)
            bu.putString(FirebaseAnalytics.Param.SCREEN_NAME, vName)
            AnalyticsHolder.analytics!!.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bu)
        } catch (e: RuntimeException) {
            val reporter = ExceptionUtils.getComponent(e, FirebaseCrashlytics::class.java)
            if (reporter != null) {
                reporter.core.log(ExceptionUtils.describe(e, "error : "))
                return
            }
            CrashLog.warn("FirebaseCrashlytics component is not present.")
        }
    }

    /**
     * Same lazy setup as sendFaView, but it logs SELECT_CONTENT with id, name, category as group
     * id and type as content type.
     */
    @JavascriptInterface
    open fun sendFaEvent(eId: String, eName: String, eCate: String, eType: String) {
        try {
            // 이벤트 전송
            if (AnalyticsHolder.analytics == null) {
                AnalyticsHolder.analytics = FirebaseAnalytics.getInstance(context)
            }
            val bu = Bundle()
            bu.putString(FirebaseAnalytics.Param.ITEM_ID, eId)
            bu.putString(FirebaseAnalytics.Param.ITEM_NAME, eName)
            bu.putString(FirebaseAnalytics.Param.GROUP_ID, eCate)
            bu.putString(FirebaseAnalytics.Param.CONTENT_TYPE, eType)
            AnalyticsHolder.analytics!!.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bu)
        } catch (e: RuntimeException) {
            val reporter = ExceptionUtils.getComponent(e, FirebaseCrashlytics::class.java)
            if (reporter != null) {
                reporter.core.log(ExceptionUtils.describe(e, "error : "))
                return
            }
            CrashLog.warn("FirebaseCrashlytics component is not present.")
        }
    }

    /**
     * A non-empty value is encrypted with Encrypt before storing. An empty value is stored as an
     * empty string, which getKeyValue then reads back as empty. commit writes synchronously on the
     * bridge thread.
     */
    @JavascriptInterface
    open fun setKeyValue(key: String, value: String) {
        try {
            var encVal = ""
            if (value.isNotEmpty()) {
                encVal = Encrypt().encrypt(value)
            }
            val pref = context.getSharedPreferences("com.soldelor.lmscp.preference", Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.putString(key, encVal)
            editor.commit()
        } catch (e: Exception) {
            e.printStackTrace()
            val reporter = FirebaseApp.getInstance().get(FirebaseCrashlytics::class.java)
            if (reporter != null) {
                reporter.core.log("error : $e")
                return
            }
            CrashLog.warn("FirebaseCrashlytics component is not present.")
        }
    }

    /**
     * Nothing happens when callback is empty. A missing key, an empty stored value or a decryption
     * failure all leave decVal empty. The callback then receives the key with an empty string, so
     * the page cannot tell these cases apart. If reading preferences throws and no Crashlytics
     * component is found, the method returns without calling back.
     */
    @JavascriptInterface
    open fun getKeyValue(key: String, callback: String) {
        var decVal = ""

        if (callback.length > 0) {
            try {
                val pref = context.getSharedPreferences("com.soldelor.lmscp.preference", Context.MODE_PRIVATE)
                val encVal = pref.getString(key, "") ?: ""
                if (encVal.length > 0) {
                    val enc = Encrypt()
                    try {
                        if (!TextUtils.isEmpty(encVal)) {
                            // Decoding reverses setKeyValue in two steps: CryptoUtils.decrypt with
                            // Encrypt's key, then dSaveMix. The inner catch swallows any failure,
                            // leaving decVal empty.
                            val s = CryptoUtils.decrypt(encVal, enc.key())
                            decVal = enc.dSaveMix(s)
                        }
                    } catch (e: Exception) {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val reporter = FirebaseApp.getInstance().get(FirebaseCrashlytics::class.java)
                if (reporter != null) {
                    reporter.core.log("error : $e")
                } else {
                    CrashLog.warn("FirebaseCrashlytics component is not present.")
                    return
                }
            }

            // Backslashes are doubled before quotes are escaped, so the backslash added for a
            // quote is not doubled again. For key "a" and value it's, the script becomes
            // cb('a','it\'s').
            val escaped = { s: String -> s.replace("\\", "\\\\").replace("'", "\\'") }
            callScript("$callback('${escaped(key)}','${escaped(decVal)}')")
        }
    }

    /**
     * getAutoLogin :
     * @param callback
     */
    @JavascriptInterface
    open fun getAutoLogin(callback: String) {
        // A stored state is read with "N" as the default, so a fresh install reports cb('N'). An
        // empty callback skips the call entirely.
        if (callback.isNotEmpty()) {
            val autoLoginState = AppUtils.getPref(context, "AUTO_LOGIN_STATE", "N")
            callScript("$callback('$autoLoginState')")
        }
    }

    /**
     * setAutoLogin :
     * @param auto
     */
    @JavascriptInterface
    open fun setAutoLogin(auto: String) {
        // Only the exact strings "Y" and "N" are stored. Any other value, including lower case, is
        // ignored without a callback.
        if ("Y" == auto || "N" == auto) {
            val pref = context.getSharedPreferences("com.soldelor.lmscp.preference", Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.putString("AUTO_LOGIN_STATE", auto)
            editor.commit()
        }
    }

    /**
     * getTokens :
     * @param callback
     *                  콜백 방법
     */
    @JavascriptInterface
    fun getTokens(callback: String) {
        // Five stored values are read through AppUtils.getEncryptedPref in a fixed order: two app
        // tokens, then three older tokens. They are appended as a quoted, comma-separated argument
        // list, so callback "f" yields f( 'a', 'b', 'c', 'd', 'e' ). The page must rely on that
        // position order. enc_token is reused for the last three reads.
        var enc_token = ""

        // 로그인 / 인증 토큰 얻어오기
        if (callback.isNotEmpty()) {
            val tokens = StringBuilder()
            tokens.append("( ")

            val access_token = AppUtils.getEncryptedPref(context, "LOGIN_APP_ACCESSTOKEN_20230801_Aes256")
            tokens.append("'").append(access_token).append("'").append(", ")
            val rev_token = AppUtils.getEncryptedPref(context, "LOGIN_APP_REFRESHTOKEN_20230801_Aes256")
            tokens.append("'").append(rev_token).append("'").append(", ")

            enc_token = AppUtils.getEncryptedPref(context, "LOGIN_20190115_ACCESSTOKEN_Aes256")
            tokens.append("'").append(enc_token).append("'").append(", ")
            enc_token = AppUtils.getEncryptedPref(context, "LOGIN_20190115_REFRESHTOKEN_Aes256")
            tokens.append("'").append(enc_token).append("'").append(", ")
            enc_token = AppUtils.getEncryptedPref(context, "LOGIN_20190115_SSOTOKEN_Aes256")
            tokens.append("'").append(enc_token).append("'").append(" )")

            callScript("$callback$tokens")
        }
    }

    /**
     * deleteCache :
     */
    @JavascriptInterface
    open fun deleteCache() {
        // The no-argument overload passes an empty message, so no toast is shown.
        deleteCache("")
    }

    /**
     * deleteCache :
     */
    @JavascriptInterface
    open fun deleteCache(message: String) {
        // WebView and storage clearing must run on the UI thread, so the whole sequence is posted
        // there. Web storage, the HTTP cache, form data, history and stored SSL choices are wiped
        // first. Cookies are then removed asynchronously, and flush persists the cookie store.
        // AppUtils.clearLoginData then drops the saved login data, and finally the optional
        // message is toasted.
        try {
            activity.runOnUiThread {
                WebStorage.getInstance().deleteAllData()
                activity.webView.clearCache(true)
                activity.webView.clearFormData()
                activity.webView.clearHistory()
                activity.webView.clearSslPreferences()
                CookieManager.getInstance().removeAllCookies(null)
                CookieManager.getInstance().flush()

                // 로그인 토큰 삭제
                AppUtils.clearLoginData(context)
                if (message.isNotEmpty()) {
                    this.toast(message)
                }
            }
        } catch (e: RuntimeException) {
            val reporter = ExceptionUtils.getComponent(e, FirebaseCrashlytics::class.java)
            if (reporter != null) {
                reporter.core.log(ExceptionUtils.describe(e, "error : "))
                return
            }
            CrashLog.warn("FirebaseCrashlytics component is not present.")
        }
    }

    /**
     * quit :
     * 앱 종료
     * 1. activity.finish()
     * 2. exitProcess() 프로세스 종료
     */
    @JavascriptInterface
    open fun quit() {
        // exitProcess ends the process immediately after finish is requested, so later lifecycle
        // callbacks of the activity may not get to run.
        activity.finish()                       // Activity 종료
        exitProcess(0)                          // 프로세스 종료
    }

    @JavascriptInterface
    open fun checkUploadPermission(callback: String) {
        // Runs on the UI thread because it may launch a permission request. The page callback
        // receives 'Y' or 'N', for example cb('Y'), either at once when everything is already
        // granted or later through the stored resultCallback. The required set depends on API
        // level: camera plus READ_MEDIA_IMAGES from API 33, camera plus READ_EXTERNAL_STORAGE on
        // API 29 to 32, and those plus WRITE_EXTERNAL_STORAGE on API 28 and below. The request
        // list matches the set that was checked.
        activity.runOnUiThread {
            // 권한 요청한 결과를 JS callback으로 전달하는 함수
            val resultCallback: (Boolean) -> Unit = { granted ->
                val resultString = if (granted) {
                    "Y"
                } else {
                    "N"
                }
                callScript(String.format("%s('%s')", callback, resultString))
            }
            val appContext = activity.applicationContext
            /*
             * 앱 권한 확인
             *  1. 카메라 권한
             *  2. 사진첩 접근 권한
             */
            val hasAllPermission: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // android 13 이상 (android 13 이상에서는 READ_MEDIA_IMAGES 권한이 추가 되었음.)
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // API 29 이상 ~ API 33 미만
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            } else {
                // API 28 이하
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            }
            // On the missing-permission path the callback is stored in the shared pending slot
            // before the multi-permission launcher starts, overwriting any pending
            // CallPhoneCallback.
            if (hasAllPermission) {
                resultCallback.invoke(true)
            } else {
                // 권한 요청 callback 저장
                activity.pendingPermissionCallback = resultCallback
                // 권한 요청
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.requestPermissionsLauncher.launch(
                            arrayOf(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_MEDIA_IMAGES
                            ))
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    activity.requestPermissionsLauncher.launch(
                            arrayOf(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                    )
                } else {
                    activity.requestPermissionsLauncher.launch(
                            arrayOf(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                    )
                }
            }
        }
    }

    /**
     * OS 설정으로 이동
     */
    @JavascriptInterface
    open fun goOsSettingPage() {
        // Opens this app's own details page in system settings using a package:<this app's
        // package> URI. NEW_TASK starts it in a separate task.
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        activity.startActivity(intent)
    }

    /**
     * TAG is not read anywhere in this class.
     */
    companion object {
        /** 바인더 로그 태그 (ProductBinder). */
        const val TAG = "Binder"
    }
}
