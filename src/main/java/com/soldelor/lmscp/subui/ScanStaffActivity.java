/*
 * Runs a camera barcode scanner with a manual-entry panel and returns a code to the caller through
 * setResult under the "SCAN_RESULT" extra. Camera setup and the decoder handler come from
 * ScanCodeActivity; handleDecode accepts only numeric codes and posts return_scan_result to that
 * handler, while anything else restarts the preview. The manual panel shows a forced soft
 * keyboard, returns any non-empty typed text on confirm, and hides on cancel. KeyboardHeightHelper
 * reports the keyboard height so the input sub-panel is lifted above it. onResume limits decoding
 * to Code 39, Code 128 and QR codes.
 */
package com.soldelor.lmscp.subui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.etc.DisplayUtil;
import com.soldelor.lmscp.etc.KeyboardHeightHelper;
import com.soldelor.lmscp.scancode.InactivityTimer;
import com.soldelor.lmscp.scancode.DecodeFormatParser;
import com.soldelor.lmscp.scancode.CameraManager;

import java.util.Vector;

public class ScanStaffActivity extends ScanCodeActivity {

    private EditText inputField;
    private View inputPanel;
    private View inputSubPanel;

    private KeyboardHeightHelper keyboardHeightProvider;

    public static void goActivity(Activity activity) {

        Intent intent = new Intent(activity, ScanStaffActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Started for a result, so the caller gets the code or a cancel under request code
        // 202101003.
        activity.startActivityForResult(intent, 202101003);

    }

    /**
     *  입력값 초기화 및 가상 키보드 숨기기
     */
    private void clearInput() {

        inputField.setText("");
        // Focus is cleared before hiding so the field does not keep the keyboard attached.
        inputField.clearFocus();
        hideSoftKeyboard();
    }

    private void hideSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (null != imm) {
                // The field's window token selects which window's keyboard to hide; runtime
                // failures are only logged.
                imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            }
        } catch (RuntimeException e) {
            AppLog.d("error","Exception : " + e.getMessage());
        }
    }

    private void showInputPanel(View view) {
        inputPanel.setVisibility(View.VISIBLE);
        inputField.setText("");
        // Text is cleared before the keyboard opens so each entry starts empty.
        showSoftKeyboard();
    }

    private void confirmInput(View view) {
        final String code = inputField.getText().toString();
        AppLog.d("code : " + code);

        // Empty input is ignored and the panel stays open.
        if (!TextUtils.isEmpty(code)) {
            // 입력된 중번 삭제 및 가상 키보드 숨기기
            clearInput();

            // The result intent copies the launch intent's action, matching what handleDecode
            // builds, so the caller reads SCAN_RESULT the same way for typed and scanned codes.
            final Intent intent = new Intent(getIntent().getAction());
            intent.putExtra("SCAN_RESULT", code);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    private void cancelInput(View view) {
        clearInput();
        // INVISIBLE hides the panel but keeps its space in the layout.
        inputPanel.setVisibility(View.INVISIBLE);
    }


    private void onHeightChanged(final int height) {
        AppLog.d("onHeightChanged : " + height);
        final RelativeLayout.LayoutParams originalLayoutParams = (RelativeLayout.LayoutParams) inputSubPanel.getLayoutParams();
        // The bottom margin equals the reported keyboard height, so a 700 px keyboard lifts the
        // sub-panel 700 px.
        originalLayoutParams.bottomMargin = height;
        inputSubPanel.setLayoutParams(originalLayoutParams);
        inputSubPanel.invalidate();
    }


    private void closeScanner(View view) {

        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 가상 키보드 보기
     */
    private void showSoftKeyboard() {
        inputField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // Focus is requested first so the forced keyboard attaches to this field.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        final String code = rawResult.toString();

        AppLog.d("++++ handleDecodeExternally code : " + code);

        // Accepts digits with an optional decimal part: "12345" and "12.5" match, while "12." and
        // "A-1" restart the scan.
        if( code.matches("\\d+(?:\\.\\d+)?") ) {
            final Intent intent = new Intent(getIntent().getAction());
            intent.putExtra("SCAN_RESULT", code);

            final Message msg = Message.obtain(decoder, R.id.return_scan_result);
            msg.obj = intent;

            // The result goes to the decoder handler after delayMillis instead of finishing here.
            decoder.sendMessageDelayed(msg, delayMillis);

        } else {
            AppLog.d("++++ Not code : " + code);
            restartScan();
        }

    }

    public void initInputView() {
        inputField = findViewById(R.id.etInput);
        inputPanel = findViewById(R.id.lyaoutInput);
        inputSubPanel = findViewById(R.id.lyaoutInputSub);
        // Setting even a null listener makes the sub-panel clickable, so taps on it do not fall
        // through to views behind.
        findViewById(R.id.lyaoutInputSub).setOnClickListener(null);

        // The panel stays hidden until txtInputShow is tapped.
        inputPanel.setVisibility(View.INVISIBLE);

        findViewById(R.id.txtInputShow).setOnClickListener(v -> showInputPanel(v));

        findViewById(R.id.txtConfirm).setOnClickListener(v -> confirmInput(v));

        findViewById(R.id.txtCancel).setOnClickListener(v -> cancelInput(v));

        keyboardHeightProvider = new KeyboardHeightHelper(this);
        // Each height change re-lays out the sub-panel; the helper is dismissed in onDestroy.
        keyboardHeightProvider.init().setHeightListener(height -> {
            onHeightChanged(height);
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 화면 켜짐 유지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_scan_staff);
        setTopColor(Color.parseColor("#000000"), false);

        // The camera manager is initialised before the preview and viewfinder views are looked up.
        CameraManager.init(this);

        // surfaceView
        previewView = findViewById(R.id.preview_view);
        // viewFinderView
        viewfinderView = findViewById(R.id.viewfinder_view);

        findViewById(R.id.iv_scan_close).setOnClickListener(v -> closeScanner(v));


        decoder = null;

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        Display display = ((WindowManager)getSystemService(
                Activity.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        int frameWith = (int) DisplayUtil.convertDpToPixel(280.0F, getApplicationContext());
        int frameHeight = (int) DisplayUtil.convertDpToPixel(250.0F, getApplicationContext());
        // Centres the scan frame, e.g. if the frame converts to 840×750 px on a 1080×1920 display,
        // top is (1920−750)/2 = 585 and left is (1080−840)/2 = 120.
        int topMargin = (size.y - frameHeight) / 2;
        int leftMargin = (size.x - frameWith) / 2;

        RelativeLayout  rlFrameBorder = findViewById(R.id.rl_frame_border);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlFrameBorder.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.width = frameWith;
        layoutParams.height = frameHeight;
        rlFrameBorder.setLayoutParams(layoutParams);
        rlFrameBorder.invalidate();


        initInputView();
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard and empties the field before the activity goes.
        clearInput();

        if(null != keyboardHeightProvider) {
            keyboardHeightProvider.dismiss();
        }

        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();

        String characterSet = null;

        Intent intent = getIntent();

        if (intent != null) {

            decodeFormats = DecodeFormatParser.parseDecodeFormats(intent);
            // Scanning is limited to the three formats added below.
            decodeFormats = new Vector<BarcodeFormat>();

            decodeFormats.add(BarcodeFormat.CODE_39);
            decodeFormats.add(BarcodeFormat.CODE_128);
            decodeFormats.add(BarcodeFormat.QR_CODE);

            // Null when the launching intent has no CHARACTER_SET extra, as with goActivity.
            characterSet = intent.getStringExtra("CHARACTER_SET");

        } else {
            decodeFormats = null;
        }


        this.characterSet = characterSet;

    }

    public void restartScan() {

        // The viewfinder is redrawn before the delayed restart_preview message asks the decoder to
        // resume the preview.
        viewfinderView.drawViewfinder();
        final Intent intent = new Intent(getIntent().getAction());


        final Message msg = Message.obtain(decoder, R.id.restart_preview);
        msg.obj = intent;

        decoder.sendMessageDelayed(msg, delayMillis);

    }

}
