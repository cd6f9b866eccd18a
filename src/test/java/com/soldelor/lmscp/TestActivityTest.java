/*
 * Robolectric tests of TestActivity's sign-in buttons. Each of the five buttons must log an answer
 * starting "rspC = " under the SSO-BIO tag. A refused login must neither store a login access
 * token nor erase one stored earlier.
 */
package com.soldelor.lmscp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.soldelor.lmscp.etc.WidgetPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * JUnit makes a new instance per test method, so each test gets a freshly built activity.
     */
    private final TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

    /**
     * Only SSO-BIO log items are scanned, and items with a null message are skipped.
     */
    private boolean answerLogged() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SSO-BIO")) {
            if (item.msg != null && item.msg.startsWith("rspC = ")) return true;
        }
        return false;
    }

    @Test
    public void eachButtonLogsTheSignInAnswer() {
        int[] buttons = {R.id.btnTest00, R.id.btnTest01, R.id.btnTest02, R.id.btnTest03, R.id.btnTest04};
        for (int id : buttons) {
            // Logs are reset before each click, so an earlier button's answer cannot satisfy the
            // check; the resource entry name labels any failure.
            ShadowLog.reset();
            activity.findViewById(id).performClick();
            assertTrue(activity.getResources().getResourceEntryName(id), answerLogged());
        }
    }

    @Test
    public void refusedLoginStoresNoTokenAndKeepsAnEarlierOne() {
        Context ctx = activity.getApplicationContext();
        // After btnTest00 no token is stored; the second click checks that it also leaves a token
        // stored earlier untouched.
        activity.findViewById(R.id.btnTest00).performClick();
        assertNull(WidgetPrefs.getLoginAccessToken(ctx));

        WidgetPrefs.putLoginAccessToken(ctx, "earlier");
        activity.findViewById(R.id.btnTest00).performClick();
        assertEquals("earlier", WidgetPrefs.getLoginAccessToken(ctx));
    }
}
