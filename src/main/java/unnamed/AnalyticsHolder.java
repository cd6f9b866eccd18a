package unnamed;

import com.google.firebase.analytics.FirebaseAnalytics;

/** 앱 전체에서 한 번 만든 FirebaseAnalytics 를 함께 쓴다 (Binder.sendFaView / sendFaEvent). */
public final class AnalyticsHolder {
    /**
     * Stays null until assigned. Nothing in this class creates it.
     */
    public static FirebaseAnalytics analytics;
}
