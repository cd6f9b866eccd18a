/*
 * Places the two barcode card widget providers on Robolectric's widget host and inspects the views
 * they draw. The values saved through AppUtils (access token, card number and point balance)
 * decide whether a widget shows the barcode layout or the login layout. The card test also decodes
 * the drawn barcode with zxing to check that it holds the stored number. Placing a widget and
 * idling the looper are done through WidgetProvidersTest.
 */
package com.soldelor.lmscp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.soldelor.lmscp.MainActivity;
import com.soldelor.lmscp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.AppUtils;

/** The 1x4 and 2x4 member card widgets, drawn from the stored login values. */
@RunWith(RobolectricTestRunner.class)
public class CardWidgetsTest {
    private Application app;
    /**
     * Shadow of the app's widget manager; it places widgets and returns the views drawn for their
     * ids.
     */
    private ShadowAppWidgetManager host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(AppWidgetManager.getInstance(app));
    }

    private View find(int id, int viewId) {
        return host.getViewFor(id).findViewById(viewId);
    }

    @Test
    public void cardWidgetsDrawTheStoredCard() throws Exception {
        // Token and card number go through the encrypted store and the point balance through plain
        // preferences, under the keys the widgets read.
        AppUtils.saveEncryptedPref(app, "LOGIN_APP_ACCESSTOKEN_20230801_Aes256", "token-1");
        AppUtils.saveEncryptedPref(app, "LOGIN_20230912_APPCARD_Aes256", "2700000000000001");
        AppUtils.savePref(app, "Widget_20240319_LPoint", "1500");
        int small = WidgetProvidersTest.place(host, app, WidgetBarcodeProvider1.class);
        int large = WidgetProvidersTest.place(host, app, WidgetBarcodeProvider2.class);
        for (int id : new int[]{small, large}) {
            assertEquals(View.VISIBLE, find(id, R.id.layoutBarcode).getVisibility());
            assertEquals(View.GONE, find(id, R.id.layoutLogin).getVisibility());
            // The number is shown in groups of four digits, while the barcode itself holds it
            // without spaces.
            assertEquals("2700 0000 0000 0001", ((TextView) find(id, R.id.tv_mc_widget_barcode_num)).getText().toString());
            Bitmap barcode = ((BitmapDrawable) ((ImageView) find(id, R.id.iv_mc_widget_barcode)).getDrawable()).getBitmap();
            // The bitmap's ARGB pixels go into a luminance source, are binarised and are decoded
            // with any supported format.
            int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
            barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels);
            assertEquals("2700000000000001", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        }
        // The point balance is checked only on the large widget.
        assertEquals("1500", ((TextView) find(large, R.id.tv_mc_widget_lpoint)).getText().toString());
    }

    @Test
    public void loggedOutShowsLoginAndTheButtonOpensTheApp() throws Exception {
        // Nothing is stored in this test, so the widget must show the login layout.
        int id = WidgetProvidersTest.place(host, app, WidgetBarcodeProvider1.class);
        assertEquals(View.VISIBLE, find(id, R.id.layoutLogin).getVisibility());
        assertEquals(View.GONE, find(id, R.id.layoutBarcode).getVisibility());

        // The click's broadcast is handled only after idling, and only then is the app's start
        // recorded.
        find(id, R.id.btn_mc_widget_app).performClick();
        WidgetProvidersTest.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // (under Robolectric the other card provider hears the tap too, so look for this one's event)
        boolean recorded = false;
        for (Object[] event : FirebaseAnalytics.getInstance(app).events) {
            Bundle params = (Bundle) event[1];
            recorded |= "Widget1x4".equals(params.getString("category")) && "APP".equals(params.getString("action"));
        }
        assertTrue(recorded);
    }
}
