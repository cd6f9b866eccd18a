package unnamed;

import com.soldelor.lmscp.etc.AppLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 위젯 사용 기록(WidgetLogger.record)의 결과를 받는다. kind 는 부른 곳의 구분.
 */
public final class ActionCallback implements Function1<Boolean, Unit> {
    private final int kind;

    public ActionCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke(Boolean recorded) {
        // Only logs whether the record succeeded. Nothing else depends on the result.
        AppLog.d("WIDGET_LOG", "record(" + kind + ") : " + recorded);
        return Unit.INSTANCE;
    }
}
