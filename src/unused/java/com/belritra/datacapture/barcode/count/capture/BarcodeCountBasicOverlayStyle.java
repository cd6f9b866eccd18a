package com.belritra.datacapture.barcode.count.capture;

import com.belritra.datacapture.internal.sdk.annotations.DjinniGenerated;

/**
 * BarcodeCount style for basic overlay.
 */
@DjinniGenerated()
public enum BarcodeCountBasicOverlayStyle {
    /**
     * Constant order must match the native enum it mirrors.
     */
    DOT,
    ICON;
}
