/*
 * Drives the larger 2x4 barcode widget. On each update it shows a login prompt or, when both
 * stored login values exist, a barcode image, its formatted number and a point balance text.
 * onUpdate rebuilds RemoteViews per widget ID, and the app button sends an update broadcast back
 * to this provider. onReceive then launches MainActivity if the move_app_btn extra is true and
 * refreshes all of this provider's instances. Add, delete and app-open events go to WidgetLogger
 * tagged with widgetName, and each widget ID handled in an update pass calls
 * WidgetUpdater.logUpdate.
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
 * 2x4 위젯
 * */
class WidgetBarcodeProvider2 : AppWidgetProvider() {

    /**
     * Tag used in every logging call here, which keeps this widget's events separate from those of
     * the 1x4 widget.
     */
    val widgetName = "Widget2x4"

    /**
     * Called once, when the first 2x4 instance is added; it logs the event and sets this
     * provider's component to enabled without killing the app process.
     */
    override fun onEnabled(context: Context) {
        // 위젯 추가 기록
        WidgetLogger.shared.record(context, widgetName, "ADD", ActionCallback(2))
        // 이 위젯 provider 컴포넌트 활성화
        context.packageManager
            .setComponentEnabledSetting(
                ComponentName(context.packageName, WidgetBarcodeProvider2::class.java.name),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
    }

    // 위젯 삭제할 때
    override fun onDisabled(context: Context) {
        // Runs only after the last 2x4 instance is removed, so one DEL record is written per
        // removal of the final widget.
        WidgetLogger.shared.record(context, widgetName, "DEL", ActionCallback(2))
        super.onDisabled(context)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // The try sits inside the loop, so a failure while building one widget's views does not
        // stop the other IDs from updating.
        for (appWidgetId in appWidgetIds) {
            WidgetUpdater.logUpdate(context, widgetName)
            try {
                val appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId)
                // The RemoteViews are created fresh from the widget's initial layout on each pass,
                // so all visibility and text set below replaces the previous state.
                val views = RemoteViews(context.packageName, appWidgetInfo.initialLayout)

                // 로그인 정보 얻기
                var accessToken = AppUtils.getEncryptedPref(context, "LOGIN_APP_ACCESSTOKEN_20230801_Aes256")
                var gcmNo = AppUtils.getEncryptedPref(context, "LOGIN_20230912_APPCARD_Aes256")

                // 로그인 여부에 따라 로그인 필요 화면 보여줄지 여부 분리 처리
                if (accessToken.isEmpty() || gcmNo.isEmpty()) {
                    // An empty token or an empty card number both lead here, and the barcode
                    // layout is hidden, along with the point text inside it.
                    views.setViewVisibility(R.id.layoutLogin, View.VISIBLE)
                    views.setViewVisibility(R.id.layoutBarcode, View.GONE)
                } else {
                    views.setViewVisibility(R.id.layoutLogin, View.GONE)
                    views.setViewVisibility(R.id.layoutBarcode, View.VISIBLE)
                    // The bitmap and the number text come from gcmNo alone; the access token is
                    // only checked for emptiness.
                    val bitmap = BarcodeUtils.createBitmap(gcmNo)
                    views.setImageViewBitmap(R.id.iv_mc_widget_barcode, bitmap)
                    views.setTextViewText(R.id.tv_mc_widget_barcode_num, BarcodeUtils.formatNumber(gcmNo))
                    // The point text is read with getPref rather than getEncryptedPref and falls
                    // back to "0" when nothing is stored; it is set only in this logged-in branch.
                    val lPoint = AppUtils.getPref(context, "Widget_20240319_LPoint", "0")
                    views.setTextViewText(R.id.tv_mc_widget_lpoint, lPoint)
                }

                //버튼 클릭하면 앱을 실행
                var moveAppIntent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                // This targets the 2x4 provider itself, so the tap comes back to this class's
                // onReceive rather than opening an activity directly.
                moveAppIntent.component = ComponentName(context, WidgetBarcodeProvider2::class.java)
                moveAppIntent.putExtra("move_app_btn", true)
                var moveAppPendingIntent: PendingIntent? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Every 2x4 instance uses request code 233 with an identical intent, so
                        // they share one PendingIntent; from Android 12 (S) a mutability flag is
                        // required.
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
                // Errors are reported only when a FirebaseCrashlytics component can be obtained;
                // otherwise a warning is logged and the next ID is processed.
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
        // Both taps on the app button and system update broadcasts take this branch, told apart
        // only by the move_app_btn extra, which defaults to false.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE == intent.action) {
            val isMoveApp = intent.getBooleanExtra("move_app_btn", false)
            if (isMoveApp) {
                WidgetLogger.shared.record(context, widgetName, "APP", ActionCallback(2))
                val appintent = Intent(context, MainActivity::class.java)
                appintent.addCategory(Intent.CATEGORY_LAUNCHER)
                appintent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                // The launch needs FLAG_ACTIVITY_NEW_TASK because it starts from a receiver
                // context, and CLEAR_TOP brings an existing MainActivity to the top of its task.
                context.startActivity(appintent)
            }
            // 이 widget provider의 위젯 ID만 조회
            val appWidgetIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, WidgetBarcodeProvider2::class.java.name))
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // The IDs are looked up for this provider's component only, so the 1x4 widgets are not
            // redrawn by this refresh.
            this.onUpdate(context, appWidgetManager, appWidgetIds)
        } else {
            super.onReceive(context, intent)
        }
    }

}
