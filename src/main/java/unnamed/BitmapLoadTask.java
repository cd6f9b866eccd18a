/*
 * Runs as an AsyncTask. doInBackground fetches the first URL off the main thread and decodes it.
 * onPostExecute hands the bitmap, or null, to the WaveDialogActivity given at construction, which
 * both stores it and sets it on the popup's image view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.soldelor.lmscp.etc.AppLog;
import com.velsavio.ldcc.wave.wave.WaveDialogActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the wave popup's image and shows it there; an empty URL or a failed download gives
 * null, and the popup shows its text alone.
 */
public final class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    public final WaveDialogActivity activity;

    public BitmapLoadTask(WaveDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first argument is used; a null or empty URL skips the network entirely.
        if (TextUtils.isEmpty(urls[0])) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Two-second connect and read limits stop a slow image server from holding up the
            // image for long; a timeout falls into the catch as an IOException.
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            try (InputStream in = conn.getInputStream()) {
                // decodeStream returns null for data that is not an image, so that case ends like
                // a failed download.
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException | RuntimeException e) {
            AppLog.e(e);
            return null;
        } finally {
            // conn stays null when the URL can't be parsed, so disconnect runs only on a
            // connection that was actually opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // This runs on the main thread, so setting the image view here is allowed; contentBitmap
        // keeps the same value, null included.
        activity.contentBitmap = bitmap;
        activity.contentImageView.setImageBitmap(bitmap);
    }
}
