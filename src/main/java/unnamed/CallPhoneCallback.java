/*
 * Serves as the Kotlin callback for the CALL_PHONE permission request: called with true, it opens
 * the dialer filled in with the stored number; called with false, it does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * CALL_PHONE 권한 요청 결과를 받아, 허용되면 전화걸기 화면을 연다 (Binder.callPhone).
 */
public final class CallPhoneCallback implements Function1<Boolean, Unit> {
    private final Activity activity;
    private final String number;

    /** kind 0 is the only kind: dial number. */
    public CallPhoneCallback(int kind, Activity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public Unit invoke(Boolean granted) {
        if (granted) {
            try {
                Intent intentToCall = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL with a URI such as tel:1234 only fills in the dialer, and the user
                // still presses call.
                intentToCall.setData(Uri.parse("tel:" + number));
                activity.startActivity(intentToCall);
            } catch (ActivityNotFoundException e) {
                // If the device has no dialer app, the call raises ActivityNotFoundException; the
                // user sees a short toast instead of a crash.
                Toast.makeText(activity, "전화 사용 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
            }
        }
        return Unit.INSTANCE;
    }
}
