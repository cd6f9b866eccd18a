/*
 * Exercises the mcoupon home-screen widget providers under Robolectric by binding them to a shadow
 * AppWidgetManager and checking the views they draw. Each test first writes widget JSON, an
 * optional login token and a barcode through store. Then place binds a widget and broadcasts its
 * first update, after which text and shown read the host's inflated views. click fires a view's
 * PendingIntent, drains the main looper with idle, and returns the link the started activity
 * carried. Widget ids come from a static counter, so widgets placed one after another get distinct
 * ids.
 */
package com.soldelor.lmscp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.BarcodeHelper;
import com.soldelor.lmscp.etc.WidgetPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import stub.BackendServer;
import unnamed.AppUtils;

/** The mcoupon widgets as a home screen hosts them: drawn from the stored data, clicked through their PendingIntents. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {
    /**
     * Card number stored as barcode_info and drawn as the barcode; the larger layouts are expected
     * to print it in groups of four, as 2700 0000 0000 0001.
     */
    private static final String CARD = "2700000000000001";
    /**
     * Last widget id handed out by place; static because place is static, and starting from 0 so
     * the first widget gets id 1.
     */
    private static int lastId;
    private Application app;
    /**
     * Shadow of the app's AppWidgetManager acting as the home screen: it holds the bound widgets
     * and the views built from each provider's RemoteViews.
     */
    private ShadowAppWidgetManager host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Builds the stored widget JSON from the given coupon count and coupon link plus fixed values:
     * tot_dc_amt 12345 and tot_savu_amt 6789 are expected back as 12,345 and 6,789 with thousands
     * separators, and cur_time_val as month, day, hour and minute without leading zeros.
     */
    static String data(String coupon, String couponUrl) {
        return "{\"cur_time_val\":\"20240315093000\",\"coupon_cnt\":\"" + coupon + "\",\"tot_dc_amt\":\"12345\","
                + "\"tot_savu_amt\":\"6789\",\"coupon_url\":\"" + couponUrl + "\",\"receipt_url\":\"https://m.example/receipt\","
                + "\"banner_index\":\"1\",\"banner_list\":[],\"barcode_info\":\"" + CARD + "\"}";
    }

    /**
     * Writes the state a widget draws from: the encrypted access token only when loggedIn, then
     * the widget JSON and the barcode for CARD. Nothing removes a token here, so the logged-out
     * test relies on Robolectric giving each test fresh preferences.
     */
    private void store(String json, boolean loggedIn) {
        if (loggedIn) {
            AppUtils.saveEncryptedPref(app, "LOGIN_APP_ACCESSTOKEN_20230801_Aes256", "token-1");
        }
        WidgetPrefs.putWidgetData(app, json);
        BarcodeHelper.createBarcode(app, CARD);
    }

    /** Binds a widget of the provider with the info its manifest entry names, and sends the host's first update. */
    static int place(ShadowAppWidgetManager host, Application app, Class<? extends AppWidgetProvider> cls) throws Exception {
        // Looks up the appwidget-provider XML resource named by the receiver's manifest meta-data,
        // so the widget is bound with the same initial layout a launcher would use.
        int xml = app.getPackageManager().getReceiverInfo(new ComponentName(app, cls), PackageManager.GET_META_DATA)
                .metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        XmlResourceParser parser = app.getResources().getXml(xml);
        // Skips the document start to reach the root element, where the provider attributes are.
        while (parser.next() != XmlResourceParser.START_TAG) { }
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, cls);
        // Reads initialLayout from the android namespace; 0 comes back if the attribute is absent.
        info.initialLayout = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        int id = ++lastId;
        host.addBoundWidget(id, info);
        // The update broadcast is addressed to this provider only and lists just the new id, as a
        // host's first update would; idle then delivers it so the widget's views exist when place
        // returns.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        idle();
        return id;
    }

    static void idle() {
        // Runs everything queued on the main looper, where broadcasts, PendingIntent deliveries
        // and view updates land under Robolectric.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id, int viewId) {
        // Reads a TextView in the view the host built for widget id; a wrong view id fails with a
        // NullPointerException or ClassCastException.
        return ((TextView) host.getViewFor(id).findViewById(viewId)).getText().toString();
    }

    private int shown(int id, int viewId) {
        return host.getViewFor(id).findViewById(viewId).getVisibility();
    }

    /** Clicks the view as the host does and returns the link of the screen (or the address of the browser) it opened, or null. */
    private String click(int id, int viewId) {
        // performClick fires the PendingIntent the provider set on this view, and idle lets the
        // resulting broadcast or activity start run.
        host.getViewFor(id).findViewById(viewId).performClick();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // (under Robolectric every mcoupon provider hears the broadcast, so a click may open its screen more than once)
        shadowOf(app).clearNextStartedActivities();
        // A screen inside the app carries its target in the link extra; a browser intent carries
        // it as the data URI.
        return started == null ? null : started.hasExtra("link") ? started.getStringExtra("link") : started.getDataString();
    }

    /**
     * One stored state and token serve all four providers; each widget is placed fresh and must
     * hide the login container and show the coupon count, update time and barcode image.
     */
    @Test
    public void everyWidgetDrawsTheStoredData() throws Exception {
        store(data("7", "https://m.example/coupon"), true);
        for (Class<? extends AppWidgetProvider> cls : java.util.List.of(McouponWidgetProvider4x1.class,
                McouponWidgetProvider5x1.class, McouponWidgetProvider5x1_bc.class, McouponWidgetProvider5x3.class)) {
            int id = place(host, app, cls);
            assertEquals(cls.getName(), View.GONE, shown(id, R.id.rl_mc_widget_login_container));
            assertEquals("7", text(id, R.id.tv_mc_widget_coupon));
            assertEquals("업데이트 3.15.9시 30분", text(id, R.id.tv_mc_widget_update));
            assertNotNull(((ImageView) host.getViewFor(id).findViewById(R.id.iv_mc_widget_barcode)).getDrawable());
            // Only the 5x1_bc and 5x3 layouts are checked for the printed card number.
            if (cls != McouponWidgetProvider4x1.class && cls != McouponWidgetProvider5x1.class) {
                assertEquals("2700 0000 0000 0001", text(id, R.id.tv_mc_widget_barcode_num));
            }
            // Only the 5x3 layout is checked for the sale and point totals and for the benefit
            // label built from the month of cur_time_val.
            if (cls == McouponWidgetProvider5x3.class) {
                assertEquals("12,345", text(id, R.id.tv_mc_widget_sale));
                assertEquals("6,789", text(id, R.id.tv_mc_widget_point));
                assertEquals("3월 혜택", text(id, R.id.tv_mc_widget_benefit));
            }
        }
    }

    /**
     * Without a stored token the widget shows the login container, and its button must open the
     * SSO page under BASE_URL.
     */
    @Test
    public void loggedOutDrawsTheLoginPromptThatOpensLogin() throws Exception {
        store(data("7", "https://m.example/coupon"), false);
        int id = place(host, app, McouponWidgetProvider4x1.class);
        assertEquals(View.VISIBLE, shown(id, R.id.rl_mc_widget_login_container));
        assertEquals(Entry.BASE_URL + Entry.BASE_URL_SSO, click(id, R.id.btn_mc_widget_login));
    }

    @Test
    public void refreshDrawsTheServersAnswerWhoseBannersAndCouponPageOpen() throws Exception {
        // Points the app at the local backend, whose refresh answer the assertions below expect:
        // coupon count 3, sale 4,500 and point 2,750.
        String base = Entry.BASE_URL = BackendServer.start();
        // a banner picture's load that answers late draws its banner again over the next one; the loads are held
        Glide.with(app).pauseRequests();
        store(data("7", "https://m.example/coupon"), true);
        int id = place(host, app, McouponWidgetProvider5x3.class);
        // the answer may already be drawn when the click's idle() returns, so only the end state is checked
        click(id, R.id.ll_mc_widget_refresh);
        // Waits up to 100 rounds of 50 ms, about 5 seconds, for the answer, idling each round so
        // the redraw posted back to the main thread runs.
        for (int i = 0; i < 100 && !"3".equals(text(id, R.id.tv_mc_widget_coupon)); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("3", text(id, R.id.tv_mc_widget_coupon));
        assertEquals("4,500", text(id, R.id.tv_mc_widget_sale));
        assertEquals("2,750", text(id, R.id.tv_mc_widget_point));
        // Once the answer is drawn, the progress spinner must be hidden again and the refresh icon
        // back.
        assertEquals(View.GONE, shown(id, R.id.pb_mc_widget_refresh));
        assertEquals(View.VISIBLE, shown(id, R.id.iv_mc_widget_refresh));
        // The server's answer is also stored; only its barcode_info prefix is checked.
        assertTrue(WidgetPrefs.getWidgetData(app).contains("\"barcode_info\":\"270000000000000"));
        // The coupon link now comes from the server's answer, under the backend's base address.
        assertEquals(base + "/renewal/index.html/v2/cpbooklist", click(id, R.id.ll_mc_widget_coupon));

        // the server's banners: an app page, a web address, one without a link; the arrows wrap around
        String leaflet = base + "/renewal/index.html#/leaflet";
        String smartpay = "https://event.shop.example/smartpay";
        // The banner starts on the leaflet page; each right arrow moves one on, first to smartpay,
        // then to the banner without a link (click returns null), then back to leaflet after the
        // third.
        assertEquals(leaflet, click(id, R.id.iv_mc_widget_banner));
        for (String link : new String[]{smartpay, null, leaflet}) {
            click(id, R.id.iv_mc_widget_banner_right);
            assertEquals(link, click(id, R.id.iv_mc_widget_banner));
        }
        // From leaflet, two left arrows go back through the linkless banner to smartpay.
        click(id, R.id.iv_mc_widget_banner_left);
        click(id, R.id.iv_mc_widget_banner_left);
        assertEquals(smartpay, click(id, R.id.iv_mc_widget_banner));
    }

    /**
     * An update sent with animation on sets the stored animation flag, and a later one with
     * animation off must clear it; no widget needs to be placed for this.
     */
    @Test
    public void anUpdateWithoutAnimationStopsTheOneBefore() {
        WidgetManager.sendWidgetDataToWidget(app, true);
        idle();
        assertTrue(WidgetPrefs.getWidgetAnimation(app));
        WidgetManager.sendWidgetDataToWidget(app, false);
        idle();
        assertFalse(WidgetPrefs.getWidgetAnimation(app));
    }

    @Test
    public void clicksCarryTheLatestLinksAndSwapTheBarcodePanel() throws Exception {
        store(data("7", "https://m.example/coupon-a"), true);
        int id = place(host, app, McouponWidgetProvider5x1.class);
        assertEquals("https://m.example/coupon-a", click(id, R.id.ll_mc_widget_coupon));
        store(data("8", "https://m.example/coupon-b"), true);
        // Redraws only the 5x1 provider from the new data; the click afterwards shows its
        // PendingIntent was rebuilt with coupon-b instead of keeping coupon-a.
        WidgetManager.sendWidgetDataToWidget(app, McouponWidgetProvider5x1.class);
        idle();
        assertEquals("https://m.example/coupon-b", click(id, R.id.ll_mc_widget_coupon));
        assertEquals(Entry.BASE_URL + Entry.MAIN_URL, click(id, R.id.ll_mc_widget_home));

        // The barcode button swaps the detail panel for the barcode panel, and the close icon
        // swaps them back.
        click(id, R.id.ll_mc_widget_barcode);
        assertEquals(View.VISIBLE, shown(id, R.id.ll_mc_widget_barcode_container));
        assertEquals(View.GONE, shown(id, R.id.ll_mc_widget_detail_container));
        click(id, R.id.iv_mc_widget_barcode_close);
        assertEquals(View.GONE, shown(id, R.id.ll_mc_widget_barcode_container));
        assertEquals(View.VISIBLE, shown(id, R.id.ll_mc_widget_detail_container));
    }
}
