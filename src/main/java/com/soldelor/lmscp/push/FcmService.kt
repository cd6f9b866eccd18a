/*
 * Receives Firebase Cloud Messaging data messages and turns them into stored entries, in-app
 * broadcasts and popups. A message with doc_id, cmp_nm, create_at and agent_id goes to
 * handleMessage, which reports receipt through ApiTask, stores it in WaveInfoStore, then hands a
 * URL-encoded Bundle to broadcastNotification or sends a MESSAGING_RECEIVED PendingIntent. Other
 * non-empty messages reach broadcastNotification only when an encrypted access token is stored.
 * broadcastNotification decides on the BX_NOTIFIER broadcast and the popup, and showNotification
 * decodes the Bundle, stores ad pushes and shows the popup.
 */
package com.soldelor.lmscp.push

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteConstraintException
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import unnamed.ApiTask
import unnamed.ApiTaskFactory
import unnamed.AppUtils
import unnamed.CrashLog
import unnamed.DbHelper
import unnamed.DeviceStore
import unnamed.DialogHelper
import unnamed.ExceptionUtils
import unnamed.PushData
import unnamed.ServiceHolder
import unnamed.WaveApp
import unnamed.WaveInfoStore
import unnamed.WaveMessage
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutionException

class FcmService : FirebaseMessagingService() {
    /**
     * Device store used by onNewToken, taken from WaveInfoStore or, when that returns null, opened
     * directly on deviceInfo.db.
     */
    @JvmField
    var waveInfoDb: DeviceStore? = null

    /**
     * Hour, minute and second separated by spaces, so onMessageReceived can split the text and
     * read the hour as its first field; for example 14:05:30 formats as "14 05 30" in the device
     * time zone.
     */
    @JvmField
    val timeFormat: SimpleDateFormat = SimpleDateFormat("HH mm ss", Locale.KOREA)

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Registers this instance as the app's service holder before any routing; handleMessage
        // later reads WaveApp's serviceHolder and casts its target back to FcmService, so this
        // must run before handleMessage.
        val app = WaveApp.get()
        app.serviceHolder = ServiceHolder(7, this)

