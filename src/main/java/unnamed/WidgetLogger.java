package unnamed;

import android.content.Context;

import com.soldelor.lmscp.etc.AnalyticsUtil;
import com.soldelor.lmscp.etc.AppLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 카드 위젯의 사용 기록: 위젯 이름(카테고리)과 동작(ADD 추가, DEL 삭제, APP 앱 실행)을 통계로 보낸다.
 */
public final class WidgetLogger {
    public static final WidgetLogger shared = new WidgetLogger();

    /**
     * callback runs exactly once, on the caller's thread. It gets true only when sendGA returned
     * without a RuntimeException.
     */
    public void record(Context context, String widgetName, String action, Function1<Boolean, Unit> callback) {
        boolean recorded = false;
        try {
            AnalyticsUtil.sendGA(context, widgetName, action);
            recorded = true;
        } catch (RuntimeException e) {
            AppLog.e(e);
        }
        callback.invoke(recorded);
    }
}
