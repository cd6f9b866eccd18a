/*
 * Drives WaveDialogActivity under Robolectric with a push-message intent and checks its text,
 * image loading, buttons and the open report it sends. setUp points Entry.BASE_URL at the local
 * backend and clears the WaveInfoStore singleton, then open builds the intent and runs the
 * activity through setup(). Reports are read back from PushServerHandler. The slow-image test
 * serves the picture itself from a raw loopback socket to show the dialog does not wait for it.
 */
package com.velsavio.ldcc.wave.wave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.soldelor.lmscp.Entry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stub.BackendServer;
import stub.PushServerHandler;
import unnamed.MessageEntity;
import unnamed.WaveInfoStore;

@RunWith(RobolectricTestRunner.class)
public class WaveDialogActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets the backend's address before the activity starts, so requests the
        // activity makes reach the local backend.
        Entry.BASE_URL = BackendServer.start();
        // Clears the cached WaveInfoStore so no state carries over from an earlier test.
        WaveInfoStore.instance = null;
    }

    private WaveDialogActivity open(String imageUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaveDialogActivity.class);
        // The data list is read by position: message text first, image URL second, doc_id third,
        // and the send_at and agent_id values in fifth and sixth place, which the open report must
        // echo.
        intent.putExtra("data", new ArrayList<>(Arrays.asList("봄 세일 안내", imageUrl, "doc-7", "lmart", "20261212100000", "agent-3")));
        // The MessageEntity carries the link the go button opens.
        intent.putExtra("message", new MessageEntity(imageUrl, "봄 세일", "https://m.example/wave", "C1"));
        // setup() runs create, start and resume, so the views are filled when open returns.
        return Robolectric.buildActivity(WaveDialogActivity.class, intent).setup().get();
    }

    @Test
    public void goOpensLinkAndReportsOpen() throws Exception {
        // An empty image URL loads nothing, so contentBitmap stays null.
        WaveDialogActivity activity = open("");
        assertEquals("봄 세일 안내", activity.contentMessageView.getText().toString());
        assertNull(activity.contentBitmap);

        activity.goButton.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://m.example/wave", view.getDataString());
        assertTrue(activity.isFinishing());
        // The open report is sent from workerThread; joining it makes sure the request reached the
        // server before the log is read.
        activity.workerThread.join();
        List<JsonObject> opens = PushServerHandler.sent("/apis/open");
        // The sent list keeps growing across the run, so the newest entry is the one this click
        // produced.
        JsonObject report = opens.get(opens.size() - 1);
        assertEquals("doc-7", report.get("doc_id").getAsString());
        assertEquals("agent-3", report.get("agent_id").getAsString());
        assertEquals("20261212100000", report.get("send_at").getAsString());
    }

    @Test
    public void failedImageStillShowsTextAndCloseReportsNothing() {
        // Counted first because earlier tests may already have logged open reports.
        int before = PushServerHandler.sent("/apis/open").size();
        // A path the backend has no image for: the load fails, but the message text must still
        // show.
        WaveDialogActivity activity = open(Entry.BASE_URL + "/no-image.png");
        assertEquals("봄 세일 안내", activity.contentMessageView.getText().toString());
        assertNull(activity.contentBitmap);

        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(before, PushServerHandler.sent("/apis/open").size());
    }

    @Test
    public void slowImageDoesNotHoldTheDialogAndShowsWhenItArrives() throws Exception {
        // Port 0 picks a free loopback port with backlog 1; the connection is not accepted until
        // after open returns, so the image request stays pending while the dialog is checked.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            WaveDialogActivity activity = open("http://127.0.0.1:" + server.getLocalPort() + "/wave.png");
            assertEquals("봄 세일 안내", activity.contentMessageView.getText().toString());

            // the image server answers only now
            try (Socket client = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Reads the request headers up to the blank line that ends them before answering.
                for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                }
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                // An HTTP/1.0 response without Content-Length ends when the socket closes, which
                // try-with-resources does after the 4x2 PNG is written.
                response.write("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\n\r\n".getBytes());
                ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", response);
                client.getOutputStream().write(response.toByteArray());
            }
            // Polls up to 300 times at 10 ms, about 3 seconds, idling the main looper so the
            // decoded bitmap gets set on the view there.
            for (int i = 0; i < 300 && activity.contentBitmap == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(activity.contentBitmap);
            // The image view must show this same bitmap, not merely some decoded one.
            assertSame(activity.contentBitmap, ((BitmapDrawable) activity.contentImageView.getDrawable()).getBitmap());
        }
    }
}
