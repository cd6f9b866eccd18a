/*
 * Shows a pushed notification as a popup and then closes itself. onCreate reads the link, expose,
 * title and message extras and URL-decodes them. It then picks one of three dialogs: a full-screen
 * image popup when the link carries an image URL containing "http", a one-button message dialog
 * when the link is empty, and otherwise a confirm dialog whose positive button opens the link.
 * Each dialog callback dismisses the dialog and finishes; the link-opening callbacks first start
 * MainActivity in a fresh task with the link as an extra. The link and imageUrl fields are filled
 * in onCreate before any dialog is shown, and the callbacks read them later.
 */
package com.soldelor.lmscp.subui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import unnamed.BaseActivity;
import com.soldelor.lmscp.MainActivity;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.subui.dialog.ConfirmDialog;
import com.soldelor.lmscp.subui.dialog.FullScreenDialog;
import com.soldelor.lmscp.subui.dialog.MessageDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PushPopupActivity extends BaseActivity {

    /**
     * Holds the decoded link with any "|" image suffix removed; the link-opening callbacks read it
     * after onCreate has set it.
     */
    private String link = null;
    /**
     * Stays null unless the link extra had a non-empty part after "|".
     */
    private String imageUrl = null;

    private void closeAndFinish(FullScreenDialog.FullScreenDialogBuilder d, View v) {
        d.dismiss();
        finish();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK with CLEAR_TASK clears the task MainActivity joins, so it starts
     * fresh with the link extra; an empty link just closes the popup.
     */
    private void openLinkAndFinish(FullScreenDialog.FullScreenDialogBuilder d, View v) {
        d.dismiss();
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("link", link);
            startActivity(intent);
        }
        finish();
    }

    private void onImageDialogCancel(FullScreenDialog.FullScreenDialogBuilder d, DialogInterface dialog) {
        d.dismiss();
        finish();
    }

    private void dismissAndFinish(DialogInterface d, int i) {
        d.dismiss();
        finish();
    }

    private void onMessageCancel(DialogInterface d) {
        d.dismiss();
        finish();
    }

    /**
     * Same path as the image tap, used here by the confirm dialog's positive button.
     */
    private void dismissOpenLinkAndFinish(DialogInterface d, int i) {
        d.dismiss();
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("link", link);
            startActivity(intent);
        }
        finish();
    }

    private void closeDialogAndFinish(DialogInterface d, int i) {
        d.dismiss();
        finish();
    }

    private void onConfirmCancel(DialogInterface d) {
        d.dismiss();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_popup);

        Intent intent = getIntent();
        // A missing link extra ends the activity without showing anything; a link that is present
        // but empty still reaches the message dialog.
        if (intent == null || intent.getStringExtra("link") == null) {
            finish();
        } else {
            try {
                String expose = null;
                if (intent.getStringExtra("expose") != null) {
                    expose = URLDecoder.decode(intent.getStringExtra("expose"), "UTF-8");
                    // Only an expose value of "Y", in any case, lets the popup show over the lock
                    // screen, dismiss the keyguard and turn the screen on.
                    if (expose != null && expose.equalsIgnoreCase("Y")) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                    }
                }

                // A missing title or message counts as empty.
                String title = URLDecoder.decode(intent.getExtras().getString("title", ""), "UTF-8");
                String message = URLDecoder.decode(intent.getExtras().getString("message", ""), "UTF-8");

                // The link may carry an image URL after a "|" separator
                String imagePart = null;
                // URLDecoder also turns "+" into a space, so "a+b" arrives as "a b".
                link = URLDecoder.decode(intent.getStringExtra("link"), "UTF-8");
                if (link.contains("|")) {
                    String[] parts = link.split("\\|");
                    if (parts.length > 1) {
                        link = parts[0];
                        imagePart = parts[1];
                    }
                }

                if (imagePart != null) {
                    if (imagePart.length() > 0) {
                        // The image part is decoded a second time on its own.
                        imageUrl = URLDecoder.decode(imagePart, "UTF-8");
                    }
                }

                // Any image URL that contains "http" anywhere chooses the image popup over the
                // text dialogs.
                if (imageUrl != null && imageUrl.contains("http")) {
                    FullScreenDialog.FullScreenDialogBuilder d = new FullScreenDialog.FullScreenDialogBuilder(this);

                    View contentView = View.inflate(this, R.layout.image_popup_full, null);
                    contentView.findViewById(R.id.btn_img_popup_close).setOnClickListener(v -> closeAndFinish(d, v));
                    ImageView imageView = contentView.findViewById(R.id.iv_img_popup);

                    // The disk and memory caches are turned off, so each popup fetches the image
                    // again rather than reusing a stored copy.
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(imageUrl)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .into(imageView);

                    imageView.setOnClickListener(v -> openLinkAndFinish(d, v));

                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    d.setContentView(contentView);
                    // Back or an outside touch cancels the dialog, and the cancel listener also
                    // finishes the activity, so the activity closes together with the dialog.
                    d.setCancelable(true);
                    d.setOnCancelListener(dialog -> onImageDialogCancel(d, dialog));
                    d.show();
                } else {
                    // With no link there is nothing to open, so only a confirm button is offered.
                    if (TextUtils.isEmpty(link)) {
                        MessageDialog dialog = new MessageDialog(this);
                        if (TextUtils.isEmpty(title)) {
                            dialog.setMessage(message);
                        } else {
                            // The title goes above the message with a blank line between, e.g.
                            // "Sale" and "Today" become "Sale\n\nToday".
                            dialog.setMessage(title + "\n\n" + message);
                        }
                        dialog.setCancelable(true);
                        dialog.setPositiveButton(R.string.pop_confirm, (d, i) -> dismissAndFinish(d, i));
                        dialog.setOnCancelListener(d -> onMessageCancel(d));
                        dialog.create().show();
                    } else {
                        ConfirmDialog dialog = new ConfirmDialog(this);
                        if (TextUtils.isEmpty(title)) {
                            dialog.setMessage(message);
                        } else {
                            dialog.setMessage(title + "\n\n" + message);
                        }
                        dialog.setCancelable(true);
                        dialog.setPositiveButton(R.string.pop_ok, (d, i) -> dismissOpenLinkAndFinish(d, i));
                        int cancelBtnText = R.string.pop_cancel;
                        if (imageUrl != null && imageUrl.contains("http")) {
                            cancelBtnText = R.string.pop_close;
                        }
                        // The negative button and a cancel both close the popup without opening
                        // the link.
                        dialog.setNegativeButton(cancelBtnText, (d, i) -> closeDialogAndFinish(d, i));
                        dialog.setOnCancelListener(d -> onConfirmCancel(d));
                        dialog.create().show();
                    }
                }
            } catch (UnsupportedEncodingException | RuntimeException e) {
                // A decoding or runtime failure is logged and the activity finishes, so no
                // half-built popup stays on screen.
                AppLog.e(e);
                finish();
            }
        }
    }
}
