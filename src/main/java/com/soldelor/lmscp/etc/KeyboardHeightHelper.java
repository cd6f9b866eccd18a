/*
 * Measures the soft keyboard with a popup that is zero-wide and full-height and resizes with the
 * keyboard. Each layout of the popup's view compares the screen height with the bottom of the
 * visible frame. The listener is told only when that difference changes. Call init() after
 * construction to show the popup.
 */
package com.soldelor.lmscp.etc;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard's height with an invisible full-height popup that resizes with the
 * keyboard, and tells the listener each time the height changes.
 */
public class KeyboardHeightHelper extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface HeightListener {
        void onHeightChanged(int height);
    }

    private final Activity activity;
    private final View popupView;
    private HeightListener heightListener;
    /**
     * Last reported height; it starts at 0, so nothing is reported until the keyboard takes up
     * space.
     */
    private int keyboardHeight;

    public KeyboardHeightHelper(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        // ADJUST_RESIZE makes the popup's window shrink above the keyboard, and that shrinking is
        // what moves the visible frame's bottom.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width keeps the measuring window from taking any screen width.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /** Shows the popup once the screen's window is attached. */
    public KeyboardHeightHelper init() {
        View parent = activity.findViewById(android.R.id.content);
        // Posting waits until the content view is attached. showAtLocation needs a window token,
        // and the isShowing check stops a second init from showing the popup twice.
        parent.post(() -> {
            if (!isShowing() && parent.getWindowToken() != null && !activity.isFinishing()) {
                showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            }
        });
        return this;
    }

    public void setHeightListener(HeightListener listener) {
        this.heightListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        // For example a screen height of 2400 with a visible bottom at 1500 gives 900. Negative
        // results are clamped to 0.
        int height = Math.max(0, screen.y - rect.bottom);
        if (height != keyboardHeight) {
            keyboardHeight = height;
            // The height is stored even with no listener, so a listener set later is not told the
            // current height until it changes again.
            if (heightListener != null) {
                heightListener.onHeightChanged(height);
            }
        }
    }
}
