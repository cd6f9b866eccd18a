/*
 * Drives the scanning loop between the main thread and a private decode thread. Construction sets
 * the zxing hints, starts the thread and the preview, and requests the first frame. CameraManager
 * delivers that frame to the decode thread, where it is rotated, cropped and read; the outcome is
 * posted back here. A failure requests the next frame, and a success stops the loop until
 * restart_preview. CameraManager.init must have run, and the preview only starts if the camera was
 * already opened with openDriver.
 */
package com.soldelor.lmscp.scancode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.subui.ScanCodeActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * The capture handler of a scanner screen: on the main thread it asks the camera for preview
 * frames, a decode thread reads each with zxing, and a found code goes to the screen's
 * handleDecode; a failed frame asks for the next one.
 */
public final class DecodeHandler extends Handler {

    private final ScanCodeActivity activity;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("DecodeThread");
    private final Handler decodeThreadHandler;
    /** True while a preview frame is being read; false after a success until restart_preview. */
    private boolean decoding;

    public DecodeHandler(ScanCodeActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Binding to the main looper makes handleMessage run on the UI thread, where the activity
        // calls below belong.
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty request reads the full default set.
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                decodeFormats == null || decodeFormats.isEmpty() ? DecodeFormatParser.DEFAULT_FORMATS : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        multiFormatReader.setHints(hints);
        decodeThread.start();
        // Frames arriving on the decode thread go to decode, whose true return marks each message
        // as handled.
        decodeThreadHandler = new Handler(decodeThread.getLooper(), this::decode);
        // The preview must be running first, because requestPreviewFrame does nothing while the
        // camera is not previewing.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // Clearing the flag lets a later restart_preview request a new frame.
            decoding = false;
            Object[] found = (Object[]) message.obj;
            activity.handleDecode((Result) found[0], (Bitmap) found[1]);
        } else if (message.what == R.id.decode_failed) {
            // The loop stays active, so the next frame is requested straight away.
            decoding = true;
            CameraManager.get().requestPreviewFrame(decodeThreadHandler, R.id.decode);
        } else if (message.what == R.id.return_scan_result) {
            activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            activity.finish();
        }
    }

    private void restartPreviewAndDecode() {
        // The guard keeps a second frame request from being made while one is still outstanding.
        if (!decoding) {
            decoding = true;
            CameraManager.get().requestPreviewFrame(decodeThreadHandler, R.id.decode);
            activity.drawViewfinder();
        }
    }

    /** On the decode thread: the frame is turned upright, cropped to the frame and read. */
    private boolean decode(Message message) {
        byte[] data = (byte[]) message.obj;
        int width = message.arg1;
        int height = message.arg2;
        // Only the first width*height bytes, the luminance plane, are used, and they are turned a
        // quarter clockwise. With width 4 and height 3, the pixel at (0,0) lands at index
        // 0*3+3-0-1 = 2, the last column of the first row of a 3-wide image.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height are swapped because the rotated image is height pixels wide.
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotated, height, width);
        Result rawResult = null;
        try {
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // no barcode in this frame
        } finally {
            // The reader is reset in finally, so state from one frame never carries into the next,
            // whether or not a code was found.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            AppLog.d("DecodeHandler", "Found barcode " + rawResult.getBarcodeFormat());
            int[] pixels = source.renderThumbnail();
            Bitmap bitmap = Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            // The result and its thumbnail travel together in one array, which the
            // decode_succeeded branch unpacks.
            Message.obtain(this, R.id.decode_succeeded, new Object[]{rawResult, bitmap}).sendToTarget();
        } else {
            Message.obtain(this, R.id.decode_failed).sendToTarget();
        }
        return true;
    }

    /** Stops the preview and the decode thread; results not yet handled are dropped. */
    public void quitSynchronously() {
        // Stopping the preview also clears the pending frame target, so no further frame reaches
        // the decode thread.
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the thread to end; if interrupted, the thread's interrupt
            // flag is restored.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results already posted, so handleDecode is not called after shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
