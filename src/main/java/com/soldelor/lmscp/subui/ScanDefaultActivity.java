/*
 * Full-screen barcode scanner built on ScanCodeActivity. goActivity starts it for a result with a
 * scan type and a message. onCreate lays out a fixed-size scan frame centred on the display with
 * the message below it, and onResume narrows the barcode formats from the SCAN_TYPE extra. When a
 * code is decoded together with an image, handleDecodeExternally draws the image in the viewfinder
 * and sends the result intent to the decoder handler after a one-second delay. The close button
 * and the back key return RESULT_CANCELED, and the flash button switches its icon to match the
 * state CameraManager reports.
 */
package com.soldelor.lmscp.subui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.etc.DisplayUtil;
import com.soldelor.lmscp.scancode.CameraManager;
import com.soldelor.lmscp.scancode.InactivityTimer;
import com.soldelor.lmscp.scancode.DecodeFormatParser;

import java.util.Vector;

public class ScanDefaultActivity extends ScanCodeActivity {

    /**
     * Custom scan type that accepts both CODE_39 and CODE_128.
     */
    public static final String CODE_39_128 = "CODE_39_128";

    public static void goActivity(Activity activity, String type, String msg) {
        Intent intent = new Intent(activity, ScanDefaultActivity.class);
        intent.putExtra("SCAN_TYPE", type);
        intent.putExtra("SCAN_MSG", msg);
        // SINGLE_TOP with CLEAR_TOP reuses an instance already on top instead of stacking a second
        // scanner.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 202001003);
    }

    private ImageView flashButton;

    private void onCloseClick(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void onFlashClick(View v) {
        // The return value of setFlash picks the icon: true shows the on icon, false the off icon.
        if (CameraManager.get().setFlash()) {
            flashButton.setImageResource(R.drawable.ic_flash_on);
        } else {
            flashButton.setImageResource(R.drawable.ic_flash_off);
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        // A null bitmap goes to handleDecodeInternally, which does nothing here, so no result is
        // sent back in that case.
        if (barcode == null) {
            handleDecodeInternally(rawResult, null);
        } else {
            handleDecodeExternally(rawResult, barcode);
        }
    }

    public void handleDecodeExternally(Result rawResult, Bitmap barcode) {
        viewfinderView.drawResultBitmap(barcode);

        // The result intent reuses this activity's intent action and carries the text, the format
        // name and, when present, the raw bytes.
        Intent intent = new Intent(getIntent().getAction());
        intent.putExtra("SCAN_RESULT", rawResult.toString());
        intent.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
        byte[] rawBytes = rawResult.getRawBytes();
        if (rawBytes != null && rawBytes.length > 0)
            intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
        Message message = Message.obtain(decoder, R.id.return_scan_result);
        message.obj = intent;
        // The one-second delay leaves the result bitmap on screen before the message with id
        // return_scan_result reaches the decoder.
        decoder.sendMessageDelayed(message, 1000L);
    }

    public void handleDecodeInternally(Result rawResult, Bitmap barcode) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan_default);
        setTopColor(Color.parseColor("#000000"), false);
        // CameraManager is initialised here, before onResume opens the camera.
        CameraManager.init(this);
        previewView = findViewById(R.id.preview_view);
        viewfinderView = findViewById(R.id.viewfinder_view);
        findViewById(R.id.iv_scan_close).setOnClickListener(v -> onCloseClick(v));
        flashButton = findViewById(R.id.iv_flash);
        flashButton.setOnClickListener(v -> onFlashClick(v));
        // Starting with no decoder and no surface makes the first onResume wait for
        // surfaceCreated.
        decoder = null;
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int frameWidth = (int)DisplayUtil.convertDpToPixel(280, getApplicationContext());
        int frameHeight = (int)DisplayUtil.convertDpToPixel(250, getApplicationContext());
        // Centres the frame: if it converts to 840×750 px on a 1080×2340 display, left is
        // (1080−840)/2 = 120 and top is (2340−750)/2 = 795.
        int left = (size.x - frameWidth) / 2;
        int top = (size.y - frameHeight) / 2;

        RelativeLayout relativeLayout = findViewById(R.id.rl_frame_border);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        relativeParams.topMargin = top;
        relativeParams.leftMargin = left;
        relativeParams.width = frameWidth;
        relativeParams.height = frameHeight;
        relativeLayout.setLayoutParams(relativeParams);
        relativeLayout.invalidate();

        RelativeLayout relativeLayout2 = findViewById(R.id.layoutMsg);
        RelativeLayout.LayoutParams relativeParams2 = (RelativeLayout.LayoutParams) relativeLayout2.getLayoutParams();
        // Places the message 30 dp below the frame's bottom edge; with the example above and 90 px
        // for 30 dp, the top margin is 795 + 750 + 90 = 1635.
        relativeParams2.topMargin = top + frameHeight + (int)DisplayUtil.convertDpToPixel(30, getApplicationContext());
        relativeLayout2.setLayoutParams(relativeParams2);
        relativeLayout2.invalidate();

        AppLog.d("BOK20200825", "getIntent : " + getIntent());
        try {
            String msg = getIntent().getStringExtra("SCAN_MSG");
            // Turns a literal backslash-n and <BR/> or <br/> into line breaks; a missing SCAN_MSG
            // throws here and is logged, so the layout's own text stays.
            msg = msg.replace("\\n", "\n").replace("<BR/>", "\n").replace("<br/>", "\n");
            TextView msgTxt = findViewById(R.id.txtMsg);
            msgTxt.setText(msg);
        } catch (RuntimeException e) {
            AppLog.d("error", "Exception : " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String characterSet = null;
        Intent intent = getIntent();
        if (intent != null) {
            // The intent's formats are parsed first. A SCAN_TYPE of CODE_128, QR_CODE, EAN_13 or
            // CODE_39_128, in any case, then replaces them with a fixed set, and any other type
            // keeps the parsed formats.
            this.decodeFormats = DecodeFormatParser.parseDecodeFormats(intent);
            String type = getIntent().getStringExtra("SCAN_TYPE");
            if ( type != null && type.equalsIgnoreCase(BarcodeFormat.CODE_128.toString()) ) {
                AppLog.d("BOK20200825","type :  CODE_128 ");
                this.decodeFormats = new Vector<>();
                decodeFormats.add(BarcodeFormat.CODE_128);
            } else if ( type != null && type.equalsIgnoreCase(BarcodeFormat.QR_CODE.toString()) ) {
                AppLog.d("BOK20200825","type :  QR_CODE ");
                this.decodeFormats = new Vector<>();
                decodeFormats.add(BarcodeFormat.QR_CODE);
            } else if ( type != null && type.equalsIgnoreCase(BarcodeFormat.EAN_13.toString()) ) {
                AppLog.d("BOK20200825","type :  EAN_13 ");
                this.decodeFormats = new Vector<>();
                decodeFormats.add(BarcodeFormat.EAN_13);
            } else if ( type != null && type.equalsIgnoreCase(CODE_39_128) ) {
                AppLog.d("BOK20200825","type :  CODE_39_128 ");
                this.decodeFormats = new Vector<>();
                decodeFormats.add(BarcodeFormat.CODE_39);
                decodeFormats.add(BarcodeFormat.CODE_128);
            }
            characterSet = intent.getStringExtra("CHARACTER_SET");
        } else {
            this.decodeFormats = null;
        }
        // These values are set after super.onResume. On the first resume the camera opens later,
        // in surfaceCreated, and so sees them; later resumes with a surface already present use
        // the values kept from the previous pass.
        this.characterSet = characterSet;
    }
}
