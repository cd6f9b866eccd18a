/*
 * Stores the pedometer's running flag and converts a step count into calories and distance, both
 * linear in the count.
 */
package com.soldelor.lmscp.pedometer;

import android.content.Context;

import java.util.Locale;

/**
 * 만보기 공통: 실행 여부 저장, 걸음수로 칼로리(kcal)와 거리(km) 계산
 */
public class PedometerUtils {
    private static final String PREF_NAME = "com.soldelor.lmscp.preference";
    /** 한 걸음 소모 칼로리(kcal)와 보폭(km) */
    private static final double KCAL_PER_STEP = 0.04;
    /**
     * 0.0007 km is a stride of 0.7 m.
     */
    private static final double KM_PER_STEP = 0.0007;

    public static void setRuningPedometer(Context context, boolean isRunning) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("PEDOMETER_RUNNING", isRunning).apply();
    }

    public static String getCalorie(int step) {
        // For example 1000 steps × 0.04 gives "40.0" kcal, rounded to one decimal.
        return String.format(Locale.KOREA, "%.1f", step * KCAL_PER_STEP);
    }

    public static String getDistance(int step) {
        // For example 1000 steps × 0.0007 gives "0.70" km, rounded to two decimals.
        return String.format(Locale.KOREA, "%.2f", step * KM_PER_STEP);
    }
}
