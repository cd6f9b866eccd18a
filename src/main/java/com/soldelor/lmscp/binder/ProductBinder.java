/*
 * JavaScript bridge for product web pages, where every exposed method posts its work to the UI
 * thread because bridge calls arrive on another thread. The scan methods set the static
 * isChangeStroe flag, open ScanProductActivity in product or coupon mode for a store code, then
 * call finish(). The back* variants reuse the str_cd given at construction, while the start*
 * variants take the store code from the page. The remaining methods hand web navigation to the
 * hosting BaseWebActivity.
 */
package com.soldelor.lmscp.binder;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.MainActivity;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.subui.ScanProductActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import unnamed.BaseWebActivity;

/**
 * 상품 관련 JS 처리
 */
public class ProductBinder extends MainBinder {
    /**
     * 매장 변경 확인
     */
    public static boolean isChangeStroe = false;

    /**
     * 현재 매장 코드
     */
    public String str_cd;

    /**
     * str_cd is the store code reused by backScanProduct and backScanCoupon; the start* methods
     * never change it.
     */
    public ProductBinder(BaseWebActivity activity, String str_cd) {
        super(activity);
        this.str_cd = str_cd;
    }

    /**
     * 스캔 화면으로 되돌아가기
     */
    @JavascriptInterface
    public void backScanProduct() {
        activity.runOnUiThread(() -> {
            AppLog.d("===> backScanProduct str_cd : " + str_cd);
            // The flag is static and is never reset in this class, so after any scan switch it
            // stays true for every later reader.
            isChangeStroe = true;
            ScanProductActivity.goProductActivity(activity, str_cd);
            finish();
        });
    }

    /**
     * 쿠폰 스캔하기
     *
     * @param store_cd 매장코드
     */
    @Override
    @JavascriptInterface
    public void startScanCoupon(String store_cd) {
        activity.runOnUiThread(() -> {
            AppLog.d("===> startScanCoupon store : " + store_cd);
            // The store code passed by the page is used as is; str_cd keeps its constructor value.
            isChangeStroe = true;
            ScanProductActivity.goCouponActivity(activity, store_cd);
            finish();
        });
    }

    /**
     * 상품 스캔하기
     *
     * @param store_cd 매장코드
     */
    @Override
    @JavascriptInterface
    public void startScanProduct(String store_cd) {
        activity.runOnUiThread(() -> {
            AppLog.d("===> startScanProduct store : " + store_cd);
            isChangeStroe = true;
            ScanProductActivity.goProductActivity(activity, store_cd);
            finish();
        });
    }

    /**
     * 쿠폰 스캔화면으로 되돌아가기.
     */
    @JavascriptInterface
    public void backScanCoupon() {
        activity.runOnUiThread(() -> {
            AppLog.d("===> backScanCoupon str_cd : " + str_cd);
            isChangeStroe = true;
            ScanProductActivity.goCouponActivity(activity, str_cd);
            finish();
        });
    }

    /**
     * 웹뷰 이전 기록 삭제
     */
    @JavascriptInterface
    public void clearHistory() {
        activity.runOnUiThread(() -> activity.webClearHistory());
    }

    /**
     * 웹을 종료하고 url 이동 한다
     *
     * @param encodeUrl 호출할 url
     */
    @JavascriptInterface
    public void finishAndUrl(String encodeUrl) {
        activity.runOnUiThread(() -> {
            try {
                // The page sends the URL percent-encoded, so %2Fcart%3Fid%3D7 decodes to
                // /cart?id=7. A null argument or a malformed escape throws a runtime exception
                // that is caught below, and the screen is then left open.
                String url = URLDecoder.decode(encodeUrl, "UTF-8");
                AppLog.d(Entry.TAG, "=== ProductBinder finishAndUrl : " + url);
                // An empty decoded URL skips navigation but still finishes this screen.
                if (!TextUtils.isEmpty(url))
                    MainActivity.goMoveUrl(activity, url);
                activity.finish();
            } catch (RuntimeException | UnsupportedEncodingException e) {
                AppLog.e(e);
            }
        });
    }

    /**
     * 컨텐츠 재킥
     *
     * @param contextId 로그에만 사용
     */
    @JavascriptInterface
    public void goBackAndUrl(String contextId) {
        // The log runs on the bridge thread; contextId is otherwise ignored and the view is simply
        // restarted.
        AppLog.d(Binder.TAG, "=== goBackAndUrl url : " + contextId);
        activity.runOnUiThread(() -> activity.restartView());
    }

    /**
     * 전달된 url 로 이전 페이지 복귀
     *
     * @param url 이동할 URL
     */
    @JavascriptInterface
    public void goBackAndUrlOld(String url) {
        AppLog.d(Binder.TAG, "=== goBackAndUrlOld url : " + url);
        // Passes the URL unchanged, without the decoding done in finishAndUrl.
        activity.runOnUiThread(() -> activity.webGoBackUrl(url));
    }

    /**
     * 컨텐츠 재킥
     *
     * @param contextId 로그에만 사용
     */
    @JavascriptInterface
    public void loadUrlAndClear(String contextId) {
        AppLog.d(Binder.TAG, "=== loadUrlAndClear url : " + contextId);
        activity.runOnUiThread(() -> activity.restartView());
    }

    /**
     * URL 로딩 및 현재 페이지 삭제.
     *
     * @param url 로딩할 URL
     */
    @JavascriptInterface
    public void loadUrlAndClearOld(String url) {
        AppLog.d(Binder.TAG, "=== loadUrlAndClearOld url : " + url);
        activity.runOnUiThread(() -> activity.loadWebUrlAndClear(url));
    }
}
