package com.soldelor.lmscp.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.etc.WidgetPrefs;
import com.soldelor.lmscp.network.model.MBagList;
import com.soldelor.lmscp.network.model.MCartAddResult;
import com.soldelor.lmscp.network.model.MCartList;
import com.soldelor.lmscp.network.model.MNotCodeList;
import com.soldelor.lmscp.network.model.MPaperCouponV2;
import com.soldelor.lmscp.network.model.MResult;
import com.soldelor.lmscp.network.model.MStore;
import com.soldelor.lmscp.network.model.MUpdateCount;
import com.soldelor.lmscp.network.model.MWidget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * 마트 서버 API. 요청은 별도 스레드에서 보내고 결과는 메인 스레드의 콜백으로 넘긴다.
 * 각 net* 는 요청을 보냈는지 돌려준다 (네트워크가 없으면 보내지 않고 false).
 */
public class ProductNetwork {
    public static final String WIDGET_PATH = "/app/widget/info";
    public static final String SCAN_PATH = "/app/scan/";
    public static final String SUCCESS = "0000";

    /** 상품 담기 결과: 실패면 errorType 에 서버 메시지, 성공이면 담기 결과(없을 수 있음)와 카트. */
    public interface CartAddCallback {
        void onResult(String errorType, MCartAddResult.SubData addResult, MCartList.SubData cart);
    }

    /** 페이퍼 쿠폰 결과: 성공 여부, 적용 구분(1 적용, 0 카트에 대상 없음), 쿠폰 정보. */
    public interface PaperCouponCallback {
        void onResult(boolean result, String applyCpFg, MPaperCouponV2.CpInfo cpInfo);
    }

    /** 위젯 정보 조회. refreshYn 은 위젯의 새로고침 버튼으로 요청했는지 (Y/N). 실패하면 null. */
    public static boolean netGetWidgetData(Context context, String refreshYn, Consumer<MWidget.SubData> callback) {
        // refreshYn goes in unencoded, so it must be a plain Y or N; the token is encoded because
        // it can hold reserved characters.
        String form = "access_token=" + Uri.encode(WidgetPrefs.getAccessToken(context)) + "&refresh_yn=" + refreshYn;
        return request(context, () -> {
            MWidget result = fetch(WIDGET_PATH, form, MWidget.class);
            // Data is passed even when the code is not SUCCESS; only a failed call or unreadable
            // response gives null.
            return () -> callback.accept(result != null ? result.data : null);
        });
    }

    /** 매장 정보. 없는 매장이거나 실패하면 null. */
    public static boolean netGetStoreInfo(Context context, String strCd, Consumer<MStore.Info> callback) {
        return request(context, () -> {
            MStore result = fetch(SCAN_PATH + "store/info", "str_cd=" + Uri.encode(strCd), MStore.class);
            // Only the first store in store_info is used; a failed code, missing data or an empty
            // list all give null.
            MStore.Info info = ok(result) && result.data != null && result.data.store_info != null
                    && !result.data.store_info.isEmpty() ? result.data.store_info.get(0) : null;
            return () -> callback.accept(info);
        });
    }

    /** 매장의 장바구니. 요청이 성공했는지와 카트 (아직 카트가 없으면 null). */
    public static boolean netGetCartList(Context context, String strCd, BiConsumer<Boolean, MCartList.SubData> callback) {
        return request(context, () -> {
            MCartList result = cartList(strCd);
            // A successful response can still carry null data when the store has no cart yet.
            return () -> callback.accept(ok(result), ok(result) ? result.data : null);
        });
    }

