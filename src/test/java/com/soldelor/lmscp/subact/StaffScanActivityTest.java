/*
 * Checks the three ways StaffScanActivity finishes: a barcode decoded by the scanner view, the
 * close button, and a code typed into a dialog. Each test reads the result code and the
 * SCAN_RESULT extras that the activity hands back.
 */
package com.soldelor.lmscp.subact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.soldelor.lmscp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StaffScanActivityTest {

    /**
     * JUnit builds a new test instance for each test, so every test starts from a freshly set up
     * and resumed activity.
     */
    private final StaffScanActivity activity = Robolectric.setupActivity(StaffScanActivity.class);

    @Test
    public void decodedBarcodeReturnsScanResult() {
        // the callback the barcode view hands its continuous decodes to
        BarcodeCallback callback = ReflectionHelpers.getField(activity.barcodeScannerView.getBarcodeView(), "callback");
        // A CODE_128 result with no raw bytes and no result points; the format's enum name comes
        // back as SCAN_RESULT_FORMAT.
        callback.barcodeResult(new BarcodeResult(new Result("LM0042", null, null, BarcodeFormat.CODE_128), null));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("LM0042", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertEquals("CODE_128", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT_FORMAT"));
    }

    @Test
    public void closeCancels() {
        activity.findViewById(R.id.iv_scan_close).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void typedCodeReturnsScanResult() {
        // Tapping the input label opens an AlertDialog whose view is a single EditText.
        activity.findViewById(R.id.txtInputShow).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("8801234567893");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted, so the looper is drained before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals("8801234567893", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
    }
}
