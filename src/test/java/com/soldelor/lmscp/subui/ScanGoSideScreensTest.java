/*
 * Covers the screens around the product scanner against a local stub backend, whose address
 * replaces Entry.BASE_URL before each test. These are the item list for products without a barcode
 * (in an older and a newer screen), the store's web pages with their "binder" JavaScript
 * interface, and how each screen returns results or starts the next one. Robolectric does not run
 * a chain of screens, so each next screen is built from the intent the previous one recorded, and
 * results are handed back with receiveResult. Network answers arrive asynchronously, so waitFor
 * polls while idling the main looper.
 */
package com.soldelor.lmscp.subui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;

import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.MainActivity;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.binder.ProductBinder;
import com.soldelor.lmscp.network.ProductNetwork;
import com.soldelor.lmscp.subact.SGNotCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ScanGoSideScreensTest {

    @Before
    public void start() throws Exception {
        // Entry.BASE_URL is static, so every screen and network call in the test goes to the stub
        // started here.
        Entry.BASE_URL = BackendServer.start();
    }

    /**
     * Polls up to 100 times at 30 ms (about 3 s), idling the main looper each round so posted
     * callbacks run. It fails if the condition is still false at the end.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Renders each row through the adapter and joins name and price as "name price;", so a whole
     * list compares as one string.
     */
    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            text.append(((TextView) row.findViewById(R.id.txtProductName)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.txtPrice)).getText()).append(';');
        }
        return text.toString();
    }

    private static ListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void notCodeScreenListsTheStoresItemsAndTheChosenOneIsAddedToTheScannersCart() throws Exception {
        AtomicBoolean emptied = new AtomicBoolean();
        // The store's cart is emptied first, so the cart ends with exactly the one chosen row.
        ProductNetwork.netRemoveCardAndCartList(RuntimeEnvironment.getApplication(), "Y", "2302", "", 0, cart -> emptied.set(true));
        waitFor(emptied::get);
        ScanProductActivity scanner = Robolectric.buildActivity(ScanProductActivity.class, new Intent()
                .putExtra(ScanProductActivity.STORE_CD, "2302").putExtra(ScanProductActivity.SCAN_MODE, "PRODUCT")).setup().get();
        scanner.findViewById(R.id.btnNotScanProduct).performClick();
        // The scanner starts the no-barcode screen for a result, and the request code must be this
        // value for the result to be matched when it returns.
        ShadowActivity.IntentForResult started = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(202001009, started.requestCode);

        // Building from the recorded intent carries the scanner's extras, such as the store code,
        // into the new screen.
        ScanProductNotCodeActivity screen = Robolectric.buildActivity(ScanProductNotCodeActivity.class, started.intent).setup().get();
        // Both lists are filled by separate network answers, so both adapters are awaited.
        waitFor(() -> list(screen, R.id.listView1).getAdapter() != null && list(screen, R.id.listView2).getAdapter() != null);
        // The first list holds the bags and the second the other items, each row drawn as name and
        // price.
        assertEquals("종량제 봉투 20L 490원;재사용 봉투 500원;", rows(list(screen, R.id.listView1)));
        assertEquals("바나나 1송이 3,990원;대파 1단 2,490원;", rows(list(screen, R.id.listView2)));

        ListView items = list(screen, R.id.listView2);
        // Clicking the second item (index 1) finishes the screen. Its result is then fed back to
        // the scanner, which adds the item to the cart.
        items.getAdapter().getView(1, null, items).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(scanner).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ListView cart = list(scanner, R.id.listView);
        // The cart is refreshed asynchronously after the result, so the single row is awaited.
        waitFor(() -> cart.getAdapter().getCount() == 1);
        View row = cart.getAdapter().getView(0, null, cart);
        assertEquals("대파 1단", ((TextView) row.findViewById(R.id.txtProductName)).getText().toString());
        assertEquals("2,490원", ((TextView) row.findViewById(R.id.txtPrice)).getText().toString());
    }

    @Test
    public void failedItemListShowsNoItemsMessageButFailedBagLoadShowsNone() throws Exception {
        // For store 0000 both list requests fail at the stub, so the item-list failure shows its
        // dialog and the bag-list failure shows none.
        ScanProductNotCodeActivity activity = Robolectric.buildActivity(ScanProductNotCodeActivity.class,
                new Intent().putExtra("ScanCodeActivity_store_cd", "0000")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // After the first dialog, this wait and idle give the other failure time to show a dialog
        // too, so the count of one below is meaningful.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("죄송합니다. 등록된 상품이 없습니다.", ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        assertNull(list(activity, R.id.listView1).getAdapter());
        assertNull(list(activity, R.id.listView2).getAdapter());
    }

    @Test
    public void newerNotCodeScreenHandsTheChosenBagToItsCaller() throws Exception {
        ScanProductActivity host = Robolectric.buildActivity(ScanProductActivity.class, new Intent()
                .putExtra(ScanProductActivity.STORE_CD, "2301").putExtra(ScanProductActivity.SCAN_MODE, "PRODUCT")).setup().get();
        ActivityResult[] received = new ActivityResult[1];
        // The Kotlin companion start takes a callback that returns Unit, so the Java lambda must
        // return Unit.INSTANCE. The one-slot array lets the lambda store the result, since it can
        // only capture effectively final locals.
        SGNotCodeActivity.Companion.start(host, "2301", result -> {
            received[0] = result;
            return Unit.INSTANCE;
        });
        Intent started = shadowOf(host).peekNextStartedActivityForResult().intent;
        SGNotCodeActivity screen = Robolectric.buildActivity(SGNotCodeActivity.class, started).setup().get();
        waitFor(() -> list(screen, R.id.listView1).getAdapter() != null && list(screen, R.id.listView2).getAdapter() != null);
        assertEquals("종량제 봉투 20L 490원;재사용 봉투 500원;", rows(list(screen, R.id.listView1)));
        assertEquals("바나나 1송이 3,990원;대파 1단 2,490원;", rows(list(screen, R.id.listView2)));

        ListView bags = list(screen, R.id.listView1);
        // Clicking the second bag must return the bag product type and its code.
        bags.getAdapter().getView(1, null, bags).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(Activity.RESULT_OK, received[0].getResultCode());
        assertEquals("PRODUCT_TYPE_BAG", received[0].getData().getStringExtra(ScanProductActivity.PRODUCT_TYPE));
        assertEquals("BAG02", received[0].getData().getStringExtra(ScanProductActivity.PRODUCT_CD));
    }

    /**
     * Opens the web screen for store 2301 at base URL + path + store code, with the product flag
     * set.
     */
    private ScanProductWebActivity openWeb(String url) {
        Intent intent = new Intent().putExtra("ScanCodeActivity_store_cd", "2301")
                .putExtra(ScanProductWebActivity.URL, Entry.BASE_URL + url + "2301")
                .putExtra(ScanProductWebActivity.ISPRODUCT, true);
        return Robolectric.buildActivity(ScanProductWebActivity.class, intent).setup().get();
    }

    @Test
    public void paymentButtonOpensTheStoresPaymentPageWithProductBinder() {
        ScanProductActivity scanner = Robolectric.buildActivity(ScanProductActivity.class, new Intent()
                .putExtra(ScanProductActivity.STORE_CD, "2301").putExtra(ScanProductActivity.SCAN_MODE, "PRODUCT")).setup().get();
        // The cart button finishes the scanner and starts the payment page for the same store.
        scanner.findViewById(R.id.btnBottomCart).performClick();
        assertTrue(scanner.isFinishing());

        Intent next = shadowOf(scanner).getNextStartedActivity();
        ScanProductWebActivity page = Robolectric.buildActivity(ScanProductWebActivity.class, next).setup().get();
        assertEquals(Entry.BASE_URL + Entry.SCAN_PAYMENT_URL + "2301", shadowOf(page.webView).getLastLoadedUrl());
        // The page exposes a ProductBinder to its scripts under the name "binder".
        assertTrue(shadowOf(page.webView).getJavascriptInterface("binder") instanceof ProductBinder);
    }

    @Test
    public void storePageReopensTheScannerForTheChosenStoreAndBackReopensItForItsOwn() throws Exception {
        ScanProductWebActivity page = openWeb(Entry.SCAN_STORE_URL);
        ((ProductBinder) shadowOf(page.webView).getJavascriptInterface("binder")).startScanProduct("2302");
        assertTrue(page.isFinishing());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ScanProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PRODUCT", next.getStringExtra(ScanProductActivity.SCAN_MODE));
        ScanProductActivity scanner = Robolectric.buildActivity(ScanProductActivity.class, next).setup().get();
        // The scanner resolves the store name from the server, so the name is awaited.
        waitFor(() -> "잠실점".equals(((TextView) scanner.findViewById(R.id.txtStoreName)).getText().toString()));

        ScanProductWebActivity wishList = openWeb(Entry.SCAN_WISHLIST_URL);
        // Back on the wish list must reopen the scanner for the page's own store, 2301.
        wishList.onBackPressed();
        assertTrue(wishList.isFinishing());
        next = shadowOf(wishList).getNextStartedActivity();
        assertEquals("2301", next.getStringExtra(ScanProductActivity.STORE_CD));
        assertEquals("PRODUCT", next.getStringExtra(ScanProductActivity.SCAN_MODE));
    }

    @Test
    public void scanResultReachesThePagesSavedCallbackAndCancelReachesItEmpty() {
        ScanProductWebActivity activity = openWeb(Entry.SCAN_PAYMENT_URL);
        // saveCallBack names the page function that receives the scan. A result calls it with the
        // code, and a cancel with null data calls it with an empty string.
        activity.saveCallBack = "onScan";
        ScanDefaultActivity.goActivity(activity, "EAN_13", "");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8801234567893"));
        assertEquals("onScan('8801234567893')", shadowOf(activity.webView).getLastEvaluatedJavascript());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("onScan('')", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void finishAndUrlHandsItsUrlToMainActivity() throws Exception {
        ScanProductWebActivity activity = openWeb(Entry.SCAN_PAYMENT_URL);
        ProductBinder binder = (ProductBinder) shadowOf(activity.webView).getJavascriptInterface("binder");
        String url = Entry.BASE_URL + "/renewal/index.html#/order/complete?no=12";
        // The URL is passed URL-encoded; MainActivity must receive and load it decoded.
        binder.finishAndUrl(URLEncoder.encode(url, "UTF-8"));
        assertTrue(activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(url, shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void oldFormsGoBackToAnEarlierPageOrLoadItAndClearTheHistoryOnceLoaded() {
        ScanProductWebActivity activity = openWeb(Entry.SCAN_PAYMENT_URL);
        ProductBinder binder = (ProductBinder) shadowOf(activity.webView).getJavascriptInterface("binder");
        ShadowWebView web = shadowOf(activity.webView);
        // History now ends with /list, /a, /b. From /b, /list is two steps back, which accounts
        // for the two goBack calls, while /c is not in history and is loaded instead.
        for (String page : new String[]{"/list", "/a", "/b"}) {
            web.pushEntryToHistory(Entry.BASE_URL + page);
        }
        binder.goBackAndUrlOld(Entry.BASE_URL + "/list");
        assertEquals(2, web.getGoBackInvocations());
        binder.goBackAndUrlOld(Entry.BASE_URL + "/c");
        assertEquals(Entry.BASE_URL + "/c", web.getLastLoadedUrl());

        // The URL is loaded at once, but history is cleared only when the client reports the page
        // finished. Calling onPageFinished by hand triggers that step.
        binder.loadUrlAndClearOld(Entry.BASE_URL + "/d");
        assertEquals(Entry.BASE_URL + "/d", web.getLastLoadedUrl());
        assertFalse(web.wasClearHistoryCalled());
        web.getWebViewClient().onPageFinished(activity.webView, Entry.BASE_URL + "/d");
        assertTrue(web.wasClearHistoryCalled());
    }
}
