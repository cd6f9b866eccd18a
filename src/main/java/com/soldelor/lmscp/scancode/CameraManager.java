package com.soldelor.lmscp.scancode;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.soldelor.lmscp.etc.AppLog;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera for the scanner screens: opens it on the preview surface, hands single
 * preview frames to the decode thread and gives the framing rectangle the screens draw.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private Point cameraResolution;
    private Rect framingRect;
    private boolean previewing;
    private boolean flashOn;
    private Handler previewHandler;
    private int previewMessage;

    /** Each frame goes once to the handler that asked for it, with its size in arg1/arg2. */
    private final Camera.PreviewCallback previewCallback = (data, cam) -> {
        Handler handler = previewHandler;
        previewHandler = null;
        if (handler != null && cameraResolution != null) {
            handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
        }
    };

    private CameraManager(Context context) {
        this.context = context;
    }

    /** The init step every scanner screen runs in onCreate. */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // The instance outlives screens and is replaced only when given a different application
        // context.
        if (cameraManager == null || cameraManager.context != app) {
            cameraManager = new CameraManager(app);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // A second open while the camera is held does nothing, and the new holder is not attached.
        if (camera != null) {
            return;
        }
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("No back-facing camera");
        }
        // On failure the camera is released before rethrowing, so the next open does not find it
        // locked.
        try {
            opened.setPreviewDisplay(holder);
            configure(opened);
        } catch (IOException | RuntimeException e) {
            opened.release();
            throw e;
        }
        // Assigned only after configuration succeeds, so a failed open leaves camera null.
        camera = opened;
    }

    /** Picks the supported preview size nearest the (landscape) screen and turns the preview upright. */
    private void configure(Camera cam) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        screenResolution = size;
        // Preview sizes are listed in landscape, so the screen is compared as long by short. On a
        // 1080x2340 screen, 1920x1080 is off by 420 and 2560x1440 by 580, so 1920x1080 wins.
        int longSide = Math.max(size.x, size.y);
        int shortSide = Math.min(size.x, size.y);
        Camera.Parameters parameters = cam.getParameters();
        // With no size list, the landscape screen size itself is requested.
        Point best = new Point(longSide, shortSide);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size s : sizes) {
                int diff = Math.abs(s.width - longSide) + Math.abs(s.height - shortSide);
                // Strict less-than keeps the first of equally near sizes.
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = new Point(s.width, s.height);
                }
            }
        }
        cameraResolution = best;
        parameters.setPreviewSize(best.x, best.y);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        cam.setParameters(parameters);
        // The display is turned a quarter for a portrait screen. The frame bytes stay landscape,
        // and decode turns them itself.
        cam.setDisplayOrientation(90);
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            // The torch goes off with the release, so the flag is reset to match.
            flashOn = false;
        }
    }

    void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /** Asks for one preview frame, delivered to handler as message what. */
    void requestPreviewFrame(Handler handler, int what) {
        // While the preview is stopped, a request is ignored and no message ever arrives.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** The 280x250 dp frame centred on the screen, as the scanner layouts place their border. */
    public Rect getFramingRect() {
        // Computed once and cached. At density 3.0 the rect is 840x750 px, so on a 1080x2340
        // screen left is 120 and top is 795.
        if (framingRect == null) {
            Point size = screenResolution;
            if (size == null) {
                size = new Point();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
            }
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, context.getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, context.getResources().getDisplayMetrics());
            int left = (size.x - width) / 2;
            int top = (size.y - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * Crops an upright frame (width x height, the camera frame turned a quarter) to the framing
     * rectangle scaled from screen to frame coordinates.
     */
    PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect frame = getFramingRect();
        // Needs openDriver to have set screenResolution.
        Point screen = screenResolution;
        // Scales screen to frame coordinates with integer division. On a 1080x2340 screen with a
        // 1080x1920 upright frame, top 795 becomes 795*1920/2340 = 652. Results are clamped to the
        // frame.
        int left = Math.max(0, frame.left * width / screen.x);
        int top = Math.max(0, frame.top * height / screen.y);
        int right = Math.min(width, frame.right * width / screen.x);
        int bottom = Math.min(height, frame.bottom * height / screen.y);
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }

    /** Toggles the torch; answers whether it is now on. */
    public boolean setFlash() {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            // The flag flips only after setParameters succeeds. A failure is logged and the
            // previous state is returned.
            flashOn = !flashOn;
        } catch (RuntimeException e) {
            AppLog.e(e);
        }
        return flashOn;
    }
}
