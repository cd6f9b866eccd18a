/*
 * Exercises the product scanner against the stub backend: adding scanned products to the server
 * cart, changing counts, deleting rows, applying coupons, scanning offline and the help button.
 * Before each test both stores' carts are emptied through ProductNetwork, so no state carries over
 * between tests. Scans enter either through handleDecode with a prebuilt zxing Result or, in one
 * case, through camera frames built by ScanCodeActivityTest. Each scan is judged by the next
 * dialog it shows, which confirm then closes, and cart rows are read by rendering their adapter
 * views.
 */
package com.soldelor.lmscp.subui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.network.ProductNetwork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ScanProductActivityTest {
    /**
     * Codes the tests scan; the names, prices and coupon texts asserted for them are what the stub
     * answers.
     */
    private static final String RAMEN = "8801234567893";
    private static final String MILK = "8809012345671";
    private static final String COUPON = "2100000000012";

    private final Context context = RuntimeEnvironment.getApplication();
    private ScanProductActivity activity;

    @Before
    public void emptyTheCarts() throws Exception {
        Entry.BASE_URL = BackendServer.start();
        for (String store : new String[]{"2301", "2302"}) {
            AtomicBoolean done = new AtomicBoolean();
            // The empty-cart call is asynchronous, so each store waits for its callback before the
            // next starts.
            ProductNetwork.netRemoveCardAndCartList(context, "Y", store, "", 0, cart -> done.set(true));
            waitFor(done::get);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 10 ms (about 5 s), idling the main looper each round, and fails
        // if the condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the scanner for the store in the mode, with its camera surface ready, once the cart has loaded. */
    private void open(String store, String mode) throws InterruptedException {
        Intent intent = new Intent(context, ScanProductActivity.class)
                .putExtra(ScanProductActivity.STORE_CD, store).putExtra(ScanProductActivity.SCAN_MODE, mode);
        activity = Robolectric.buildActivity(ScanProductActivity.class, intent).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        waitFor(() -> text(activity.findViewById(R.id.txtStoreName)).length() > 0);
    }

    private Dialog scan(String code, BarcodeFormat format) throws InterruptedException {
        // The dialog shown before the scan is remembered, because an earlier dialog otherwise
        // stays the latest and would satisfy the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.handleDecode(new Result(code, null, null, format), null);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Holds the EAN-13 code before the running camera, a preview frame at a time, until the screen answers. */
    private Dialog scanWithCamera(String code) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        // The frame is sized from the camera the open screen holds, so this works only after open.
        byte[] frame = ScanCodeActivityTest.frame(code, BarcodeFormat.EAN_13);
        // Feeding stops as soon as any new dialog appears, after at most 50 frames.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == before; i++) {
            shadowOf(ScanCodeActivityTest.camera()).invokePreviewCallback(frame);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    private static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.btnConfirm).performClick();
        // A confirmed dialog must close, so every scan's answer is checked as dismissed.
        assertFalse(dialog.isShowing());
    }

    private ListView list() {
        return activity.findViewById(R.id.listView);
    }

    /** Name, count and amount of the cart row as the list shows it. */
    private String row(int position) {
        View row = list().getAdapter().getView(position, null, list());
        // Produces rows such as "name x1 4,480원", with the count after an x and the price as the
        // list shows it.
        return text(row.findViewById(R.id.txtProductName)) + " x" + text(row.findViewById(R.id.txtCount))
                + " " + text(row.findViewById(R.id.txtPrice));
    }

    @Test
    public void scannedProductsJoinTheCartWithTheServersAmountsAndUnknownOnesLeaveIt() throws Exception {
        open("2301", ScanProductActivity.SCAN_MODE_PRODUCT);
        // no cart yet: the name comes from the store call
        assertEquals("서울역점", text(activity.findViewById(R.id.txtStoreName)));

        Dialog added = scanWithCamera(RAMEN);
        assertEquals("신라면 멀티팩", text(added, R.id.txtName));
        assertEquals("장바구니에 담았습니다.", text(added, R.id.txtMessage));
        confirm(added);
        assertEquals("신라면 멀티팩 x1 4,480원", row(0));
        // The count controls appear once the cart has a row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutUpDown).getVisibility());

        // Scanning the same code again shows the warning message and raises the count to 2, while
        // the price shown stays the single-item price.
        Dialog again = scan(RAMEN, BarcodeFormat.EAN_13);
        assertEquals(activity.getString(R.string.product_warn_message), text(again, R.id.txtMessage));
        confirm(again);
        assertEquals("신라면 멀티팩 x2 4,480원", row(0));

        Dialog unknown = scan("8800000000008", BarcodeFormat.EAN_13);
        // An unknown code shows its message and leaves the cart as it was.
        assertEquals("등록되지 않은 상품입니다.\n상품 바코드를 다시 확인해 주세요.", text(unknown, R.id.txtMessage));
        confirm(unknown);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("신라면 멀티팩 x2 4,480원", row(0));
    }

    @Test
    public void countChangeThenScanBothTakeEffectAndDeleteEmptiesTheRow() throws Exception {
        open("2302", ScanProductActivity.SCAN_MODE_PRODUCT);
        confirm(scan(RAMEN, BarcodeFormat.EAN_13));

        // The increase button on a rendered row changes the count through the server, so the new
        // count is awaited.
        list().getAdapter().getView(0, null, list()).findViewById(R.id.btnIncrease).performClick();
        waitFor(() -> row(0).equals("신라면 멀티팩 x2 4,480원"));

        confirm(scan(MILK, BarcodeFormat.EAN_13));
        assertEquals(2, list().getAdapter().getCount());
        // the server's cart after both: the raised count at the product's price, the milk added
        assertEquals("신라면 멀티팩 x2 4,480원", row(0));
        assertEquals("서울우유 1L x1 2,980원", row(1));

        list().getAdapter().getView(0, null, list()).findViewById(R.id.btnDelete).performClick();
        // Delete first asks through an alert; its positive button confirms the removal.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list().getAdapter().getCount() == 1);
        assertEquals("서울우유 1L x1 2,980원", row(0));
    }

    @Test
    public void couponNumberAppliesToItsItemAndAnUnknownOneShowsWhy() throws Exception {
        open("2301", ScanProductActivity.SCAN_MODE_PRODUCT);
        confirm(scan(RAMEN, BarcodeFormat.EAN_13));
        // The coupon button switches scanning to coupons, so the next code is applied as a coupon
        // rather than added as a product.
        activity.findViewById(R.id.btnCoupon).performClick();

        Dialog applied = scan(COUPON, BarcodeFormat.EAN_13);
        assertEquals("쿠폰이 등록되었습니다.", text(applied, R.id.txtMessage));
        assertEquals("신라면 멀티팩", text(applied, R.id.txtName));
        assertEquals("신라면 1,000원 할인", text(applied, R.id.txtCoupon));
        assertEquals("1000원 할인", text(applied, R.id.txtDesc));
        confirm(applied);

        // A typed coupon takes the same path as a scanned one; this number is unknown, so the
        // failure message is shown.
        activity.findViewById(R.id.txtInputShow).performClick();
        ((TextView) activity.findViewById(R.id.etInput)).setText("2100000000099");
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.txtConfirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals("죄송합니다.\n쿠폰적용 가능한 상품이 장바구니에 없거나 쿠폰정보를 찾을 수 없습니다.\n다시 확인해 주세요.",
                text(ShadowDialog.getLatestDialog(), R.id.txtMessage));
        confirm(ShadowDialog.getLatestDialog());

        // back in product mode a scan adds to the cart again
        activity.findViewById(R.id.btnScanProduct).performClick();
        confirm(scan(MILK, BarcodeFormat.EAN_13));
        assertEquals("서울우유 1L x1 2,980원", row(1));
    }

    @Test
    public void offlineScanSendsNothingAndLeavesScanningOpen() throws Exception {
        open("2301", ScanProductActivity.SCAN_MODE_PRODUCT);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored later. Setting it to null makes the
        // device look offline, and the scan then shows no dialog at all.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog before = ShadowDialog.getLatestDialog();
        activity.handleDecode(new Result(RAMEN, null, null, BarcodeFormat.EAN_13), null);
        // Idling once runs anything the offline scan posted before checking that no dialog
        // appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() == before);

        shadowOf(cm).setActiveNetworkInfo(network);
        confirm(scan(RAMEN, BarcodeFormat.EAN_13));
        assertEquals("신라면 멀티팩 x1 4,480원", row(0));
    }

    @Test
    public void helpButtonRecordsTheEventAndOpensTheHelpPage() throws Exception {
        open("2301", ScanProductActivity.SCAN_MODE_PRODUCT);
        activity.findViewById(R.id.btnHelp).performClick();

        // Each recorded event is an array whose second element is its parameter Bundle; the last
        // one must be the help tap.
        java.util.List<Object[]> events = FirebaseAnalytics.getInstance(context).events;
        Object[] event = events.get(events.size() - 1);
        assertEquals("스마트결제 스캔", ((Bundle) event[1]).getString("category"));
        assertEquals("도움화면", ((Bundle) event[1]).getString("action"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubWebPopupActivity.class.getName(), started.getComponent().getClassName());
        // The help page is opened with the full URL under the popup's URL key.
        assertEquals(Entry.BASE_URL + Entry.SCAN_HELP_URL, started.getStringExtra(SubWebPopupActivity.key_webview_url));
    }
}
