/*
 * Logs a debug line under the WIDGET_LOG tag each time a named card widget is updated.
 */
package unnamed;

import android.content.Context;

import com.soldelor.lmscp.etc.AppLog;

/**
 * 카드 위젯 갱신 로그.
 */
public final class WidgetUpdater {
    public static void logUpdate(Context context, String widgetName) {
        AppLog.d("WIDGET_LOG", "-->  " + widgetName + " onUpdate");
    }
}
