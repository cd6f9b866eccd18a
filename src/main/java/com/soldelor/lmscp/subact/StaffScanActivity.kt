/*
 * Runs a camera barcode scanner for QR, Code 39 and Code 128 and hands the decoded text and format
 * back to the calling activity. onCreate builds the scanner view and its CaptureManager, limits
 * decoding to those three formats and routes every continuous decode result to returnScanResult.
 * returnScanResult pauses capture, vibrates, and in normal ringer mode also plays a short tone. It
 * then sets the result intent and finishes. A cancel passes null, so no result is set. The capture
 * field is shared by the lifecycle overrides, which forward pause, resume and destroy to it so the
 * camera follows the activity.
 */
package com.soldelor.lmscp.subact

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.view.WindowManager

import androidx.core.view.WindowCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.ViewfinderView
import com.soldelor.lmscp.R

import unnamed.BaseActivity
import unnamed.ScanButtonListener
import unnamed.ScanListener

/**
 * 직원용 스캔 Activity
 *
 */
open class StaffScanActivity : BaseActivity(), ScanListener {

    /**
     * Assigned in onCreate, and used by returnScanResult and every lifecycle override, so nothing
     * may touch it before onCreate runs.
     */
    lateinit var capture: CaptureManager
    lateinit var barcodeScannerView: DecoratedBarcodeView
    lateinit var viewfinderView: ViewfinderView

    final override fun onCancelled() {
        returnScanResult(null)
        finish()
    }

    @SuppressLint("MissingPermission")
    fun returnScanResult(rawResult: BarcodeResult?) {
        // Paused first so the continuous decoder stops delivering results while the activity
        // finishes.
        capture.onPause()
        // With null nothing is set, so the caller receives the activity's default canceled result.
        if(rawResult != null) {
            val result = rawResult.result
            //스캔 결과 진동 추가
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12(API 31) 이상
                val vibratorManager = getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                // A single 100 ms pulse at the device's default strength.
                vibratorManager.defaultVibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0(API 26) ~ Android 11(API 30)
                val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            } else { // Android 7(API 25) 이하
                @Suppress("DEPRECATION")
                val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(100)
            }

            val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager

            // The vibration above always fires for a result; only normal ringer mode adds a sound.
            when (audio.ringerMode) {
                AudioManager.RINGER_MODE_SILENT -> { // 무음 모드
                    // 아무 작업도 수행하지 않음
                }
                AudioManager.RINGER_MODE_VIBRATE -> { // 진동 모드
                    // 진동이 이미 발생했으므로 추가 작업 없음
                }
                AudioManager.RINGER_MODE_NORMAL -> { // 소리 모드
                    // The tone plays on the alarm stream at full volume.
                    val toneGenerator = ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME)
                    // The tone lasts 200 ms and the release below waits 250 ms, leaving 50 ms
                    // before the generator is freed.
                    toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200)
                    // Released once the tone has played.
                    Handler(Looper.getMainLooper()).postDelayed({ toneGenerator.release() }, 250)
                }
            }
            //스캔 결과 진동 끝

            val scanIntent = Intent(this.intent.action)
            // The result intent keeps the launching intent's action and carries the decoded text
            // plus the format name, for example QR_CODE.
            scanIntent.putExtra(Intents.Scan.RESULT, result.text)
            scanIntent.putExtra(Intents.Scan.RESULT_FORMAT, result.barcodeFormat.toString())
            setResult(RESULT_OK, scanIntent)
        }
        finish()

    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake while the camera waits for a code.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(R.layout.activity_staff_scan)

        //스캔창
        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner)
        barcodeScannerView.setTorchListener(this)
        viewfinderView = findViewById(R.id.zxing_viewfinder_view)
        // A custom frame image that the viewfinder draws as its result bitmap.
        val newResultBitmap = BitmapFactory.decodeResource(resources, R.drawable.scan_rect)

        viewfinderView.drawResultBitmap(newResultBitmap) // 새로운 resultBitmap 설정
        viewfinderView.invalidate()

        capture = CaptureManager(this, barcodeScannerView)
        // Applies scan options from the launching intent and any saved state before decoding is
        // set up.
        capture.initializeFromIntent(intent, savedInstanceState)

        //스캔오류처리
        // No dialog of its own when the camera permission is missing.
        capture.setShowMissingCameraPermissionDialog(false, "")

        // 바코드 디코딩 콜백 설정
        capture.decode()
        // 인식할 바코드 형식
        val formatList = ArrayList<BarcodeFormat>()
        // Only these three formats are decoded; other codes in view are ignored.
        formatList.add(BarcodeFormat.QR_CODE)
        formatList.add(BarcodeFormat.CODE_39)
        formatList.add(BarcodeFormat.CODE_128)

        val barcodeView = barcodeScannerView.getBarcodeView()
        // The decoder factory is applied only when the inner barcode view exists.
        if (barcodeView != null) {
            val decoderFactory = DefaultDecoderFactory(formatList)
            barcodeView.setDecoderFactory(decoderFactory)
        }
        // 스캔 결과 콜백 설정
        val scanCallback = BarcodeCallback { returnScanResult(it) }
        // Set after the earlier callback on the same barcode view, so it replaces that callback
        // and decoding goes on continuously.
        barcodeScannerView.decodeContinuous(scanCallback)

        //스캔창 닫기 버튼
        val closeButton = findViewById<View>(R.id.iv_scan_close)
        // Both views are looked up with null checks and get listeners only when present. The close
        // button passes 0 and the input view passes 1 to ScanButtonListener.
        if (closeButton != null) closeButton.setOnClickListener(
            ScanButtonListener(this, 0)
        )

        val input = findViewById<View>(R.id.txtInputShow)
        input?.setOnClickListener(
            ScanButtonListener(this, 1)
        )


        setUpLayout()


        //뷰설정
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        // false asks for light status-bar icons, the opposite of the web screens.
        insetsController.setAppearanceLightStatusBars(false)
    }

    final override fun onDestroy() {
        super.onDestroy()
        // The capture manager is released after the base class teardown.
        capture.onDestroy()
    }

    final override fun onPause() {
        super.onPause()
        // Forwarding pause lets the capture manager stop the camera while the screen is in the
        // background.
        capture.onPause()
    }

    final override fun onResume() {
        super.onResume()
        // Forwarding resume lets the capture manager restart the camera when the screen returns.
        capture.onResume()

    }

    companion object {
        @JvmField
        val DEFAULT_STATE = 0
    }
}