        val recvDataMap = remoteMessage.data
        var isWaveMessage = false
        try {
            val keys = recvDataMap.keys
            // The keys are copied into a list and all four wave keys must be present; a message
            // missing any one of them takes the ordinary push path below, and a RuntimeException
            // here leaves isWaveMessage false with the same result.
            val keyList: MutableList<String> = mutableListOf<String>()

            for (key in keys) {
                keyList.add(key)
            }

            isWaveMessage = keyList.contains("doc_id") &&
                keyList.contains("cmp_nm") &&
                keyList.contains("create_at") &&
                keyList.contains("agent_id")
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

        // 웨이브 메시지는 별도로 처리하고 종료
        if (isWaveMessage) {
            Log.d("WAVE_LOG", "wave received.")
            Log.d(TAG, "From: " + remoteMessage.from)
            // push_type "1" skips the time window and is handled at once.
            if (TextUtils.equals(recvDataMap["push_type"], "1")) {
                handleMessage(remoteMessage)
                return
            }
            val date: Date = Date()
            val timeSplitStr = timeFormat.format(date).split(" ").toTypedArray()
            // Handled only when the hour is at least 9 and below 20, that is 09:00:00 through
            // 19:59:59 local time; for example "20 15 00" gives hour 20 and the message is not
            // shown.
            if (timeSplitStr[0].toInt() >= 9 && timeSplitStr[0].toInt() < 20) {
                Log.d("마케팅 시간", "가능")
                handleMessage(remoteMessage)
            } else {
                Log.d("마케팅 시간", "끝")
                // Outside the window the doc_id is recorded with status 0, and the message is
                // neither reported nor displayed.
                WaveInfoStore.getInstance(applicationContext).setStatus(0, recvDataMap["doc_id"])
            }
            // Wave messages end here in every case, so they never reach the ordinary push path
            // below.
            return
        }

        try {
            // An empty data map produces no notification and no error.
            if (!recvDataMap.isEmpty()) {
                val title = recvDataMap["title"] ?: ""
                val message = recvDataMap["message"] ?: ""
                val link = recvDataMap["link"] ?: ""
                // Missing keys default to empty text, except ad_yn to "Y" and layover_yn to "N".
                val ad_yn = recvDataMap["ad_yn"] ?: "Y"
                val layoverYn = recvDataMap["layover_yn"] ?: "N"
                val layoverUrl = recvDataMap["layover_url"] ?: ""

                val context = applicationContext
                // Without a non-empty stored access token the push is dropped silently.
                val accessToken = AppUtils.getEncryptedPref(context, "LOGIN_APP_ACCESSTOKEN_20230801_Aes256")

                if (accessToken.isNotEmpty()) {
                    val extra = Bundle()
                    extra.putString("title", title)
                    extra.putString("message", message)
                    extra.putString("link", link)
                    extra.putString("ad_yn", ad_yn)
                    extra.putString("layover_yn", layoverYn)
                    // The values go into the Bundle as received; showNotification URL-decodes
                    // title, message, link and layover_url later.
                    extra.putString("layover_url", layoverUrl)

                    // relayToApp false selects the ordinary branch of broadcastNotification, which
                    // always shows the popup.
                    broadcastNotification(extra, false)
                }
            }
        } catch (e: java.lang.Exception) {
            // Failures are only logged, through Crashlytics when its component exists and CrashLog
            // otherwise; the message is not retried.
            e.printStackTrace()
            val reporter = FirebaseApp.getInstance().get(FirebaseCrashlytics::class.java)
            if (reporter == null) {
                CrashLog.warn("FirebaseCrashlytics component is not present.")
            } else {
                reporter.core.log("error : $e")
            }
        }
    }

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "onNewToken : Refreshed token: $token")

        try {
            // db에서 정보 얻기.
            waveInfoDb = WaveInfoStore.getInstance(applicationContext).getDeviceStore()
            if (waveInfoDb == null) {
                Log.d(TAG, " waveInfoDBHelper null !!")
                waveInfoDb = DeviceStore(this, "deviceInfo.db", null, 1)
            }
            // The token is saved locally first; it is sent to the server only when getSyncState
            // returns 1, on its own thread so this callback does not wait for the request.
            waveInfoDb!!.saveFcmToken(token)
            if (waveInfoDb!!.getSyncState() == 1) {
                val request = ApiTaskFactory.getInstance().createTokenRequest(applicationContext, token)
                Thread { request.execute() }.start()
            }
        } catch (e: java.lang.Exception) {
            // A failure in the store steps is swallowed, so updatePushToken below still runs.
            e.printStackTrace()
        }

        // Runs whether or not the device store steps above succeeded.
        AppUtils.updatePushToken(applicationContext, token)
    }

    /**
     * 웨이브 메시지를 처리
     */
    fun handleMessage(remoteMessage: RemoteMessage) {
        // Every wave message passes through here: report receipt, store it, then notify.
        val powerManager: PowerManager =
            applicationContext.getSystemService(
                Context.POWER_SERVICE,
            ) as PowerManager

        val recvDataMap = remoteMessage.data

        // The wake lock must be released on every exit path; both the duplicate-doc return and the
        // end of the method release it, and its one-minute timeout lets it go on any other exit.
        val wakeLock: PowerManager.WakeLock =
            powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP, "wave:tag")
        // Held for at most 60 seconds even if no release call is reached.
        wakeLock.acquire(60 * 1000L)

        val app = WaveApp.get()
        val context = applicationContext
        var receivedDocId: String? = null
        var receivedCmpNm: String? = null
        var receivedCreateAt: String? = null
        var receivedAgentId: String? = null

        // The four identifiers stay null if the map is null; they are sent with the receipt report
        // below.
        if (recvDataMap != null) {
            receivedDocId = recvDataMap["doc_id"]
            receivedCmpNm = recvDataMap["cmp_nm"]
            receivedCreateAt = recvDataMap["create_at"]
            receivedAgentId = recvDataMap["agent_id"]
        }

        val oDb: WaveInfoStore = WaveInfoStore.getInstance(context)
        // Status 1 marks a doc_id already reported or stored, since setStatus(1) runs after the
        // report and after the insert; any other status, including the 0 written outside the time
        // window, triggers the report.
        val res = oDb.getStatus(receivedDocId)
        if (res != 1) {
            // The task runs on the shared thread pool and get blocks until it ends, so status 1 is
            // written only after the report finishes; an interruption or a failure in the task
            // leaves the status unchanged and processing continues to storage.
            val task = ApiTask(3)
            task.deviceStore = oDb.getDeviceStore()
            try {
                val receivedTime = app.dateFormat.format(Date(System.currentTimeMillis()))
                Log.d("수신시각", receivedTime)
                task.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    receivedTime,
                    receivedDocId,
                    receivedCmpNm,
                    receivedCreateAt,
                    receivedAgentId,
                ).get()
                WaveInfoStore.current().setStatus(1, receivedDocId)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            }
        }

        // Each absent key becomes empty text in the WaveMessage and its PushData.
        val waveMessage = WaveMessage()

        if (recvDataMap != null) {
            if (!recvDataMap.isEmpty()) {
                if (recvDataMap.containsKey("agent_id")) {
                    waveMessage.setAgentId(recvDataMap["agent_id"])
                } else {
                    waveMessage.setAgentId(remoteMessage.data["agent_id"])
                }
                waveMessage.setAppNm(if (recvDataMap.containsKey("app_nm")) recvDataMap["app_nm"] else "")
                waveMessage.setuUid(if (recvDataMap.containsKey("uuid")) recvDataMap["uuid"] else "")
                waveMessage.setDocId(if (recvDataMap.containsKey("doc_id")) recvDataMap["doc_id"] else "")
                val pData = PushData()
                pData.setDocId(if (recvDataMap.containsKey("doc_id")) recvDataMap["doc_id"] else "")
                pData.setCmpNm(if (recvDataMap.containsKey("cmp_nm")) recvDataMap["cmp_nm"] else "")
                pData.setPushType(if (recvDataMap.containsKey("push_type")) recvDataMap["push_type"] else "")
                pData.setTxtDtlTl(if (recvDataMap.containsKey("txt_dtl_tl")) recvDataMap["txt_dtl_tl"] else "")
                pData.setTxtDtlCn(if (recvDataMap.containsKey("txt_dtl_cn")) recvDataMap["txt_dtl_cn"] else "")
                pData.setInappNotiImage(if (recvDataMap.containsKey("inapp_noti_image")) recvDataMap["inapp_noti_image"] else "")
                pData.setPopupImage(if (recvDataMap.containsKey("popup_image")) recvDataMap["popup_image"] else "")
                pData.setInappLink(if (recvDataMap.containsKey("inapp_link")) recvDataMap["inapp_link"] else "")
                pData.setCreateAt(if (recvDataMap.containsKey("create_at")) recvDataMap["create_at"] else "")
                pData.setAgentId(if (recvDataMap.containsKey("agent_id")) recvDataMap["agent_id"] else "")
                pData.setLink(if (recvDataMap.containsKey("link")) recvDataMap["link"] else "")
                waveMessage.setData(pData)
            }
        }

        Log.d(TAG, "waveMessage: $waveMessage")

        try {
            // The insert doubles as duplicate detection: a constraint failure means this doc_id is
            // already stored, so the wake lock is released and nothing is shown, while a
            // successful insert marks the doc_id with status 1.
            oDb.insertMessage(waveMessage.stringValue())
            WaveInfoStore.current().setStatus(1, waveMessage.docId)
        } catch (e: SQLiteConstraintException) {
            Log.d(TAG, "waveMessage :  doc id is redundant. message is dropped.")
            wakeLock.release()
            return
        }

        // Holder
        val holder = WaveApp.get().serviceHolder
        if (holder != null) {
            val data = waveMessage.data
            val service = holder.target as FcmService
            try {
                // Null text fields become empty, and a missing push type becomes "0".
                var title = data!!.txtDtlTl
                if(title == null) {title = ""}

                var message: String = data.txtDtlCn?:""

                var link: String = data.link ?: ""
                val inappNotiImge: String = data.inappNotiImage ?: ""
                var pushType: String = data.pushType ?: "0"

                // DEFAULT_VALUE is 0, so a missing or "0" push type becomes "Y" and is treated as
                // an ad push; "1" stays "1".
                if (pushType == DEFAULT_VALUE.toString()) pushType = "Y"

                // Encoded so that the single decode in showNotification returns the original text;
                // URLEncoder turns spaces into "+", and decoding turns them back.
                title = URLEncoder.encode(title, "UTF-8")
                message = URLEncoder.encode(message, "UTF-8")
                // Link and image travel as one "link|image" string; showNotification splits them
                // on the bar again. The image is encoded once more, as showNotification decodes it
                // a second time.
                if (link.isNotEmpty() && inappNotiImge.isNotEmpty()) {
                    // Only when both are non-empty; with an empty link the image is dropped.
                    link = "$link|${URLEncoder.encode(inappNotiImge, "UTF-8")}"
                }

                // Example: link a and image b/c give a|b%2Fc, which this line turns into
                // a%7Cb%252Fc; showNotification decodes it to a|b%2Fc, splits on the bar, and
                // decodes the image to b/c.
                link = URLEncoder.encode(link, "UTF-8")
                val extra = Bundle()
                extra.putString("title", title)
                extra.putString("message", message)
                extra.putString("link", link)
                extra.putString("ad_yn", pushType)
                // l_message "Y" marks a wave Bundle; showNotification then passes the four
                // identifiers and "Y" to DbHelper.showPush instead of the layover values.
                extra.putString("l_message", "Y")


                extra.putString("doc_id", data.docId)
                extra.putString("cmp_nm", data.cmpNm)
                extra.putString("create_at", data.createAt)
                extra.putString("agent_id", data.agentId)
                // Wave messages carry no layover, so both values are blank.
                extra.putString("layover_yn", "")
                extra.putString("layover_url", "")


                val service_context = service.applicationContext

                val sPref: SharedPreferences =
                    service_context.getSharedPreferences("com.soldelor.lmscp.preference", Context.MODE_PRIVATE)
                var pushEnable = sPref.getString(
                    "PUSH_ENABLE",
                    "Y",
                )
                pushEnable = pushEnable ?: ""

                // PUSH_ENABLE defaults to "Y"; a "Y" push type shows the notification even when it
                // is off. Example: PUSH_ENABLE "N" with push_type "1" shows nothing, although the
                // message was already stored above.
                if (pushEnable.equals("Y") || pushType == "Y") {
                    service.broadcastNotification(extra, true)
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                val reporter = FirebaseApp.getInstance().get(FirebaseCrashlytics::class.java)
                if (reporter == null) {
                    CrashLog.warn("FirebaseCrashlytics component is not present.")
                } else {
                    reporter.core.log("error : $e")
                }
            } catch (e: RuntimeException) {
                // Runtime failures, such as a message without PushData, are logged without the
                // stack trace being printed.
                val reporter = ExceptionUtils.getComponent(e, FirebaseCrashlytics::class.java)
                if (reporter == null) {
                    CrashLog.warn("FirebaseCrashlytics component is not present.")
                } else {
                    reporter.core.log(ExceptionUtils.describe(e, "error : "))
                }
            }
        }
        // 홀더가 없으면 브로드캐스트로 결과를 전송
        else {
            // Without a holder the stored message is sent as a broadcast whose action is the
            // device store's prefix plus MESSAGING_RECEIVED.
            val actionPrefix = WaveInfoStore.current().getDeviceStore().getActionPrefix()

            val REQCODE = 0
            val RECV_ACTION = "$actionPrefix.MESSAGING_RECEIVED"

            Log.d("인텐트 : ", RECV_ACTION)

            val intent = Intent(RECV_ACTION)
            // The whole WaveMessage travels as "wavedata", and the push type is added only when
            // PushData and its type are present.
            intent.putExtra("wavedata", waveMessage)

            val pushData = waveMessage.data

            // 메세지 타입 값 추가
            if (pushData != null) {
                pushData.pushType?.let { intent.putExtra("push_type", it) }
            }

            val pm = application.packageManager
            val list = pm.queryBroadcastReceivers(intent, 0)
            // Each matching receiver overwrites the component, so the intent ends up addressed to
            // the last receiver in the list; with no matches it stays implicit.
            for (ri in list) {
                val ai = ri.activityInfo
                val cn = ComponentName(ai.applicationInfo.packageName, ai.name)
                intent.component = cn
                Log.d(TAG, "PendingIntent component = ${cn.flattenToString()}")
            }

            val pi: PendingIntent
            // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added;
            // FLAG_ONE_SHOT allows it to be sent only once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pi =
                    PendingIntent.getBroadcast(
                        this,
                        REQCODE,
                        intent,
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE,
                    )
            } else {
                pi = PendingIntent.getBroadcast(this, REQCODE, intent, PendingIntent.FLAG_ONE_SHOT)
            }
            try {
                // A cancelled PendingIntent is only logged.
                pi.send()
            } catch (e: PendingIntent.CanceledException) {
                Log.e(
                    TAG,
                    "PendingIntent send error",
                    e,
                )
            }
        }
        wakeLock.release()
    }

    /**
     * 생성된 메시지를 브로드캐스트로 전송
     */
    fun broadcastNotification(
        bundle: Bundle,
        relayToApp: Boolean,
    ) {
        // Outcomes: relayToApp true with isOtherAppRunning false and DialogHelper not initialized
        // gives a broadcast and no popup; any other relayToApp true case gives a popup only;
        // relayToApp false gives a popup plus a broadcast when isOtherAppRunning is false.
        val context = applicationContext
        // For wave messages: with the app in front and no dialog set up, the screen in front is
        // notified by broadcast and no popup is shown; otherwise a popup is shown.
        if (relayToApp) if (!AppUtils.isOtherAppRunning(context, true)) {
            if (!DialogHelper.initialized) {
                val i = Intent()
                i.putExtras(bundle)
                i.action = BX_NOTIFIER
                // setPackage limits the broadcast to receivers in this app.
                i.setPackage(packageName)
                sendBroadcast(i)

                // popup false still lets showNotification store an ad push; it only skips
                // DbHelper.showPush.
                showNotification(bundle, false)
            } else {
                showNotification(bundle, true)
            }
        } else {
            showNotification(bundle, true)
        } else {
            // Ordinary pushes always show a popup and also broadcast when the app is in the
            // foreground.
            showNotification(bundle, true)

            // 푸시 데이터 브로드 캐스팅
            if (!AppUtils.isOtherAppRunning(context, true)) {
                // The same BX_NOTIFIER broadcast as in the wave branch, sent here after the popup
                // instead of in place of it.
                val i = Intent()
                i.putExtras(bundle)
                i.action = BX_NOTIFIER
                i.setPackage(packageName)
                sendBroadcast(i)
            }
        }
    }

    /**
     * 푸시 메시지를 저장하고 알림을 표시
     */
    fun showNotification(notiBundle: Bundle, popup: Boolean) {
        try {
            val context = applicationContext
            // Title, message and link are decoded once here; handleMessage encodes them exactly
            // once, and the image inside the link once more.
            var title: String? =
                URLDecoder.decode(
                    notiBundle.getString("title"),
                    "UTF-8",
                )
            title = title ?: ""

            var message: String? =
                URLDecoder.decode(
                    notiBundle.getString("message"),
                    "UTF-8",
                )
            message = message ?: ""

            var link: String? =
                URLDecoder.decode(
                    notiBundle.getString("link"),
                    "UTF-8",
                )
            link = link ?: ""

            var ad_yn = notiBundle.getString("ad_yn")
            ad_yn = ad_yn ?: "Y"

            // "0" means the same as "Y", which matches the mapping of DEFAULT_VALUE in
            // handleMessage.
            if (ad_yn == "0") {
                ad_yn = "Y"
            }

            var layoverYn = notiBundle.getString("layover_yn")
            layoverYn = layoverYn ?: "N"

            var layoverUrl = notiBundle.getString("layover_url")
            layoverUrl = layoverUrl ?: ""
            // The layover URL is decoded once, for ordinary pushes; wave Bundles carry it empty.
            layoverUrl = URLDecoder.decode(layoverUrl, "UTF-8")
            layoverUrl = layoverUrl ?: ""

            // 링크와 이미지 주소는 "|"로 구분되어 전달됨
            var imgUrl = ""
            if (link != null) {
                if (link.contains("|")) {
                    // The bar is escaped because it is alternation in a regex. Kotlin's split
                    // keeps trailing empty parts, so "a|" yields link "a" and an empty image that
                    // is not decoded; only the first two parts are used.
                    val linkStr: Array<String> =
                        link.split(Regex("\\|")).toTypedArray()
                    if (linkStr.size > 1) {
                        link = linkStr[0]
                        imgUrl = linkStr[1]
                        if (imgUrl.isNotEmpty()) {
                            imgUrl = URLDecoder.decode(imgUrl, "UTF-8")
                        }
                    }
                }
            }

            // Only "Y" pushes are stored, whether or not a popup follows; wave push type "1" and
            // ordinary ad_yn "N" are not stored.
            if (ad_yn == "Y") {
                PushHelper.insertPush(
                    context,
                    title,
                    message,
                    link,
                    imgUrl,
                    ad_yn,
                )
            }

            if (popup) {
                // "Y" is set only by handleMessage, so ordinary pushes take the else branch with
                // blank wave identifiers and their own layover values.
                if (notiBundle.getString("l_message") == "Y") {
                    var docId = notiBundle.getString("doc_id")
                    docId = docId ?: ""

                    var cmpNm = notiBundle.getString("cmp_nm")
                    cmpNm = cmpNm ?: ""

                    var createdAt = notiBundle.getString("create_at")
                    createdAt = createdAt ?: ""

                    var agentId = notiBundle.getString("agent_id")
                    agentId = agentId ?: ""

                    DbHelper.showPush(
                        context,
                        title,
                        message,
                        link,
                        imgUrl,
                        "Y",
                        docId,
                        cmpNm,
                        createdAt,
                        agentId,
                        "N",
                        "",
                        ad_yn,
                    )
                } else {
                    DbHelper.showPush(
                        context,
                        title,
                        message,
                        link,
                        imgUrl,
                        "N",
                        "",
                        "",
                        "",
                        "",
                        layoverYn,
                        layoverUrl,
                        ad_yn,
                    )
                }
            }
        } catch (e: Exception) {
            // Any failure here is logged, and the push is neither stored nor shown if it occurs
            // before those steps.
            e.printStackTrace()
            val reporter = FirebaseApp.getInstance().get(FirebaseCrashlytics::class.java)
            if (reporter == null) {
                CrashLog.warn("FirebaseCrashlytics component is not present.")
            } else {
                reporter.core.log("error : $e")
            }
        }
    }

    companion object {
        /**
         * handleMessage compares the wave push type against DEFAULT_VALUE as text, "0".
         */
        const val DEFAULT_VALUE: Int = 0
        const val DEFAULT_FLAG: Int = 0
        private const val TAG = "FcmService"
        /**
         * Action of the in-app broadcast sent by broadcastNotification, restricted to this
         * package.
         */
        private const val BX_NOTIFIER = "com.soldelor.lmscp.notification"
    }
}
