/*
 * Darkens everything around the camera framing rectangle and leaves the rectangle itself clear.
 * Nothing is drawn until CameraManager provides a frame. The mask uses resultColor while a result
 * bitmap is set, and maskColor otherwise.
 */
package com.soldelor.lmscp.scancode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

public class ViewfinderView_Default extends ViewfinderView {

    public ViewfinderView_Default(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The +1 makes frame.right and frame.bottom part of the clear area; a frame with top 100
        // and bottom 300 stays clear through row 300, and the lower band starts at 301.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }


}
