/*
 * Gathers helpers around platform services. One builds an SDK user-agent string from package,
 * locale and device data. Others list the running processes that share the app's uid and pick the
 * current one, choose and bind a browser package offering a custom tabs service, and launch a VIEW
 * intent with custom tabs extras. getCurrentProcessInfo builds on getSameUidProcesses and falls
 * back to platform process-name calls when the list lacks its pid. The last two methods read
 * extras through the API 33 typed getters.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.kakao.sdk.common.model.KakaoSdkError;
import com.kakao.sdk.common.model.SdkIdentifier;
import com.kakao.sdk.user.model.AccountLoginParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Library code inlined into AppUtils (Kakao SDK, Firebase Sessions, custom tabs) that nothing in
 * the app calls; moved aside from AppUtils because its library types are missing.
 */
public abstract class AppUtilsLibraryParts {
    /**
     * Chrome release channels accepted as the custom tabs provider when the default browser offers
     * none.
     */
    public static final String[] chromePackages = {
            "com.android.chrome",
            "com.chrome.beta",
            "com.chrome.dev",
    };

    /**
     * Joins key/value pairs with spaces, e.g. lang/ko-KR from language ko and country KR, and
     * device/PIXEL-7 from model Pixel 7. The string ends in module_type/moduleVersion, and the
     * identifier's string is appended straight after it with no separator.
     */
    public static String buildUserAgent(
            Context context,
            String moduleVersion,
            SdkIdentifier identifier
    ) {
        String userAgent;
        try {
            String appVersion;

            // API 33 added the PackageInfoFlags overload; older releases take int flags.
            if (Build.VERSION.SDK_INT >= 33) {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L)).versionName;
            } else {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }

