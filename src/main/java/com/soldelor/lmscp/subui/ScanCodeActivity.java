/*
 * Base scanning screen that ties a camera preview surface to CameraManager and a DecodeHandler.
 * Subclasses must set previewView, viewfinderView and inactivityTimer before onResume. onResume
 * opens the camera at once if the surface already exists, or otherwise waits for surfaceCreated.
 * onPause stops and drops the decoder and closes the camera, so each resume builds a new decoder
 * from the current decodeFormats and characterSet. Decoded results reach handleDecode, which does
 * nothing here; subclasses override it.
 */
package com.soldelor.lmscp.subui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import unnamed.BaseActivity;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.scancode.CameraManager;
import com.soldelor.lmscp.scancode.FinishListener;
import com.soldelor.lmscp.scancode.InactivityTimer;
import com.soldelor.lmscp.scancode.DecodeHandler;
import com.soldelor.lmscp.scancode.ViewfinderView;
import com.soldelor.lmscp.subui.dialog.MessageDialog;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class ScanCodeActivity extends BaseActivity implements SurfaceHolder.Callback {

    protected static final long delayMillis = 500L;

    /**
     * Filled once, when the class loads, with four metadata types.
     */
    protected static final Set<ResultMetadataType> metadataTypes = new HashSet<>(5);
    protected InactivityTimer inactivityTimer;
    protected DecodeHandler decoder;
    protected ViewfinderView viewfinderView;
    /**
     * Tracks whether the preview surface exists, so onResume knows whether to open the camera now
     * or wait for surfaceCreated.
     */
    protected boolean hasSurface;
    protected Vector<BarcodeFormat> decodeFormats;
    protected String characterSet;
    protected SurfaceView previewView;

    static {
        metadataTypes.add(ResultMetadataType.ISSUE_NUMBER);
        metadataTypes.add(ResultMetadataType.SUGGESTED_PRICE);
        metadataTypes.add(ResultMetadataType.ERROR_CORRECTION_LEVEL);
        metadataTypes.add(ResultMetadataType.POSSIBLE_COUNTRY);
    }

    private void showNoCameraPermissionDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("카메라 사용 권한이 없습니다.");
        dialog.setPositiveButton("확인", new FinishListener(this));
        dialog.setOnCancelListener(new FinishListener(this));
        dialog.show();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If the camera cannot be opened, no decoder is created, so getHandler keeps returning
            // null until a later open succeeds.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            AppLog.e(e);
            showNoCameraPermissionDialog();
            return;
        }
        // Reuses a decoder kept from an earlier call; onPause nulls it, so the next resume creates
        // a fresh one.
        if (this.decoder == null) {
            this.decoder = new DecodeHandler(this, this.decodeFormats, this.characterSet);
        }
    }

    public void handleDecode(Result paramResult, Bitmap paramBitmap) {

    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * May be null before the camera opens or after onPause.
     */
    public Handler getHandler() {
        return decoder;
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Errors here, including a timer that was never set, are logged so that super.onDestroy
        // still runs.
        try {
            this.inactivityTimer.shutdown();
            CameraManager.get().closeDriver();
        } catch (RuntimeException e) {
            AppLog.d("error", "Exception : " + e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled directly here, with the same canceled result as onBackPressed;
        // the focus and camera keys are consumed and do nothing.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (decoder != null) {
            // The decoder is stopped and cleared before the camera closes.
            decoder.quitSynchronously();
            decoder = null;
        }
        inactivityTimer.onPause();
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = previewView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
        inactivityTimer.onResume();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The hasSurface guard keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        // Resetting the flag makes the next onResume register the callback and wait for a new
        // surface.
        this.hasSurface = false;
    }
}
