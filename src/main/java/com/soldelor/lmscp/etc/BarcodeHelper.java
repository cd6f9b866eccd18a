package com.soldelor.lmscp.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 위젯 바코드: 바코드 정보로 CODE 128 이미지를 만들어 앱 파일에 두고 위젯이 읽어 간다.
 */
public class BarcodeHelper {
    private static File barcodeFile(Context context, String barcodeInfo) {
        return new File(context.getFilesDir(), "barcode_" + barcodeInfo.hashCode() + ".png");
    }

    public static void createBarcode(Context context, String barcodeInfo) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(barcodeInfo, BarcodeFormat.CODE_128, 600, 150);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            try (FileOutputStream out = new FileOutputStream(barcodeFile(context, barcodeInfo))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (WriterException | IOException | RuntimeException e) {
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
        return barcodeInfo.replaceAll("(.{4})(?=.)", "$1 ");
    }
}