    /** 바코드 상품을 담고 장바구니를 다시 읽는다. prodFg 는 입력 구분 (1 스캔, 2 직접 입력). */
    public static boolean netAddCardAndCartList(Context context, String strCd, String prodFg, String barcodeFg,
                                                String barcode, CartAddCallback callback) {
        // prodFg and barcodeFg go in unencoded, so they must be plain codes; strCd and barcode are
        // encoded.
        String form = "str_cd=" + Uri.encode(strCd) + "&input_fg=" + prodFg + "&barcode_fg=" + barcodeFg
                + "&barcode=" + Uri.encode(barcode);
        return request(context, () -> {
            MCartAddResult add = fetch(SCAN_PATH + "cart/add", form, MCartAddResult.class);
            if (!ok(add)) {
                // The server message is preferred; a missing or empty one falls back to the fixed
                // text, so errorType is never null on failure.
                String message = add != null && add.message != null && !add.message.isEmpty() ? add.message
                        : "죄송합니다.\n장바구니에 상품 담기를 실패 하였습니다.\n잠시 후 다시 시도해 주십시오.";
                return () -> callback.onResult(message, null, null);
            }
            // Read only after the add succeeded, on the same worker thread, so the cart includes
            // the new item.
            MCartList cart = cartList(strCd);
            // A null errorType means the add succeeded, even when the cart could not be read and
            // is null.
            return () -> callback.onResult(null, add.data, ok(cart) ? cart.data : null);
        });
    }

    /** 바코드 없는 상품(과일, 채소)을 담고 장바구니를 돌려준다. 실패하면 null. */
    public static boolean netNotCodeAddCart(Context context, String strCd, String prodCd, Consumer<MCartList.SubData> callback) {
        return changeCart(context, strCd, "cart/notcode/add", "&prod_cd=" + Uri.encode(prodCd), callback);
    }

    /** 봉투를 담고 장바구니를 돌려준다. 실패하면 null. */
    public static boolean netBagAddCart(Context context, String strCd, String prodCd, Consumer<MCartList.SubData> callback) {
        return changeCart(context, strCd, "cart/bag/add", "&prod_cd=" + Uri.encode(prodCd), callback);
    }

    /** 장바구니 상품 삭제 후 장바구니를 돌려준다. allDelYn 이 Y 면 전부 삭제. 실패하면 null. */
    public static boolean netRemoveCardAndCartList(Context context, String allDelYn, String strCd, String prodCd,
                                                   int prodSeq, Consumer<MCartList.SubData> callback) {
        return changeCart(context, strCd, "cart/delete", "&all_del_yn=" + allDelYn + "&prod_cd=" + Uri.encode(prodCd)
                + "&prod_seq=" + prodSeq, callback);
    }

    /** 장바구니 상품 수량 변경. 결과의 prod_fg 가 0 이면 성공, 아니면 msg 가 사유. 통신 실패면 null. */
    public static boolean netUpdateCount(Context context, String strCd, String prodCd, int prodSeq, int prodQty,
                                         Consumer<MUpdateCount.SubData> callback) {
        String form = "str_cd=" + Uri.encode(strCd) + "&prod_cd=" + Uri.encode(prodCd) + "&prod_seq=" + prodSeq
                + "&prod_qty=" + prodQty;
        return request(context, () -> {
            MUpdateCount result = fetch(SCAN_PATH + "cart/count", form, MUpdateCount.class);
            // A SUCCESS code with a nonzero prod_fg is a refusal, not a network failure, so
            // callers must check prod_fg.
            return () -> callback.accept(ok(result) ? result.data : null);
        });
    }

    /** 페이퍼 쿠폰 번호를 장바구니에 적용한다. */
    public static boolean netPaperCouponV2(Context context, String strCd, String promoNum, PaperCouponCallback callback) {
        String form = "str_cd=" + Uri.encode(strCd) + "&promo_num=" + Uri.encode(promoNum);
        return request(context, () -> {
            MPaperCouponV2 result = fetch(SCAN_PATH + "coupon/paper/v2", form, MPaperCouponV2.class);
            // applyCpFg and cpInfo are passed even when the code is not SUCCESS, so a failed
            // result can still carry server detail.
            String applyCpFg = result != null && result.data != null ? result.data.apply_cp_fg : null;
            MPaperCouponV2.CpInfo info = result != null && result.data != null ? result.data.cp_info : null;
            return () -> callback.onResult(ok(result), applyCpFg, info);
        });
    }

