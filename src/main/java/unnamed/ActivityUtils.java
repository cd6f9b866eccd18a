package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 다른 앱 실행 (Binder.openSoldeLorApp / openSsoApp).
 */
public final class ActivityUtils {
    /**
     * Opens scheme?params (with the page to show as targetUrl) in the app packageName; when that
     * app is not installed, its market page opens instead.
     */
    public static void launchApp(Activity activity, String scheme, String params, String packageName, String targetUrl) {
        StringBuilder url = new StringBuilder(scheme);
        String query = params;
        if (!TextUtils.isEmpty(targetUrl)) {
            query = (TextUtils.isEmpty(query) ? "" : query + "&") + "targetUrl=" + Uri.encode(targetUrl);
        }
        if (!TextUtils.isEmpty(query)) {
            // Uses & when the scheme already carries a query, so a second ? is never added.
            url.append(scheme.contains("?") ? "&" : "?").append(query);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.startActivitySafely(activity, packageName, intent);
    }
}
