/*
 * Turns a membership card number into a black-and-white CODE 128 bitmap for the card widget, and
 * passes the number to BarcodeHelper for its display form; both methods are static and keep no
 * state.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.etc.BarcodeHelper;

/**
 * 카드 위젯의 멤버십 카드 바코드.
 */
public final class BarcodeUtils {
    /** 카드 번호의 CODE 128 바코드 이미지, 만들 수 없으면 null. */
    public static Bitmap createBitmap(String number) {
        try {
            // The bitmap takes the size of the returned matrix, read just below, not the requested
            // 600 by 150.
            BitMatrix matrix = new MultiFormatWriter().encode(number, BarcodeFormat.CODE_128, 600, 150);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Fills the pixels row by row: pixel (x, y) goes to index y * width + x, so on
                    // a 600-wide matrix (3, 2) is index 1203.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | RuntimeException e) {
            // If the number is empty or can't be encoded, encode throws; the caller then gets null
            // instead of an exception.
            AppLog.e(e);
            return null;
        }
    }

    /** 카드 번호를 4자리씩 띄워 쓴다. */
    public static String formatNumber(String number) {
        return BarcodeHelper.getBarcodeFormat(number);
    }
}
