/*
 * Runs the app's start path under Robolectric as a runnable command. It starts BackendServer,
 * launches MainActivity from the launcher intent, and prints the server URL, the launcher class
 * and the URL each WebView loaded. After two seconds of main-looper time, it draws the window into
 * target/start.png. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.soldelor.lmscp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stub.BackendServer;

/**
 * The start command (not a test; run with -Dtest=StartApp): Robolectric creates Entry, the
 * stand-in back end starts on 127.0.0.1, and the launcher intent starts MainActivity; prints what
 * the splash and main WebViews loaded and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * JUnit runs this like any test, but it asserts nothing and only reports.
     */
    @Test
    public void start() throws Exception {
        Entry.BASE_URL = BackendServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.soldelor.lmscp");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("START server " + Entry.BASE_URL + ", launcher " + launch.getComponent().getClassName());
        System.out.println("START splash WebView loaded " + shadowOf(activity.webViewSplash).getLastLoadedUrl());
        System.out.println("START main WebView loaded " + shadowOf(activity.webView).getLastLoadedUrl());
        // Two seconds of looper time let posted start-up work, such as hiding the splash, run
        // before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View v = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap from throwing when the decor view reports a width or
        // height of 0.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // try-with-resources closes the file even if compress throws; the target directory must
        // already exist.
        try (FileOutputStream o = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("START screenshot target/start.png " + v.getWidth() + "x" + v.getHeight());
    }
}
