/*
 * Maps an int kind to a value produced on demand: the runtime, a fixed result, true, shared
 * defaults, or a new slot state. Kind 3 first runs a root check. The check depends on the SDK
 * level. From 30 up, it looks for known files and then asks which whether su is on the path. Below
 * 30, it tries to run su and scans files only if that throws. A non-empty message is recorded
 * under the ROOT tag, and kinds outside 0 to 5 throw IllegalStateException.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.soldelor.lmscp.subact.StaffScanActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class LazyProvider implements ValueFactory {
    public final int kind;

    public LazyProvider(int kind, Object ignored) {
        this(kind);
    }

    public LazyProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Runtime.getRuntime();
            case 1: {
                int scanState = StaffScanActivity.scanState;
                return NoResult.INSTANCE;
            }
            case 2:
                return Boolean.TRUE;
            case 3: {
                // Root detection: suspicious files, a reachable "su" binary.
                String message = "Runtime su";
                if (Build.VERSION.SDK_INT >= 30) {
                    String[] suspiciousPaths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
                            "/system/xbin/su", "/system/usr/we-need-root/", "/data/local/xbin/su",
                            "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                            "/data/local/su", "/su/bin/su", "/su/bin", "/system/xbin/daemonsu"};
                    // Wraps kind 0 of this class, whose invoke returns Runtime.getRuntime().
                    LazyValue runtime = new LazyValue(new LazyProvider(0));
                    String found = "";
                    // 13 is the array length; the first path that exists is reported and ends the
                    // scan, and a path that throws RuntimeException is skipped.
                    for (int i = 0; i < 13; i++) {
                        String path = suspiciousPaths[i];
                        try {
                            if (new File(path).exists()) {
                                found = "Suspicious file exists: " + path;
                                break;
                            }
                        } catch (RuntimeException e) {
                            // Paths that cannot be checked are skipped.
                        }
                    }
                    if (!TextUtils.isEmpty(found)) {
                        message = found;
                    } else {
                        String[] whichCommand = {"/system/xbin/which", "su"};
                        Process process = null;
                        boolean whichFound;
                        try {
                            // which runs with su as its argument; any output line at all counts as
                            // su being found, whatever it says.
                            process = ((Runtime) runtime.getValue()).exec(whichCommand);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(),
                                    Charset.forName("UTF-8")));
                            try {
                                whichFound = reader.readLine() != null;
                            } catch (Throwable t) {
                                CloseUtils.closeFinally(reader, t);
                                throw t;
                            }
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics reporter = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
                            if (reporter == null) {
                                throw new NullPointerException("FirebaseCrashlytics component is not present.");
                            }
                            reporter.core.log("error : " + e);
                            whichFound = false;
                        } finally {
                            // The child process is destroyed on every path out of the try, the
                            // failure path included.
                            if (process != null) {
                                process.destroy();
                            }
                        }
                        if (!whichFound) {
                            message = "";
                        }
                    }
                } else {
                    String[] suspiciousPaths = {"/system/bin/su", "/system/xbin/su", "/system/app/SuperUser.apk",
                            "/data/data/com.noshufou.android.su", "/system/xbin/who",
                            "/system/xbin/whoami", "/system/bin/.user/.su",
                            "/dev/com.noshufou.android.su", "/data/data/eu.chainfire.supersu",
                            "/data/data/com.noshufou.android.su",
                            "/data/data/com.jrummy.root.browserfree", "/system/app/Superuser.apk/",
                            "/data/app/com.tegrak.lagfix.apk", "/data/app/eu.chainfire.supersu.apk",
                            "/data/app/com.noshufou.android.su.apk",
                            "/data/app/com.jrummy.root.browserfree.apk"};
                    try {
                        // If this exec succeeds, the file scan is skipped and message keeps its
                        // starting text; only an exception here leads to the scan.
                        Runtime.getRuntime().exec("su");
                    } catch (Exception e) {
                        File[] files = new File[16];
                        // Sixteen File objects, one per listed path.
                        for (int i = 0; i < 16; i++) {
                            files[i] = new File(suspiciousPaths[i]);
                        }
                        message = "";
                        for (int i = 0; i < 16; i++) {
                            File file = files[i];
                            // Only an existing regular file matches, so entries that exist as
                            // directories never produce a report.
                            if (file != null && file.exists() && file.isFile()) {
                                message = "Suspicious file exists: " + file.getPath();
                                break;
                            }
                        }
                    }
                }
                // An empty message means nothing was found, so nothing is recorded.
                if (message.length() > 0) {
                    AppLog.DEFAULT.record("ROOT", message);
                }
                return NoResult.INSTANCE;
            }
            case 4:
                return SharedDefaults.DEFAULT;
            case 5:
                return new SlotState(0);
            default:
                throw new IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for `getForegroundInfo()`");
        }
    }
}
