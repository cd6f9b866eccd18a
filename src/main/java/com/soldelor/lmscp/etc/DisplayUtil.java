package com.soldelor.lmscp.etc;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * 화면 표시용 숫자 처리.
 */
public class DisplayUtil {
    /** 0 ~ 59분 사이의 임의 시간 (밀리초): 위젯 갱신이 한 시각에 몰리지 않게 한다. */
    public static long getRandomMin() {
        // nextInt(60) gives 0 to 59 minutes, e.g. 17 -> 1,020,000 ms; the 1000L keeps the product
        // a long.
        return new Random().nextInt(60) * 60 * 1000L;
    }

    /** 숫자가 아니거나 null 이면 0. */
    public static int parseInt(String value) {
        try {
            // trim lets " 42 " parse; a null value throws NullPointerException, caught here, and
            // gives 0.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** 1234567 -> "1,234,567". 숫자가 아니면 그대로. */
    public static String amountFormater(String amount) {
        try {
            return new DecimalFormat("#,###").format(Long.parseLong(amount.trim()));
        } catch (RuntimeException e) {
            return amount;
        }
    }

    /** dp 를 현재 화면 밀도의 픽셀로. */
    public static float convertDpToPixel(float dp, android.content.Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
