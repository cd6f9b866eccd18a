/*
 * Turns barcode text into a CODE 128 PNG in the app's files directory and reads it back for the
 * widget. createBarcode and getBarcodeBitmap both find the file through barcodeFile, so the writer
 * and the reader must pass the same text. getBarcodeFormat only spaces the text for display.
 */
package com.soldelor.lmscp.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.BarcodeUtils;

/**
 * 위젯 바코드: 바코드 정보로 CODE 128 이미지를 만들어 앱 파일에 두고 위젯이 읽어 간다.
 */
public class BarcodeHelper {
    private static File barcodeFile(Context context, String barcodeInfo) {
        // The name comes from String.hashCode, so two texts with the same hash share one file, for
        // example "barcode_" + hash + ".png".
        return new File(context.getFilesDir(), "barcode_" + barcodeInfo.hashCode() + ".png");
    }

    public static void createBarcode(Context context, String barcodeInfo) {
        try {
            Bitmap bitmap = BarcodeUtils.createBitmap(barcodeInfo);
            // When rendering gives no bitmap nothing is written, and getBarcodeBitmap later
            // returns null for this text.
            if (bitmap == null) {
                return;
            }
            try (FileOutputStream out = new FileOutputStream(barcodeFile(context, barcodeInfo))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException | RuntimeException e) {
            // Render and write failures are only logged, so callers see them only as a missing
            // image.
            AppLog.e(e);
        }
    }

    /** createBarcode 로 만든 이미지, 없으면 null. */
    public static Bitmap getBarcodeBitmap(Context context, String barcodeInfo) {
        if (barcodeInfo == null) {
            return null;
        }
        File file = barcodeFile(context, barcodeInfo);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** 바코드 번호를 4자리씩 띄워 쓴다: "1234567890123456" -> "1234 5678 9012 3456". */
    public static String getBarcodeFormat(String barcodeInfo) {
        if (barcodeInfo == null) {
            return "";
        }
        // Adds a space after every four characters that are followed by another character, so
        // there is no trailing space: "123456" becomes "1234 56".
        return barcodeInfo.replaceAll("(.{4})(?=.)", "$1 ");
    }
}
