package unnamed;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

/**
 * 앱 WebView 공통 WebViewClient. 화면별 client 가 상속하고, 처리하지 않는 호출은 super 로 넘긴다.
 */
public class WebClientBase extends WebViewClient {
    /**
     * Resolved at construction, so FirebaseApp must already be initialized or building the client
     * throws.
     */
    public final CrashlyticsCore logger = FirebaseApp.getInstance().get(FirebaseCrashlytics.class).core;

    /**
     * owner is accepted but not kept.
     */
    public WebClientBase(Activity owner) {
    }
}
