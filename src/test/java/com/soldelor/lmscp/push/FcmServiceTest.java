/*
 * Drives FcmService the way the Firebase messaging host would and checks what each message leads
 * to: notifications, rows in the push table, dialogs on a screen in front, wave popups, and
 * reports sent to the local stub server. Every delivery goes through receive, which shifts the
 * default time zone so the local clock shows a chosen hour and then drains the main looper;
 * tearDown puts the zone back. Reports are read from PushServerHandler by path. A count taken
 * before a step keeps reports sent earlier out of the check. Each wave test first calls
 * inBackground so the app looks like it is not in front.
 */
package com.soldelor.lmscp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.soldelor.lmscp.Entry;
import com.velsavio.ldcc.wave.wave.WaveDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stub.BackendServer;
import stub.PushServerHandler;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.WaveInfoStore;

@RunWith(RobolectricTestRunner.class)
public class FcmServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The default zone as it was when this test instance was made; receive replaces it on every
     * call, so tearDown restores this one.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private NotificationManager notifications;

    /** A screen of the app in front. */
    public static class Screen extends BaseActivity {
    }

    @Before
    public void setUp() throws Exception {
        // Starts the stub backend and points the app's base URL at it, so receive, open and update
        // reports land in PushServerHandler.
        Entry.BASE_URL = BackendServer.start();
        // Drops the static WaveInfoStore instance so that store state set through it earlier is
        // not reused in this test.
        WaveInfoStore.instance = null;
        notifications = context.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Builds a payload from alternating key and value arguments, e.g. data("a", "1", "b", "2")
     * gives {a=1, b=2}; a repeated key keeps its last value, and an odd count throws
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    private static Map<String, String> data(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Delivers the message as the host does, with the local clock at the given hour. */
    private void receive(int hour, Map<String, String> data) {
        // The offset is worked out from the current UTC hour. For hour 3 at 14 UTC: 3 - 14 + 36 =
        // 25, 25 % 24 = 1, and 1 - 12 = -11, so the zone is GMT-11 and 14 - 11 gives 3 locally.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Adding 36 keeps the sum positive, since hour - utcHour is never below -23. The result
        // always lies in -12..+11 whole hours, so only the hour is moved and the minutes stay as
        // they are.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (hour - utcHour + 36) % 24 - 12)));
        // Each delivery sets up a fresh service and calls onMessageReceived directly, as the
        // messaging host would.
        Robolectric.setupService(FcmService.class).onMessageReceived(new RemoteMessage("sender", data));
        // Runs the work the service posted to the main thread, such as dialogs and activity
        // starts, before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> notifiedTitles() {
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a notification with no title into "null". Sorting makes the check
        // independent of the order in which notifications were posted.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        Collections.sort(titles);
        return titles;
    }

    private List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        // Reads the push table directly and turns each row into "title link image_url", so a row
        // whose link carried an image shows the split parts.
        SQLiteDatabase db = context.openOrCreateDatabase(PushHelper.DB_NAME, Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("SELECT title, link, image_url FROM " + PushHelper.TABLE_PUSH, null)) {
            while (c.moveToNext()) {
                titles.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
            }
        }
        db.close();
        return titles;
    }

    private void inBackground() {
        // With no running processes reported, the app does not count as being in front.
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());
    }

    /**
     * The wave payload for one document. The title "웨이브 " + docId is what the popup shows, and the
     * image address points at the stub server.
     */
    private Map<String, String> wave(String docId, String pushType) {
        return data("doc_id", docId, "cmp_nm", "봄세일", "create_at", "2026-12-01 10:00:00", "agent_id", "A7",
                "push_type", pushType, "txt_dtl_tl", "웨이브 " + docId, "txt_dtl_cn", "내용",
                "link", "https://shop.example/wave", "inapp_noti_image", Entry.BASE_URL + "/wave.png");
    }

    /** The titles of the wave popups started since the last call. */
    private List<String> wavePopups() {
        List<String> titles = new ArrayList<>();
        // Drains every activity start recorded so far, so a later call sees only newer starts.
        // Each start must be the wave dialog, and its "data" list holds the title at index 0.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertEquals(WaveDialogActivity.class.getName(), i.getComponent().getClassName());
            titles.add(((List<?>) i.getSerializableExtra("data")).get(0).toString());
        }
        return titles;
    }

    @Test
    public void ordinaryPushIsStoredWhenAdAndNotifiedOnlyWhenLoggedIn() throws Exception {
        // The title is URL-encoded, and the message "50%25" decodes to "50%". The link joins a
        // page address and an encoded image address with '|'.
        Map<String, String> ad = data("title", URLEncoder.encode("주말 세일", "UTF-8"), "message", "50%25",
                "link", "https://shop/a|" + URLEncoder.encode("https://img/b.png", "UTF-8"), "ad_yn", "Y");
        // No access token is saved yet, so this ad push posts no notification.
        receive(12, ad);
        assertEquals(0, notifiedTitles().size());

        // Saving this encrypted access-token preference is what makes the user count as logged in.
        AppUtils.saveEncryptedPref(context, "LOGIN_APP_ACCESSTOKEN_20230801_Aes256", "token");
        receive(12, ad);
        receive(12, data("title", "notice", "message", "m", "link", "", "ad_yn", "N"));
        // Once logged in, both pushes are notified. Only the ad push reaches the table: after two
        // ad deliveries it holds one row, with the link split at '|' and the image address
        // decoded.
        assertEquals(List.of("notice", "주말 세일"), notifiedTitles());
        assertEquals(List.of("주말 세일 https://shop/a https://img/b.png"), storedTitles());
    }

    @Test
    public void ordinaryPushReachesTheScreenInFront() {
        AppUtils.saveEncryptedPref(context, "LOGIN_APP_ACCESSTOKEN_20230801_Aes256", "token");
        // A BaseActivity subclass is resumed, so the push is shown on it as an AlertDialog with
        // the title and message as sent.
        Robolectric.buildActivity(Screen.class).setup();
        receive(12, data("title", "hello", "message", "world", "link", "", "ad_yn", "N"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello", shadowOf(dialog).getTitle().toString());
        assertEquals("world", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void wavePushIsReportedOncePerDocIdAndItsPopupReportsTheOpen() throws Exception {
        inBackground();
        // Baseline count, so only reports from this test are counted.
        int before = PushServerHandler.sent("/apis/receive").size();
        // The same document arrives twice at 03:00 local time with push type 1. Only one receive
        // report is sent, and its send_at carries the payload's create_at.
        receive(3, wave("D1", "1"));
        receive(3, wave("D1", "1"));
        List<JsonObject> sent = PushServerHandler.sent("/apis/receive");
        assertEquals(before + 1, sent.size());
        JsonObject report = sent.get(sent.size() - 1);
        assertEquals("D1", report.get("doc_id").getAsString());
        assertEquals("A7", report.get("agent_id").getAsString());
        assertEquals("봄세일", report.get("cmp_nm").getAsString());
        assertEquals("2026-12-01 10:00:00", report.get("send_at").getAsString());
        // The store records status 1 for the reported document, and a wave push posts no
        // notification.
        assertEquals(1, WaveInfoStore.current().getStatus("D1"));
        assertEquals(List.of(), notifiedTitles());

        // Takes the popup started by the first delivery; the empty drain after it shows that the
        // duplicate started none.
        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(List.of(), wavePopups());
        WaveDialogActivity dialog = Robolectric.buildActivity(WaveDialogActivity.class, popup).setup().get();
        assertEquals("웨이브 D1", dialog.contentMessageView.getText().toString());
        assertEquals(Entry.BASE_URL + "/wave.png", dialog.imageUrl);
        assertEquals("https://shop.example/wave", dialog.messageLink);
        dialog.goButton.performClick();
        // The Go button reports the open on a worker thread. Joining that thread makes sure the
        // /apis/open report is recorded before it is read.
        dialog.workerThread.join();
        List<JsonObject> opens = PushServerHandler.sent("/apis/open");
        assertEquals("D1", opens.get(opens.size() - 1).get("doc_id").getAsString());
        assertEquals("A7", opens.get(opens.size() - 1).get("agent_id").getAsString());
    }

    @Test
    public void wavePopupGetsTheImageAddressAsSent() {
        inBackground();
        Map<String, String> wave = wave("F1", "1");
        // The address holds %20 and +, and these must reach the popup unchanged rather than
        // URL-decoded.
        wave.put("inapp_noti_image", Entry.BASE_URL + "/wave%20sale+1.png");
        receive(12, wave);
        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Index 1 of the popup's data list is the image address.
        assertEquals(Entry.BASE_URL + "/wave%20sale+1.png", ((List<?>) popup.getSerializableExtra("data")).get(1));
    }

    @Test
    public void wavePushKeepsItsHoursAndPushEnable() {
        inBackground();
        // PUSH_ENABLE is N for the whole test, yet E3 still opens a popup, so this preference does
        // not block wave pushes.
        context.getSharedPreferences("com.soldelor.lmscp.preference", Context.MODE_PRIVATE).edit()
                .putString("PUSH_ENABLE", "N").commit();
        int before = PushServerHandler.sent("/apis/receive").size();
        // Type 0 at 22:00 gives no popup and no report. Type 2 at noon is reported but opens no
        // popup. Type 0 at noon does both.
        receive(22, wave("E1", "0"));
        receive(12, wave("E2", "2"));
        receive(12, wave("E3", "0"));
        assertEquals(List.of("웨이브 E3"), wavePopups());
        List<String> reported = new ArrayList<>();
        // The two reports after the baseline, in delivery order.
        for (JsonObject report : PushServerHandler.sent("/apis/receive").subList(before, before + 2)) {
            reported.add(report.get("doc_id").getAsString());
        }
        assertEquals(List.of("E2", "E3"), reported);
        assertEquals(before + 2, PushServerHandler.sent("/apis/receive").size());
    }

    @Test
    public void newTokenIsSavedAndSentWhenSynced() throws Exception {
        FcmService service = Robolectric.setupService(FcmService.class);
        // The first token is only saved to the device store; no update is expected for it.
        service.onNewToken("t1");
        assertEquals("t1", WaveInfoStore.getInstance(context).getDeviceStore().getFcmToken());

        ContentValues sync = new ContentValues();
        sync.put("sync_state", 1);
        // A null where clause marks every DEVICEINFO row as synced, and this is what leads the
        // next token to be sent to /apis/update.
        WaveInfoStore.current().getDeviceStore().getWritableDatabase().update("DEVICEINFO", sync, null, null);
        int before = PushServerHandler.sent("/apis/update").size();
        service.onNewToken("t2");
        // The update is sent off the test thread, so this polls up to 100 times at 50 ms each,
        // about five seconds, until the count grows.
        for (int i = 0; i < 100 && PushServerHandler.sent("/apis/update").size() == before; i++) {
            Thread.sleep(50);
        }
        List<JsonObject> sent = PushServerHandler.sent("/apis/update");
        assertEquals(before + 1, sent.size());
        // The report at index before is the one for t2, and it carries a non-empty uuid.
        assertEquals("t2", sent.get(before).get("fcm_token").getAsString());
        assertTrue(sent.get(before).get("uuid").getAsString().length() > 0);
    }
}
