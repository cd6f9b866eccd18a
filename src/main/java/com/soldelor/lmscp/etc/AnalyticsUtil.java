/*
 * Logs one Firebase Analytics event named "ga_event" with the category and action as string
 * parameters, building a new Bundle on each call.
 */
package com.soldelor.lmscp.etc;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 화면 동작 통계 전송 (카테고리, 액션).
 */
public class AnalyticsUtil {
    public static void sendGA(Context context, String category, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", action);
        FirebaseAnalytics.getInstance(context).logEvent("ga_event", bundle);
    }
}
