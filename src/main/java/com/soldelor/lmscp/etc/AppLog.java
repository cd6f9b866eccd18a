/*
 * Thin wrappers over android.util.Log; the overloads without a tag use Entry.TAG, and d(msg) and
 * log(msg) both write at debug level.
 */
package com.soldelor.lmscp.etc;

import android.util.Log;

import com.soldelor.lmscp.Entry;

/**
 * 앱 공통 로그. 태그 없는 호출은 앱 태그로 남긴다.
 */
public class AppLog {
    public static void d(String msg) {
        Log.d(Entry.TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable e) {
        // String.valueOf turns a null exception message into the text "null", so Log.e gets a
        // non-null message.
        Log.e(Entry.TAG, String.valueOf(e.getMessage()), e);
    }

    public static void log(String msg) {
        Log.d(Entry.TAG, msg);
    }

    /** 예외 상황 로그. */
    public static void exLog(String msg) {
        Log.w(Entry.TAG, msg);
    }
}
