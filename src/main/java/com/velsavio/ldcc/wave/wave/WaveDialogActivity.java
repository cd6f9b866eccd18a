/*
 * Shows a dialog with a title, an image and two buttons, all built from the intent extras.
 * onCreate reads the "data" list and copies the fields of the "message" parcelable into public
 * fields. It starts an image load, creates a WorkerThread and finds the views. It then waits for
 * the worker before showing the title and contentBitmap. Helper classes are given this activity,
 * and its public fields are the state they share.
 */
package com.velsavio.ldcc.wave.wave;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelor.lmscp.R;

import java.util.ArrayList;

import unnamed.BitmapLoadTask;
import unnamed.ButtonClickListener;
import unnamed.MessageEntity;
import unnamed.WorkerThread;

public class WaveDialogActivity extends Activity {

    public static final int ZERO = 0;

    public Bitmap contentBitmap;
    public String titleText;

    public String imageUrl;
    public String messageText;
    public String messageLink;
    public String messageCode;

    public ImageView contentImageView;
    public TextView contentMessageView;
    public Button goButton;
    public Button closeButton;

    public WorkerThread workerThread;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wave);

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Needs an extras bundle whose "data" list has at least two entries: index 0 is the title
        // and index 1 the image URL. Otherwise this line or the get(1) below throws.
        ArrayList<String> data = (ArrayList<String>) b.get("data");

        // The image is shown when its download ends; the dialog does not wait for it.
        new BitmapLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.get(1));
        titleText = data.get(0);

        // The worker gets the same list as the activity.
        workerThread = new WorkerThread(this, data);

        MessageEntity messageEntity = intent.getParcelableExtra("message");
        // Needs a "message" extra, or toString() throws a NullPointerException.
        Log.d("WaveDialogActivity", "messageEntity = " + messageEntity.toString());

        imageUrl = messageEntity.imageUrl;
        messageText = messageEntity.messageText;
        messageLink = messageEntity.messageLink;
        messageCode = messageEntity.messageCode;

        contentImageView = findViewById(R.id.contentImageView);
        contentMessageView = findViewById(R.id.contentMessageView);
        goButton = findViewById(R.id.goButton);
        closeButton = findViewById(R.id.closeButton);

        try {
            // Blocks the main thread until workerThread ends. If the wait is interrupted, neither
            // the title nor the bitmap is set.
            workerThread.join();
            contentMessageView.setText(titleText);
            // contentBitmap is not assigned in this method and may still be null here.
            contentImageView.setImageBitmap(contentBitmap);
        } catch(InterruptedException e) {

        }

        // 액션 버튼 이벤트 (Button 영역)
        goButton.setOnClickListener(new ButtonClickListener(this, 0));
        // One listener class serves both buttons, told apart by 0 for go and 1 for close.
        closeButton.setOnClickListener(new ButtonClickListener(this, 1));
    }

}
