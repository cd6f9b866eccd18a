/*
 * Shared state for scanner overlays: the mask and result colours come from resources, and
 * resultBitmap selects between the live viewfinder and a captured result. drawViewfinder clears
 * the bitmap and drawResultBitmap sets it. Each call invalidates the view, so the subclass redraws
 * with the new state.
 */
package com.soldelor.lmscp.scancode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.soldelor.lmscp.R;

/**
 * Base of the scanner overlays: the mask around the framing rectangle, darker while a result
 * bitmap is shown.
 */
public abstract class ViewfinderView extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int maskColor;
    protected final int resultColor;
    protected Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = context.getColor(R.color.viewfinder_mask);
        resultColor = context.getColor(R.color.result_view);
    }

    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }
}
