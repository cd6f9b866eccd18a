/*
 * Drives the camera scan screens under Robolectric by pushing synthetic preview frames through the
 * shadow camera and checking what the screens hand back. open builds a screen and reports its
 * preview surface as created, frame paints a barcode into an NV21 buffer sized from the camera the
 * screen opened, and feed delivers that buffer through the preview callback while advancing the
 * main looper. The last case swaps in a camera whose open throws, to check the error dialog and
 * its button.
 */
package com.soldelor.lmscp.subui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.scancode.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    /** A camera another app holds: opening it fails as on a device. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        /**
         * Replaces the static Camera.open, so any screen that opens the camera gets this exception
         * instead of a camera.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /**
     * Robolectric's fake holder never calls surfaceCreated on its own, so it is called here for
     * each registered callback. Iterating over an array copy keeps the loop independent of any
     * change a callback makes to the list.
     */
    private static <T extends ScanCodeActivity> ActivityController<T> open(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        SurfaceView preview = controller.get().findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    /**
     * The barcode drawn upright in the middle of the screen, as the camera delivers it: an NV21
     * frame in the sensor's landscape orientation (luminance plane, then neutral chroma).
     */
    static byte[] frame(String text, BarcodeFormat format) throws Exception {
        // The size is read from the camera the CameraManager holds now, so a screen must already
        // have opened it.
        Camera.Size size = camera().getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // The requested code width is 60% of the preview height and its height is one sixth of the
        // preview width, because the code is drawn rotated; for a 640x480 preview that is 288 by
        // 106. A null text leaves an all-white frame.
        BitMatrix code = text == null ? null : new MultiFormatWriter().encode(text, format, height * 6 / 10, width / 6);
        // NV21 is a full luminance plane followed by interleaved chroma at half its size: 640x480
        // gives 307200 + 153600 = 460800 bytes. The fill of 128 leaves the chroma neutral, and the
        // loop below overwrites only the luminance plane.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // upright pixel (column height-1-y, row x)
                int col = height - 1 - y - (height - (code == null ? 0 : code.getWidth())) / 2;
                int row = x - (width - (code == null ? 0 : code.getHeight())) / 2;
                boolean black = code != null && col >= 0 && row >= 0 && col < code.getWidth() && row < code.getHeight()
                        && code.get(col, row);
                // 16 and 235 are the video-range luminance levels for black and white.
                data[x + y * width] = (byte) (black ? 16 : 235);
            }
        }
        return data;
    }

    /**
     * Reads the private field "camera" of the CameraManager singleton by reflection, so the tests
     * reach the same camera object the screen uses.
     */
    static Camera camera() {
        return ReflectionHelpers.getField(CameraManager.get(), "camera");
    }

    /** Feeds the frame as a running camera does until the screen finishes or the tries run out. */
    private static void feed(Activity activity, byte[] frame, int tries) throws InterruptedException {
        // The loop stops once the screen finishes, so no frame is delivered after a result. The
        // real sleep gives other threads time to work. idleFor then runs main-looper tasks due
        // within 200 ms of simulated time.
        for (int i = 0; i < tries && !activity.isFinishing(); i++) {
            shadowOf(camera()).invokePreviewCallback(frame);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void defaultScannerReturnsTheDecodedBarcodeAfterEmptyFrames() throws Exception {
        // Each case pairs a format name, which is sent as SCAN_TYPE and must come back as
        // SCAN_RESULT_FORMAT, with the text encoded in that format.
        String[][] cases = {{"EAN_13", "8801234567893"}, {"CODE_128", "LM-2024-0042"}};
        for (String[] c : cases) {
            ScanDefaultActivity activity = open(ScanDefaultActivity.class,
                    new Intent().putExtra("SCAN_TYPE", c[0]).putExtra("SCAN_MSG", "바코드를<br/>비춰 주세요")).get();
            // The "<br/>" in SCAN_MSG must show as a line break.
            assertEquals("바코드를\n비춰 주세요", ((TextView) activity.findViewById(R.id.txtMsg)).getText().toString());

            // Five frames with no code must leave the screen open.
            feed(activity, frame(null, null), 5);
            assertFalse(activity.isFinishing());

            feed(activity, frame(c[1], BarcodeFormat.valueOf(c[0])), 50);
            assertTrue(activity.isFinishing());
            Intent result = shadowOf(activity).getResultIntent();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(c[1], result.getStringExtra("SCAN_RESULT"));
            assertEquals(c[0], result.getStringExtra("SCAN_RESULT_FORMAT"));
        }
    }

    @Test
    public void staffScannerSkipsCodesThatAreNotNumbers() throws Exception {
        ScanStaffActivity activity = open(ScanStaffActivity.class, new Intent()).get();
        // A code holding letters must leave the staff screen open even after ten frames; only the
        // all-digit CODE_39 code ends the scan.
        feed(activity, frame("STAFF-A", BarcodeFormat.CODE_128), 10);
        assertFalse(activity.isFinishing());

        feed(activity, frame("20240042", BarcodeFormat.CODE_39), 50);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("20240042", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    @Test
    public void staffScannerReturnsTheTypedCodeAndClosesTheCameraOnPause() {
        ActivityController<ScanStaffActivity> controller = open(ScanStaffActivity.class, new Intent());
        ScanStaffActivity activity = controller.get();
        // Typed entry: reveal the input, type a number and confirm; the typed text becomes
        // SCAN_RESULT without any frame.
        activity.findViewById(R.id.txtInputShow).performClick();
        ((EditText) activity.findViewById(R.id.etInput)).setText("20240043");
        activity.findViewById(R.id.txtConfirm).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("20240043", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
        // The camera is read before pause, so the assertion checks the object that pause must
        // release.
        Camera camera = camera();
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void cameraThatFailsToOpenShowsTheDialogWhoseButtonFinishes() {
        ScanDefaultActivity activity = open(ScanDefaultActivity.class, new Intent().putExtra("SCAN_TYPE", "EAN_13")).get();
        // A failed camera open shows an alert with a fixed message instead of finishing the
        // screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("카메라 사용 권한이 없습니다.", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets anything the click posted take effect before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