    /** 매장에서 살 수 있는 봉투 목록. 요청이 성공했는지와 목록 (실패면 null). */
    public static boolean netGetBagList(Context context, String strCd, BiConsumer<Boolean, MBagList.SubData> callback) {
        return request(context, () -> {
            MBagList result = fetch(SCAN_PATH + "bag/list", "str_cd=" + Uri.encode(strCd), MBagList.class);
            return () -> callback.accept(ok(result), ok(result) ? result.data : null);
        });
    }

    /** 매장의 바코드 없는 상품(과일, 채소) 목록. 요청이 성공했는지와 목록 (실패면 null). */
    public static boolean netGetNotCodeList(Context context, String strCd, BiConsumer<Boolean, MNotCodeList.SubData> callback) {
        return request(context, () -> {
            MNotCodeList result = fetch(SCAN_PATH + "notcode/list", "str_cd=" + Uri.encode(strCd), MNotCodeList.class);
            return () -> callback.accept(ok(result), ok(result) ? result.data : null);
        });
    }

    /** 장바구니를 바꾸는 요청을 보내고, 성공하면 장바구니를 다시 읽어 넘긴다. */
    private static boolean changeCart(Context context, String strCd, String path, String params,
                                      Consumer<MCartList.SubData> callback) {
        return request(context, () -> {
            MResult change = fetch(SCAN_PATH + path, "str_cd=" + Uri.encode(strCd) + params, MResult.class);
            // The cart is read again only after the change succeeded; either step failing gives
            // the callback null, so the two cannot be told apart.
            MCartList cart = ok(change) ? cartList(strCd) : null;
            return () -> callback.accept(ok(cart) ? cart.data : null);
        });
    }

    private static MCartList cartList(String strCd) {
        return fetch(SCAN_PATH + "cart/list", "str_cd=" + Uri.encode(strCd), MCartList.class);
    }

    static boolean ok(MResult result) {
        // A null result, meaning a transport failure or non-200 reply, is never ok.
        return result != null && SUCCESS.equals(result.code);
    }

    /**
     * job 을 별도 스레드에서 돌리고 그것이 돌려준 콜백을 메인 스레드에서 부른다.
     * 연결된 네트워크가 없으면 보내지 않고 false.
     */
    static boolean request(Context context, Supplier<Runnable> job) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
        if (network == null || !network.isConnected()) {
            AppLog.d(Entry.TAG, "network not connected");
            return false;
        }
        Handler main = new Handler(Looper.getMainLooper());
        // job.get() does the blocking HTTP work on the new thread; only the Runnable it returns is
        // posted to the main thread, so callbacks may touch views.
        new Thread(() -> main.post(job.get())).start();
        return true;
    }

    /** form 을 POST 하고 JSON 응답을 type 으로 읽는다. 통신 오류면 null. */
    static <T> T fetch(String path, String form, Class<T> type) {
        try {
            // Every path is appended to Entry.BASE_URL, so all calls go to the one server.
            HttpURLConnection conn = (HttpURLConnection) new URL(Entry.BASE_URL + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // A stalled connect or read fails with an IOException after 10 s and returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream os = conn.getOutputStream()) {
                // The body is the form string as UTF-8, matching the Content-Type charset; values
                // must already be encoded with Uri.encode.
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
            T result = null;
            // A non-200 response returns null without reading the body, the same as a transport
            // error.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = new Gson().fromJson(read(conn.getInputStream()), type);
            }
            conn.disconnect();
            return result;
        } catch (IOException | RuntimeException e) {
            AppLog.e(e);
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, and never 0 for a nonempty buffer, so the loop ends
        // only at the end.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // Decoded once all bytes are in, so a multibyte character split across reads is not
        // broken.
        return out.toString("UTF-8");
    }
}