            int sdkVersion = Build.VERSION.SDK_INT;
            String lang = Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT);
            String origin = Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
            String originHash = AppUtils.getSha1Signature(context);
            // Upper-cased with Locale.US so the result does not depend on the device's locale.
            String model = Build.MODEL.toUpperCase(Locale.US);
            // Non-ASCII characters are replaced by *
            model = model.replaceAll("[^\\p{ASCII}]", "*");
            // Whitespace characters are replaced by -
            model = model.replaceAll("\\s", "-");

            userAgent = String.format("%s/%s %s/%s %s/android-%s %s/%s-%s %s/%s %s/%s %s/%s %s/%s %s/%s", "sdk", "2.23.2", "sdk_type", "kotlin", "os", sdkVersion, "lang", lang, origin, "origin", originHash, "device", model, "android_pkg", context.getPackageName(), "app_ver", appVersion, "module_type", moduleVersion);

            if (identifier != null) {
                String identity = identifier.a();
                if(identity != null) {
                    userAgent = userAgent.concat(identity);
                }
            }

        } catch (Throwable th) {
            // Any failure, including a missing package, is rethrown through sneakyThrow; there is
            // no fallback user agent.
            throw sneakyThrow(th);
        }

        return userAgent;
    }

    /*
     * Collects the running processes that share this app's uid
     */
    public static ArrayList<ProcessInfo> getSameUidProcesses(Context context) {
        // The app's uid filters the list below, and its main process name marks which entry is the
        // main process.
        int uid = context.getApplicationInfo().uid;
        String processName = context.getApplicationInfo().processName;
        Object activityManager = context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = null;
        // If the service is absent or of another type the manager is null, and the loops below run
        // over an empty collection.
        ActivityManager manager = activityManager instanceof ActivityManager ? (ActivityManager) activityManager : null;
        if (manager != null) {
            processes = manager.getRunningAppProcesses();
        }
        Iterable items = processes != null ? processes : EmptyCollections.EMPTY;
        ArrayList nonNullProcesses = new ArrayList();
        for (Object element : items) {
            if (element != null) {
                nonNullProcesses.add(element);
            }
        }
        ArrayList sameUidProcesses = new ArrayList();
        for (Object element : nonNullProcesses) {
            ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) element;
            if (process.uid == uid) {
                sameUidProcesses.add(element);
            }
        }
        ArrayList<ProcessInfo> result = new ArrayList<>(CollectionUtils.sizeHint(sameUidProcesses, 10));
        for (Object element : sameUidProcesses) {
            ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) element;
            String name = process.processName;
            // Throws NullPointerException when a process has no name, so no entry is stored with a
            // null name.
            name.getClass();
            result.add(new ProcessInfo(name, process.pid, process.importance, CommonUtils.equal(process.processName, processName)));
        }
        return result;
    }

    /**
     * Returns the same-uid entry whose pid matches this process; if the running list lacks it,
     * builds one with importance 0 and the main-process flag false.
     */
    public static ProcessInfo getCurrentProcessInfo(Context context) {
        String processName;
        int myPid = android.os.Process.myPid();
        Iterator it = getSameUidProcesses(context).iterator();
        Object found = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((ProcessInfo) next).pid == myPid) {
                found = next;
                break;
            }
        }
        ProcessInfo processInfo = (ProcessInfo) found;
        if (processInfo == null) {
            int sdkInt = Build.VERSION.SDK_INT;
            // Above API 33 the platform gives the name directly; on 28 to 33
            // Application.getProcessName is tried, and below 28 or when that gives null
            // ProcessNames is asked, with an empty string as the last resort.
            if (sdkInt > 33) {
                processName = android.os.Process.myProcessName();
            } else if (sdkInt < 28 || (processName = Application.getProcessName()) == null) {
                String strCurrentProcessName = ProcessNames.currentProcessName();
                if (strCurrentProcessName == null) {
                    strCurrentProcessName = "";
                }
                processName = strCurrentProcessName;
            }
            return new ProcessInfo(processName, myPid, 0, false);
        }
        return processInfo;
    }



    /*
     * Binds the custom tabs service of the default browser, or of a Chrome build when the default has none
     */
    public static CustomTabsConnection bindCustomTabsService(BrowserContext browserContext, Uri uri) {
        // Prefers the custom tabs service of the app that handles VIEW for uri by default, and
        // otherwise the first Chrome channel offering the service; e.g. if the default browser has
        // no service but com.chrome.beta does, the beta is bound.
        String chromePackageName = null;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ResolveInfo defaultViewHandlerInfo;
        if (Build.VERSION.SDK_INT >= 33) {
            defaultViewHandlerInfo = browserContext.getPackageManager().resolveActivity(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY));
        } else {
            defaultViewHandlerInfo = browserContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }

        Intent serviceIntent = new Intent().setAction("android.support.customtabs.action.CustomTabsService");
        List<ResolveInfo> resolvedServices;

        if (Build.VERSION.SDK_INT >= 33) {
            resolvedServices = browserContext.getPackageManager().queryIntentServices(serviceIntent, PackageManager.ResolveInfoFlags.of(0));
        } else {
            resolvedServices = browserContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        }

        Iterator<ResolveInfo> it = resolvedServices.iterator();
        String packageNameToUse = null;
        while (it.hasNext()) {
            ResolveInfo resolveInfo = it.next();
            // Only the first Chrome channel seen is kept.
            if (chromePackageName == null) {
                String servicePackageName = resolveInfo.serviceInfo.packageName;
                if (ArrayUtils.contains(servicePackageName, chromePackages)) {
                    chromePackageName = resolveInfo.serviceInfo.packageName;
                }
            }
            ActivityInfo activityInfo;
            String defaultPackageName = defaultViewHandlerInfo != null && (activityInfo = defaultViewHandlerInfo.activityInfo) != null ? activityInfo.packageName : null;
            // Stops scanning at the default handler's own service, which wins over any Chrome
            // build.
            if (CommonUtils.equal(resolveInfo.serviceInfo.packageName, defaultPackageName)) {
                if (defaultViewHandlerInfo != null && defaultViewHandlerInfo.activityInfo != null) {
                    packageNameToUse = defaultViewHandlerInfo.activityInfo.packageName;
                }
                break;
            }
        }
        if (packageNameToUse == null && chromePackageName != null) {
            packageNameToUse = chromePackageName;
        }

        if (packageNameToUse != null) {
            DiagnosticsLogger diagnosticsLogger = DebugLog.sharedSupplier;
            Log2.info("Choosing " + packageNameToUse + " as custom tabs browser");

            CustomTabsConnection connection = new CustomTabsConnection(uri, packageNameToUse, browserContext);
            connection.context = browserContext.getApplicationContext();

            Intent bindIntent = new Intent("android.support.customtabs.action.CustomTabsService");
            if (!TextUtils.isEmpty(packageNameToUse)) {
                bindIntent.setPackage(packageNameToUse);
            }

            // BIND_AUTO_CREATE starts the browser's service if needed, and BIND_WAIVE_PRIORITY
            // keeps the binding from raising the browser process's priority; a failed bind returns
            // null, so callers get a connection only when binding started.
            if (browserContext.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY)) {
                return connection;
            }
            return null;
        } else {
            // With no candidate browser, CrashLogger.report is called and nothing is bound.
            CrashLogger.report();
            return null;
        }
    }

    public static void openCustomTab(BrowserContext browserContext, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Asks the browser to hide the URL bar on scroll and to show the page title (1).
        intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
        intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
        // The session key must be present, even with a null binder, for the browser to treat the
        // intent as a custom tab instead of a plain VIEW.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle bundle = new Bundle();
            bundle.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(bundle);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
        intent.putExtras(new Bundle());
        // Share state 0 is the custom tabs default share setting.
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

        intent.setData(uri);
        // Started with null options, so no custom launch animation is applied.
        browserContext.startActivity(intent, null);
    }

    public static Object getAccountLoginParams(Intent intent) {
        // Typed getParcelableExtra overload, available from API 33.
        return intent.getParcelableExtra("extra_account_params", AccountLoginParams.class);
    }

    public static Serializable getSerializableError(Bundle bundle) {
        // Typed getSerializable overload, available from API 33.
        return bundle.getSerializable("key.exception", KakaoSdkError.class);
    }

}
