/*
 * Sends ordinary pushes through FCMService and follows them into PushPopupActivity: which popup
 * intent is started, what its dialog shows and where its buttons lead. setUp points the app at the
 * stub server, saves an access token so the user counts as logged in, and clears the static
 * FullScreenDialog.isShowDialog flag that an image popup sets. Unlike the wave tests, receive does
 * not drain the main looper. popupStarted consumes the next started activity and keeps it only
 * when it is the popup. A badge push is checked for its notification count, its stored row and the
 * PUSH_ENABLE preference.
 */
package com.soldelor.lmscp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import com.google.firebase.messaging.RemoteMessage;
import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.MainActivity;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.subui.PushPopupActivity;
import com.soldelor.lmscp.subui.dialog.FullScreenDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import badge.BadgeHelper;
import stub.BackendServer;
import unnamed.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class PushPopupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Entry.BASE_URL = BackendServer.start();
        AppUtils.saveEncryptedPref(app, "LOGIN_APP_ACCESSTOKEN_20230801_Aes256", "token-1");
        // Cleared for each test because an image popup leaves it set while open, and while it is
        // set no new popup starts.
        FullScreenDialog.isShowDialog = false;
    }

    /**
     * Payload values are sent URL-encoded, and the service decodes them.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private void receive(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage("sender", data));
    }

    /** The popup FCMService started for the last push, or null. */
    private Intent popupStarted() {
        Intent started = shadowOf(app).getNextStartedActivity();
        // The next start is taken off the queue even when it is not the popup, so a second call
        // looks at a later start.
        return started == null || !PushPopupActivity.class.getName().equals(started.getComponent().getClassName())
                ? null : started;
    }

    @Test
    public void popupPushOpensPopupAndGoOpensLink() throws Exception {
        receive("title", enc("봄 세일"), "message", enc("오늘만 할인"), "link", enc("https://m.example/event"), "ad_yn", "N");
        Intent popup = popupStarted();
        // The popup is started with exactly SINGLE_TOP and NEW_TASK, and one notification is
        // posted beside it.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, popup.getFlags());
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());

        PushPopupActivity activity = Robolectric.buildActivity(PushPopupActivity.class, popup).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message is the decoded title, a blank line, then the decoded message.
        assertEquals("봄 세일\n\n오늘만 할인", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's posted work run before the MainActivity intent it started is read.
        ShadowLooper.idleMainLooper();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("https://m.example/event", main.getStringExtra("link"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupWithoutMessageShowsItsTitle() throws Exception {
        receive("title", enc("봄 세일"), "link", enc("https://m.example/event"), "ad_yn", "N");
        PushPopupActivity activity = Robolectric.buildActivity(PushPopupActivity.class, popupStarted()).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no message key, the text after the blank line is empty rather than "null".
        assertEquals("봄 세일\n\n", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imagePopupBlocksFurtherPopupsUntilClosed() throws Exception {
        // The text after '|' is an image address. The whole link is encoded once more for the
        // payload, and the image is requested from the stub server.
        String link = "https://m.example/img|" + enc(Entry.BASE_URL + "/no-image.png");
        receive("title", enc("이미지"), "message", enc("본문"), "link", enc(link));
        PushPopupActivity activity = Robolectric.buildActivity(PushPopupActivity.class, popupStarted()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An image link gets the full-screen dialog instead of the AlertDialog, and showing it
        // sets the static flag.
        assertTrue(dialog instanceof FullScreenDialog.FullScreenDialogBuilder);
        assertTrue(FullScreenDialog.isShowDialog);

        receive("title", enc("둘째"), "message", enc("본문"), "link", enc("https://m.example/2"));
        // While the flag is set, a second push starts no popup.
        assertNull(popupStarted());

        // Tapping the image clears the flag and opens the page part of the link, which is the text
        // before '|'.
        dialog.findViewById(R.id.iv_img_popup).performClick();
        assertFalse(FullScreenDialog.isShowDialog);
        assertEquals("https://m.example/img", shadowOf(activity).getNextStartedActivity().getStringExtra("link"));
    }

    @Test
    public void badgePushRaisesBadgeCountWithoutPopup() {
        // A badge push with count 3 starts no popup. It posts under
        // BadgeHelper.BADGE_NOTIFICATION_ID with number 3 and a title that includes the count.
        receive("badge", "3", "ad_yn", "Y");
        assertNull(popupStarted());
        Notification n = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(BadgeHelper.BADGE_NOTIFICATION_ID);
        assertEquals(3, n.number);
        assertEquals("(광고)신규 발행쿠폰이 3건 있습니다.", shadowOf(n).getContentTitle().toString());
        try (Cursor c = app.openOrCreateDatabase(PushHelper.DB_NAME, 0, null)
                .rawQuery("SELECT message, ad_yn FROM " + PushHelper.TABLE_PUSH, null)) {
            assertTrue(c.moveToFirst());
            // The stored row's message is fixed opt-out text, not text taken from the payload.
            assertEquals("수신거부:앱설정>PUSH수신동의해제", c.getString(0));
        }

        // push turned off (the setting FcmService reads too): no badge
        app.getSharedPreferences("com.soldelor.lmscp.preference", 0).edit().putString("PUSH_ENABLE", "N").commit();
        // With the preference now N, count 5 leaves the badge notification at 3.
        receive("badge", "5", "ad_yn", "Y");
        assertEquals(3, shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(BadgeHelper.BADGE_NOTIFICATION_ID).number);
    }
}
