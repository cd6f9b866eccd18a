/*
 * A process-wide singleton that counts steps per day. addStep adds to an in-memory count tagged
 * with today's date. saveStep adds that count to the "STEP_" + yyyyMMdd key and resets it, and
 * getTodayStep sums the stored and unsaved counts. Every public method except init is synchronized
 * on the instance.
 */
package com.soldelor.lmscp.pedometer;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 날짜별 걸음수 저장소. 새 걸음은 메모리에 모았다가 saveStep 으로 그 날짜에 더해 저장한다.
 */
public class StepStorage {
    private static final String PREF_NAME = "com.soldelor.lmscp.preference";
    private static final String KEY_PREFIX = "STEP_";
    private static StepStorage instance;

    private SharedPreferences prefs;
    /** 아직 저장하지 않은 걸음수와 그 날짜 */
    private int unsavedStep = 0;
    private String unsavedDate = null;

    public static synchronized StepStorage getInstance(Context context) {
        if (instance == null) instance = new StepStorage();
        // init runs on every getInstance and binds to the application context, so the static
        // instance does not hold a caller's activity.
        instance.init(context);
        return instance;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
    }

    public synchronized void addStep(int step) {
        String date = today();
        // When the day has changed since the last add, the previous day's count is first saved
        // under that day's key, so it is not counted into today.
        if (unsavedDate != null && !unsavedDate.equals(date)) saveStep();
        unsavedDate = date;
        unsavedStep += step;
    }

    public synchronized void saveStep() {
        // Does nothing when nothing was added or the count is zero; unsavedDate is kept, so later
        // adds on the same day keep counting.
        if (unsavedDate == null || unsavedStep == 0) return;
        String key = KEY_PREFIX + unsavedDate;
        // Adds to the stored value, for example 1200 stored plus 300 unsaved gives 1500; resetting
        // unsavedStep next stops a second save from adding it twice.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + unsavedStep).apply();
        unsavedStep = 0;
    }

    public synchronized void clearData() {
        // Drops unsaved steps without writing them.
        unsavedStep = 0;
        unsavedDate = null;
    }

    /** 오늘 걸음수 (저장된 값 + 저장 전 값) */
    public synchronized int getTodayStep() {
        String date = today();
        // Unsaved steps count only when they belong to today, for example 1500 stored plus 200
        // unsaved gives 1700.
        return prefs.getInt(KEY_PREFIX + date, 0) + (date.equals(unsavedDate) ? unsavedStep : 0);
    }

    /** 오늘이 아닌 날짜의 걸음수를 지운다. */
    public synchronized void clearOldDateStep() {
        String date = today();
        String todayKey = KEY_PREFIX + date;
        SharedPreferences.Editor editor = prefs.edit();
        // The preferences file also holds other settings, so only keys with the step prefix are
        // removed.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(KEY_PREFIX) && !key.equals(todayKey)) editor.remove(key);
        }
        editor.apply();
        // Unsaved steps from an earlier day are dropped, because that day's key was just removed.
        if (unsavedDate != null && !unsavedDate.equals(date)) clearData();
    }
}
