/*
 * Static helpers for an Android app. They read and write string values in one private
 * SharedPreferences file, either as given or passed through Encrypt on write and CryptoUtils plus
 * Encrypt on read. They also hash the app's own signing certificate and APK, check the installer,
 * USB debugging, root indicators and the foreground process, and launch view intents. Every
 * preference method names the same file, so getPref and getEncryptedPref see what savePref and
 * saveEncryptedPref committed, and clearLoginData overwrites login entries through both write
 * paths. Most methods catch their own failures and report them to Crashlytics, or warn through
 * CrashLog when that component is absent, returning an empty string, false or null instead of
 * throwing.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.soldelor.lmscp.encrypt.Encrypt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Declared abstract with only static members, so it serves as a namespace and cannot be
 * instantiated directly.
 */
public abstract class AppUtils {
    /**
     * Returns true only when a value was stored or cleared; encryption failures and commit
     * failures on the non-empty path give false.
     */
    public static boolean saveEncryptedPref(Context context, String name, String value){
        String encString = "";
        try {
            // Empty values skip encryption and are stored as a plain empty string, which
            // getEncryptedPref returns as empty without decrypting; savePref's result is not
            // checked here, so true comes back even if that commit fails.
            if(value.length() == 0){
                savePref(context, name, "");
                return true;
            }else{
                encString = new Encrypt().encrypt(value);
                // A null from the encryptor is folded into the empty case, so the next check
                // rejects it instead of throwing on length().
                if(encString == null){
                    encString = "";
                }
                // An empty ciphertext is refused because reading it back would be
                // indistinguishable from a cleared entry.
                if(encString.length() == 0){
                    return false;
                }
                return savePref(context, name, encString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null value (it throws at length()) or any exception from Encrypt ends here; the
            // error goes to Crashlytics when that component is registered, otherwise a warning
            // goes to CrashLog, and false is returned either way.
            FirebaseCrashlytics reporter = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
            if (reporter != null) {
                reporter.core.log("error : " + e);
            } else {
                CrashLog.warn("FirebaseCrashlytics component is not present.");
            }
            return  false;
        }
    }

    /**
     * commit() writes synchronously, so the returned boolean says whether the value reached
     * storage; a null cookieValue passed to putString removes the key instead of storing it.
     */
    public static boolean savePref(Context context, String name, String cookieValue){
        SharedPreferences prefs = context.getSharedPreferences("com.soldelor.lmscp.preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, cookieValue);
        return editor.commit();
    }

    /**
     * Uses the legacy GET_SIGNATURES flag, hashes the first signature with the "SHA" algorithm
     * (SHA-1) and returns Base64 without line breaks; any failure, including checked ones such as
     * NameNotFoundException, leaves through sneakyThrow without being declared.
     */
    public static String getSha1Signature(Context context) {
        try {
            Signature[] arrInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // A missing array is treated as empty, so the loop is skipped and the
            // IllegalStateException below is thrown instead of a NullPointerException.
            if (arrInfo == null) {
                arrInfo = new Signature[0];
            }

            for (int i = 0; i < arrInfo.length; i++) {
                Signature signature = arrInfo[i];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // The return sits inside the first iteration, so only the first signature ever
                // contributes to the hash.
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }

            throw new IllegalStateException();
        } catch (Throwable th) {
            // sneakyThrow itself always throws; writing throw here only tells the compiler the
            // method cannot fall through without returning.
            throw sneakyThrow(th);
        }

    }

    /*
     * Returns the Base64 SHA-256 hash of the first signing certificate without line breaks
     */
    public static String getSha256Signature(Context context) {
        String signatureHash = "";
        // API 28 and above read SigningInfo; older releases fall back to the deprecated signatures
        // array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                SigningInfo signingInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                // The first of the current APK signers is hashed; an empty array throws
                // ArrayIndexOutOfBoundsException, which the catch below handles.
                Signature signature = signingInfo.getApkContentsSigners()[0];
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends its output with a newline; a 32-byte digest encodes to 44
                // characters, so stripping newlines leaves exactly those 44.
                String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                signatureHash = (encoded == null ? "" : encoded).replace("\n", "");
            } catch (Exception e) {
                e.printStackTrace();
                // After a failure the hash stays empty and "" is returned, except that null is
                // returned when Crashlytics is not registered, so callers must handle both.
                FirebaseCrashlytics reporter = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
                if (reporter == null) {
                    CrashLog.warn("FirebaseCrashlytics component is not present.");
                    return null;
                }
                reporter.core.log("error : " + e);
            }
        } else {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                Signature signature;
                if (signatures != null) {
                    signature = signatures[0];
                } else {
                    signature = null;
                }
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                // When no signatures were returned the digest covers zero bytes, so a fixed hash
                // of empty input is returned rather than an error.
                if (signature != null) {
                    md.update(signature.toByteArray());
                }
                String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                signatureHash = (encoded == null ? "" : encoded).replace("\n", "");
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics reporter = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
                if (reporter == null) {
                    CrashLog.warn("FirebaseCrashlytics component is not present.");
                    return null;
                }
                reporter.core.log("error : " + e);
            }
        }
        return signatureHash;
    }

