/*
 * Renders a home-screen widget that shows either a login prompt or a barcode built from a stored
 * card number, and turns a tap on its app button into a launch of MainActivity. onUpdate builds a
 * fresh RemoteViews for each widget ID from that widget's initial layout and picks the login or
 * barcode section from two encrypted preferences. It also wires the app button to a broadcast
 * aimed back at this same provider. onReceive catches that broadcast, starts the app when the
 * move_app_btn extra is set, and then reruns onUpdate for every instance of this provider.
 * onEnabled and onDisabled record add and delete events through WidgetLogger under widgetName.
 */
package com.soldelor.lmscp.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.soldelor.lmscp.MainActivity
import com.soldelor.lmscp.R
import unnamed.ActionCallback
import unnamed.AppUtils
import unnamed.BarcodeUtils
import unnamed.CrashLog
import unnamed.ExceptionUtils
import unnamed.WidgetLogger
import unnamed.WidgetUpdater

/*
 * 1x4 위젯
 */
class WidgetBarcodeProvider1 : AppWidgetProvider() {

    /**
     * Label passed to WidgetLogger and WidgetUpdater so that recorded events can be told apart
     * from the 2x4 widget, which uses "Widget2x4".
     */
    val widgetName = "Widget1x4"

    /**
     * Runs when the first instance of this widget is placed; besides logging, it enables this
     * provider's component, and DONT_KILL_APP keeps the running process alive while the state
     * changes.
     */
    override fun onEnabled(context: Context) {
        // 위젯 추가 기록
        WidgetLogger.shared.record(context, widgetName, "ADD", ActionCallback(2))
        // 이 위젯 provider 컴포넌트 활성화
        context.packageManager
            .setComponentEnabledSetting(
                ComponentName(context.packageName, WidgetBarcodeProvider1::class.java.name),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
    }

    // 위젯 삭제할 때
    override fun onDisabled(context: Context) {
        // Logged before the superclass call; onDisabled runs only when the last instance of this
        // widget is removed.
        WidgetLogger.shared.record(context, widgetName, "DEL", ActionCallback(2))
        super.onDisabled(context)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Each ID is handled on its own, so a RuntimeException for one widget is caught and the
        // loop goes on to the next.
        for (appWidgetId in appWidgetIds) {
            WidgetUpdater.logUpdate(context,widgetName)
            try {
                val appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId)
                // Starting from initialLayout each time means every view state below is set afresh
                // rather than carried over from the previous update.
                val views = RemoteViews(context.packageName, appWidgetInfo.initialLayout)

                // 로그인 정보 얻기
                var accessToken = AppUtils.getEncryptedPref(context, "LOGIN_APP_ACCESSTOKEN_20230801_Aes256")
                var gcmNo = AppUtils.getEncryptedPref(context, "LOGIN_20230912_APPCARD_Aes256")

                // 로그인 여부에 따라 로그인 필요 화면 보여줄지 여부 분리 처리
                if (accessToken.isEmpty() || gcmNo.isEmpty()) {
                    // Either value being empty counts as logged out, and the barcode section is
                    // hidden so that no earlier bitmap stays visible.
                    views.setViewVisibility(R.id.layoutLogin, View.VISIBLE)
                    views.setViewVisibility(R.id.layoutBarcode, View.GONE)
                } else {
                    views.setViewVisibility(R.id.layoutLogin, View.GONE)
                    views.setViewVisibility(R.id.layoutBarcode, View.VISIBLE)
                    // The barcode image and the formatted number text are both derived from the
                    // same gcmNo string.
                    val bitmap = BarcodeUtils.createBitmap(gcmNo)
                    views.setImageViewBitmap(R.id.iv_mc_widget_barcode, bitmap)
                    views.setTextViewText(R.id.tv_mc_widget_barcode_num, BarcodeUtils.formatNumber(gcmNo))
                }

                //버튼 클릭하면 앱을 실행
                var moveAppIntent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                // The explicit component makes this update broadcast reach only this provider,
                // where onReceive checks the extra set below.
                moveAppIntent.component = ComponentName(context, WidgetBarcodeProvider1::class.java)
                moveAppIntent.putExtra("move_app_btn", true)
                var moveAppPendingIntent: PendingIntent? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Request code 233, the action and the component are the same for every
                        // widget ID, so all instances of this provider share one PendingIntent; on
                        // Android 12 (S) and later, a mutability flag must be given.
                        PendingIntent.getBroadcast(
                            context,
                            233,
                            moveAppIntent,
                            PendingIntent.FLAG_MUTABLE)
                    } else {
                        PendingIntent.getBroadcast(
                            context,
                            233,
                            moveAppIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    }
                views.setOnClickPendingIntent(R.id.btn_mc_widget_app, moveAppPendingIntent)

                // Tell the AppWidgetManager to perform an update on the current app widget
                appWidgetManager.updateAppWidget(appWidgetId, views)
            } catch (e: RuntimeException) {
                // If no crash reporter component is found, a warning is written and the loop
                // continues with the next ID; otherwise a message prefixed with "error : " is
                // logged to it.
                val crashReporter = ExceptionUtils.getComponent(e, FirebaseCrashlytics::class.java)
                if (crashReporter == null) {
                    CrashLog.warn("FirebaseCrashlytics component is not present.")
                    continue
                }
                val message = ExceptionUtils.describe(e, "error : ")
                crashReporter.core.log(message)
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Every update broadcast, including the system's periodic ones, is handled here instead of
        // by the superclass, so for this action onUpdate is reached only through this branch.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE == intent.action) {
            val isMoveApp = intent.getBooleanExtra("move_app_btn", false)
            if (isMoveApp) {
                WidgetLogger.shared.record(context, widgetName, "APP", ActionCallback(2))
                val appintent = Intent(context, MainActivity::class.java)
                appintent.addCategory(Intent.CATEGORY_LAUNCHER)
                appintent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                // NEW_TASK is needed because a receiver context has no activity task, and
                // CLEAR_TOP drops any activities above an existing MainActivity.
                context.startActivity(appintent)
            }
            // 이 widget provider의 위젯 ID만 조회
            val appWidgetIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, WidgetBarcodeProvider1::class.java.name))
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // The refresh runs for all IDs of this provider whether or not the app button was
            // tapped, so a tap also redraws every instance with the current login state.
            this.onUpdate(context, appWidgetManager, appWidgetIds)
        } else {
            super.onReceive(context, intent)
        }
    }



}
