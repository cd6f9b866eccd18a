package com.soldelor.lmscp.binder;

import android.webkit.JavascriptInterface;

import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.subui.ScanProductActivity;

import unnamed.BaseWebActivity;

/**
 * 메인 페이지의 JS 브리지: Binder 에 스캔앤고 시작을 더한다.
 * 결제 페이지에서는 ProductBinder 가 이것을 덮어써 스캔 화면으로 돌아가며 자기 화면을 닫는다.
 */
public class MainBinder extends Binder {

    public MainBinder(BaseWebActivity activity) {
        super(activity);
    }

    /**
     * 상품 스캔 화면 열기
     *
     * @param store_cd 매장코드
     */
    @JavascriptInterface
    public void startScanProduct(String store_cd) {
        // JavaScript interface methods run on a WebView background thread, so opening a screen is
        // moved to the UI thread.
        activity.runOnUiThread(() -> {
            AppLog.d("===> main startScanProduct store : " + store_cd);
            ScanProductActivity.goProductActivity(activity, store_cd);
        });
    }

    /**
     * 쿠폰 스캔 화면 열기
     *
     * @param store_cd 매장코드
     */
    @JavascriptInterface
    public void startScanCoupon(String store_cd) {
        activity.runOnUiThread(() -> {
            AppLog.d("===> main startScanCoupon store : " + store_cd);
            ScanProductActivity.goCouponActivity(activity, store_cd);
        });
    }

    /** 이 브리지가 붙은 화면을 닫는다. */
    public void finish() {
        activity.finish();
    }
}