    /**
     * Uses getInstallSourceInfo on API 30 and above and the older getInstallerPackageName below
     * that; an empty string is returned when the platform records no installer or the lookup
     * throws.
     */
    public static String getInstallerPackage(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String installerPackageName = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();

                if (installerPackageName != null) {
                    return installerPackageName;
                }
            } else {
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                if (installerPackageName != null) {
                    return installerPackageName;
                }
            }
        } catch (Throwable unused) {
            return "";
        }
        return "";
    }

    /*
     * Return MD5 hash of the installed APK file
     * @Param Context
     * @return MD5 File Hash
     */
    public static String getApkMd5(Context context){
        // Streams the base APK at sourceDir through MD5 and returns a 32-character lowercase hex
        // digest; any lookup or I/O failure yields an empty string. Split APKs, if any, are not
        // read.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String sourceDir = packageInfo.applicationInfo.sourceDir;
            FileInputStream fis = new FileInputStream(sourceDir);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[2048];
            int length = -1;
            md.reset();
            // read returns -1 at end of file; only the first length bytes are fed to the digest,
            // so a short final read does not hash stale buffer contents.
            while ((length = fis.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }
            fis.close();
            byte[] byteArrayForMd = md.digest();
            // Calculation to Hexa coded String
            StringBuilder strAppSignMd = new StringBuilder();
            for (byte arrayForMd : byteArrayForMd) {
                // Adding 0x100 forces a three-digit hex string whose leading 1 is dropped, so each
                // byte yields exactly two digits: 0x0a gives 266, "10a", then "0a".
                strAppSignMd.append(Integer.toString((arrayForMd & 0xff) + 0x100, 16).substring(1));
            }
            return strAppSignMd.toString();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the handler in its own task and SINGLE_TOP reuses it if
     * already on top; ActivityNotFoundException is a RuntimeException, so a URL no app can open is
     * only reported, and nothing is shown.
     */
    public static void openUrl(Activity activity, String url){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            FirebaseCrashlytics reporter = ExceptionUtils.getComponent(e, FirebaseCrashlytics.class);
            if (reporter != null) {
                reporter.core.log(ExceptionUtils.describe(e, "error : "));
            } else {
                CrashLog.warn("FirebaseCrashlytics component is not present.");
            }
        }
    }


    /**
     * Registering a null receiver returns the last sticky USB_STATE broadcast without subscribing,
     * so nothing needs unregistering. The result is true only when its "connected" extra and the
     * global adb_enabled setting are both set; with no broadcast or no extras the USB flag stays
     * false.
     */
    public static boolean isAdbUsbConnected(Context context) {

        // checking connection for USB Debugging (USB plug)
        Intent intent = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));

        boolean usbCharge = false;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            usbCharge = bundle != null && bundle.getBoolean("connected", false);
        }

        // checking if USB debugging is enabled
        boolean adbEnabled = Settings.Global.getInt(context.getContentResolver(), "adb_enabled", 0) != 0;

        // return only if USB connection and also USB Debugging are enabled
        return adbEnabled && usbCharge;

    }

    /*
     * Returns false when this app, or (if isAllowedLauncher is set) a home launcher, is the foreground process
     */
    public static boolean isOtherAppRunning(Context context, boolean isAllowedLauncher) {

        final IntentFilter filter = new IntentFilter();
        filter.setPriority(2);
        filter.addAction(Intent.ACTION_MAIN);

        List<String> list = new ArrayList<>();

        String packageName = null;
        try {
            // Collects every package that resolves a HOME intent, so a foreground launcher can be
            // matched when isAllowedLauncher is true.
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
            launcherIntent.addCategory(Intent.CATEGORY_HOME);
            launcherIntent.addCategory(Intent.CATEGORY_DEFAULT);

            List<ResolveInfo> infos;
            // API 33 and above need ResolveInfoFlags; older releases use the int overload with the
            // same flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                infos = context.getPackageManager().queryIntentActivities(launcherIntent, PackageManager.ResolveInfoFlags.of(PackageManager.GET_ACTIVITIES));
            } else {
                infos = context.getPackageManager().queryIntentActivities(launcherIntent, PackageManager.GET_ACTIVITIES);
            }

            for (ResolveInfo ri1 : infos) {
                packageName = ri1.activityInfo.packageName;
                list.add(packageName);
            }
        } catch (RuntimeException e) {
            // If the launcher query fails, list becomes null and launchers are never matched, but
            // only while Crashlytics is present; without it the method returns false at once, as
            // if this app were in front.
            FirebaseCrashlytics reporter = ExceptionUtils.getComponent(e, FirebaseCrashlytics.class);
            if (reporter != null) {
                reporter.core.log(ExceptionUtils.describe(e, "error : "));
                list = null;
            } else {
                CrashLog.warn("FirebaseCrashlytics component is not present.");
                return false;
            }
        }

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
        // A null process list is read as another app being in front.
        if(pids == null){
            return true;
        }

        // Only IMPORTANCE_FOREGROUND processes count. A name containing this package name, which
        // also covers its own sub-processes, returns false; otherwise, when launchers are allowed,
        // a name equal to a launcher package returns false. If no foreground process matches, true
        // is returned.
        for(ActivityManager.RunningAppProcessInfo info : pids) {
            if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                String process = info.processName;
                if (process.contains(context.getPackageName())) {
                    return false;
                }else {
                    if(!isAllowedLauncher || list == null){
                        continue;
                    }
                    for(String searchString: list){
                        if(process.equals(searchString)) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }


    /**
     * Runs the checks in order and returns true on the first positive one: test-keys in the build
     * tags, a Superuser.apk in /system/app, an su binary at a fixed path, and finally a which
     * lookup for su.
     */
    public static boolean isRooted() {

        String buildTags = Build.TAGS;
        // test-keys in Build.TAGS means the system image was signed with test keys rather than
        // release keys.
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while probing the file is logged and the checks continue, unless
            // Crashlytics is absent, in which case the method reports not rooted.
            FirebaseCrashlytics reporter = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
            if (reporter != null) {
                reporter.core.log("error : " + e);
            } else {
                CrashLog.warn("FirebaseCrashlytics component is not present.");
                return false;
            }
        }

        // Common install locations of su; the first existing path returns true, and a probe
        // failure is handled as for Superuser.apk above.
        final String[] paths = { "/sbin/su", "/system/bin/su", "/system/xbin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

        for (String path : paths) {

            try {
                if (new File(path).exists()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics reporter = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
                if (reporter != null) {
                    reporter.core.log("error : " + e);
                } else {
                    CrashLog.warn("FirebaseCrashlytics component is not present.");
                    return false;
                }
            }

        }


        Process process = null;
        try {

            // Reaching the return requires that starting the command and reading its output both
            // succeed; any exception on the way reports not rooted.
            process = Runtime.getRuntime().exec(new String[]{"/system /xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process != null ? process.getInputStream() : null));
            in.readLine();
            return true;


        } catch (Exception e) {
            return false;

        } finally {
            // The process is destroyed on every path, including the early return, so no child
            // process is left running.
            if (process != null) process.destroy();
        }
    }

    /**
     * Reads the same private file savePref writes; when the key is absent and defaultValue is
     * null, an empty string is returned instead, so the result is never null.
     */
    public static String getPref(Context context, String name, String defaultValue){
        SharedPreferences prefs = context.getSharedPreferences("com.soldelor.lmscp.preference", Context.MODE_PRIVATE);
        String cookie = prefs.getString(name, defaultValue);
        if(cookie == null){
            cookie = "";
        }
        return cookie;
    }

    /**
     * A missing or empty entry returns an empty string without decrypting.
     */
    public static String getEncryptedPref(Context context, String key ){
        try{
            Encrypt ky = new Encrypt();
            String appCardNumber = AppUtils.getPref(context, key, "");
            if(appCardNumber.length()==0){
                return "";
            }
            String decData = "";
            try{
                if(!TextUtils.isEmpty(appCardNumber)) {
                    // The stored string is decrypted by CryptoUtils with the key taken from the
                    // Encrypt instance, then passed through dSaveMix; any failure there is
                    // reported only as an empty string by the inner catch.
                    decData = ky.dSaveMix(CryptoUtils.decrypt(appCardNumber,ky.key()));
                }
            }catch (Exception ex){
                decData = "";
            }

            return decData;

        }catch (Exception e) {
            e.printStackTrace();

            // Only failures outside decryption, such as constructing Encrypt, reach this handler;
            // it returns an empty string, or null when Crashlytics is not registered.
            FirebaseCrashlytics reporter = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
            if (reporter != null) {
                reporter.core.log("error : " + e);
            } else {
                CrashLog.warn("FirebaseCrashlytics component is not present.");
                return null;
            }
            return "";
        }
    }

    /*
     * to clear( remove ) login related sharedPreferences
     * @Param context
     */
    public static void clearLoginData(Context context){

        // Turns auto login off and overwrites the login entries with empty strings, which
        // saveEncryptedPref stores unencrypted; entries are overwritten, not removed, so getPref
        // returns "" for them rather than its default. Return values are ignored and the widget
        // value is reset to "0".
        AppUtils.savePref(context, "AUTO_LOGIN_STATE", "N");
        AppUtils.saveEncryptedPref(context, "LOGIN_APP_ACCESSTOKEN_20230801_Aes256", "");
        AppUtils.saveEncryptedPref(context, "LOGIN_APP_REFRESHTOKEN_20230801_Aes256", "");
        AppUtils.saveEncryptedPref(context, "LOGIN_20190115_ACCESSTOKEN_Aes256", "");
        AppUtils.saveEncryptedPref(context, "LOGIN_20190115_REFRESHTOKEN_Aes256", "");
        AppUtils.saveEncryptedPref(context, "LOGIN_20190115_SSOTOKEN_Aes256", "");
        AppUtils.savePref(context, "LOGIN_20191219_IsOwnLg", "");
        AppUtils.saveEncryptedPref(context, "LOGIN_20230912_CNO_Aes256", "");
        AppUtils.saveEncryptedPref(context, "LOGIN_20230912_APPCARD_Aes256", "");
        AppUtils.savePref(context, "Widget_20240319_LPoint", "0");

    }

    /*
     * to get Launcher Activity name
     * return empty String or iCON name
     */
    public static String getLauncherActivityName(BaseActivity defaultActivity){
        // A stored AppIcon preference wins; otherwise the given activity's own component is looked
        // up, with MATCH_DISABLED_COMPONENTS letting the lookup succeed even when it is disabled.
        Context context = defaultActivity.getApplicationContext();
        String iconName = AppUtils.getPref(context, "AppIcon_202601200913", "");
        if(iconName.length() == 0) {
            try {
                ActivityInfo launcherActivityInfo;
                // API 33 and above need ComponentInfoFlags; both branches request the same flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    launcherActivityInfo = defaultActivity.getPackageManager().getActivityInfo(defaultActivity.getComponentName(), PackageManager.ComponentInfoFlags.of(PackageManager.GET_META_DATA | PackageManager.MATCH_DISABLED_COMPONENTS));
                } else {
                    launcherActivityInfo = defaultActivity.getPackageManager().getActivityInfo(defaultActivity.getComponentName(), PackageManager.GET_META_DATA | PackageManager.MATCH_DISABLED_COMPONENTS);
                }

                String launcherName = launcherActivityInfo.name;
                // An empty name or the main activity class maps to the fixed appIcon_e0 name, any
                // other name is returned as is, and a failed lookup gives an empty string.
                if((launcherName.length() == 0) || launcherName.equals("com.soldelor.lmscp.MainActivity")){
                    iconName = "com.soldelor.lmscp.appIcon_e0";
                }else{
                    iconName = launcherName;
                }

            } catch (Exception ex) {
                iconName = "";
            }
        }

        return iconName;
    }

    /*
     * Open the market details page for the given id
     * @parma Activity
     * @param String id to open
     */
    public static void openMarket(Activity activity, String url){
        // The id is appended to a market details URI as given; concat throws NullPointerException
        // on a null id, and that and ActivityNotFoundException are caught below as
        // RuntimeExceptions.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=".concat(url)));
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            FirebaseCrashlytics reporter = ExceptionUtils.getComponent(e, FirebaseCrashlytics.class);
            if (reporter != null) {
                reporter.core.log(ExceptionUtils.describe(e, "error : "));
            } else {
                CrashLog.warn("FirebaseCrashlytics component is not present.");
            }
        }
    }
    /*
     * Start the given intent, opening the market page for reference when no activity handles it
     * @Param: Activity
     * @Param: reference
     * @Param: Intent
     */
    public static void startActivitySafely(Activity activity, String reference, Intent intent){
        // ActivityNotFoundException must be caught before RuntimeException, its superclass, so a
        // missing handler opens the store page for reference; other runtime failures such as
        // SecurityException are only reported.
        try{
            activity.startActivity(intent);
        }catch (ActivityNotFoundException e){
            AppUtils.openMarket(activity, reference);
        } catch (RuntimeException e) {
            FirebaseCrashlytics reporter = ExceptionUtils.getComponent(e, FirebaseCrashlytics.class);
            if (reporter != null) {
                reporter.core.log(ExceptionUtils.describe(e, "error : "));
            } else {
                CrashLog.warn("FirebaseCrashlytics component is not present.");
            }
        }
    }

    /**
     * Requires API 33 or above, where PackageInfoFlags exists; no flags are set, and
     * NameNotFoundException reaches the caller.
     */
    public static PackageInfo getPackageInfoCompat(PackageManager manager, Context context) throws PackageManager.NameNotFoundException {
        return manager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L));
    }

    /**
     * The typed getParcelable overload also requires API 33; it returns null when the key is
     * missing or its value is not of cls.
     */
    public static Object getParcelableCompat(Bundle bundle, String key, Class cls) {
        return bundle.getParcelable(key, cls);
    }

    /**
     * getUniqueId exists only from API 33, so callers must check the release first.
     */
    public static String getNodeUniqueId(AccessibilityNodeInfo node) {
        return node.getUniqueId();
    }

    /**
     * isTextSelectable likewise exists only from API 33.
     */
    public static boolean isNodeTextSelectable(AccessibilityNodeInfo node) {
        return node.isTextSelectable();
    }


    /**
     * A null f stands for the app cache directory. Files and empty subdirectories are deleted
     * directly and non-empty ones by recursion, then f itself is deleted, so passing the cache
     * directory tries to remove it too. Delete results are ignored, and nothing happens when f
     * cannot be listed.
     */
    public static void deleteRecursively(Context context, File f) {
        try {
            if (f == null) {
                f = context.getCacheDir();
                if (f == null)
                    return;
            }
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                        continue;
                    }
                    File[] nestedFiles = file.listFiles();
                    // A null listing (unreadable or not a directory) or an empty one is deleted
                    // without recursing, which also ends the recursion.
                    if (nestedFiles == null || nestedFiles.length == 0) {
                        file.delete();
                        continue;
                    }
                    deleteRecursively(context, file);
                }
                f.delete();
            }
        } catch (RuntimeException e) {
            FirebaseCrashlytics reporter = ExceptionUtils.getComponent(e, FirebaseCrashlytics.class);
            if (reporter != null) {
                reporter.core.log(ExceptionUtils.describe(e, "error : "));
            } else {
                CrashLog.warn("FirebaseCrashlytics component is not present.");
            }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked and a no-op at run time, so the throwable
        // propagates unchanged; the RuntimeException return type lets callers write throw
        // sneakyThrow(th).
        throw (T) thrown;
    }

    /** Keeps the messaging token the app was last given. */
    public static void updatePushToken(Context context, String token) {
        // Stored without encryption through savePref; the commit result is discarded and a null
        // token removes the entry.
        savePref(context, "PUSH_TOKEN", token);
    }
}
