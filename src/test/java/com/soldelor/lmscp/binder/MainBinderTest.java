/*
 * Checks that MainBinder's scanner calls from the main page start ScanProductActivity with the
 * given store code and the matching scan mode, for both product and coupon mode.
 */
package com.soldelor.lmscp.binder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.soldelor.lmscp.MainActivity;
import com.soldelor.lmscp.subui.ScanProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainBinderTest {

    @Test
    public void mainPageOpensTheScannerForItsStoreInEachMode() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MainBinder binder = (MainBinder) shadowOf(activity.webView).getJavascriptInterface("binder");
        // Each case pairs a mode with a store code; the mode picks which binder method is called
        // and must come back as SCAN_MODE.
        String[][] cases = {{"PRODUCT", "2301"}, {"COUPON", "2302"}};
        for (String[] c : cases) {
            if (c[0].equals("PRODUCT")) {
                binder.startScanProduct(c[1]);
            } else {
                binder.startScanCoupon(c[1]);
            }
            // The looper is idled first, so any start the binder posts has run before the next
            // started activity is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ScanProductActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(c[1], started.getStringExtra(ScanProductActivity.STORE_CD));
            assertEquals(c[0], started.getStringExtra(ScanProductActivity.SCAN_MODE));
        }
    }
}
