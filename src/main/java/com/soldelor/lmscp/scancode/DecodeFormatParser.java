/*
 * Chooses the barcode formats a scan intent asks for. An explicit SCAN_FORMATS list wins over
 * SCAN_MODE, and a list with any unknown name falls back to the mode. When neither gives a set,
 * the result is null, and the decode handler then reads with DEFAULT_FORMATS.
 */
package com.soldelor.lmscp.scancode;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The format sets a scan intent asks for, by SCAN_MODE or by a SCAN_FORMATS list.
 */
public final class DecodeFormatParser {

    private static final Pattern COMMA = Pattern.compile(",");

    static final Vector<BarcodeFormat> PRODUCT_FORMATS = new Vector<>(Arrays.asList(BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14));
    /**
     * Starts as a copy of the product formats; the static block below appends the other
     * one-dimensional formats.
     */
    static final Vector<BarcodeFormat> ONE_D_FORMATS = new Vector<>(PRODUCT_FORMATS);
    static final Vector<BarcodeFormat> QR_CODE_FORMATS = new Vector<>(Arrays.asList(BarcodeFormat.QR_CODE));
    static final Vector<BarcodeFormat> DATA_MATRIX_FORMATS = new Vector<>(Arrays.asList(BarcodeFormat.DATA_MATRIX));
    /** Read when the screen asks for no formats. */
    static final Vector<BarcodeFormat> DEFAULT_FORMATS = new Vector<>();

    static {
        // The static block runs after the field initializers above, so both ONE_D_FORMATS and
        // DEFAULT_FORMATS are built from fully filled sets.
        ONE_D_FORMATS.addAll(Arrays.asList(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF));
        DEFAULT_FORMATS.addAll(ONE_D_FORMATS);
        DEFAULT_FORMATS.addAll(QR_CODE_FORMATS);
        DEFAULT_FORMATS.addAll(DATA_MATRIX_FORMATS);
    }

    private DecodeFormatParser() {
    }

    /** Null when the intent names neither a mode nor formats. */
    public static Vector<BarcodeFormat> parseDecodeFormats(Intent intent) {
        String formats = intent.getStringExtra("SCAN_FORMATS");
        if (formats != null) {
            Vector<BarcodeFormat> list = new Vector<>();
            try {
                // "QR_CODE, EAN_13" splits into "QR_CODE" and " EAN_13", and trimming makes both
                // valid names. Names must match the enum constants exactly, including case. An
                // empty extra splits into one empty name, which throws and falls through to the
                // mode.
                for (String name : COMMA.split(formats)) {
                    list.add(BarcodeFormat.valueOf(name.trim()));
                }
                return list;
            } catch (IllegalArgumentException e) {
                // an unknown name falls back to the mode
            }
        }
        String mode = intent.getStringExtra("SCAN_MODE");
        if ("PRODUCT_MODE".equals(mode)) {
            // The shared static vector itself is returned, not a copy.
            return PRODUCT_FORMATS;
        } else if ("ONE_D_MODE".equals(mode)) {
            return ONE_D_FORMATS;
        } else if ("QR_CODE_MODE".equals(mode)) {
            return QR_CODE_FORMATS;
        } else if ("DATA_MATRIX_MODE".equals(mode)) {
            return DATA_MATRIX_FORMATS;
        }
        return null;
    }
}
