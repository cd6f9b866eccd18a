/*
 * Holds the setup for writing a profile: the constructor stores the executor, diagnostics sink,
 * APK name and profile file in generically named fields and picks the profile version bytes for
 * the running SDK. openAssetStream opens an asset through its file descriptor and tells the
 * diagnostics sink when the asset is stored compressed. runOnExecutor hands a DeferredCall with a
 * code and payload to the stored executor, so both helpers depend on the constructor having filled
 * host and dialog.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

/**
 * Library code merged into DialogHelper (androidx profile installer: profile writer state, asset
 * reads, deferred diagnostics) that nothing in the app calls; moved aside from DialogHelper because
 * its library types are missing.
 */
public abstract class DialogHelperLibraryParts {
    /**
     * Holds the Executor passed in; runOnExecutor casts it back.
     */
    public final Object host;
    /**
     * Holds the ProfileDiagnostics; openAssetStream casts it back.
     */
    public Object dialog;
    public String message;
    /**
     * The version byte array chosen in the constructor, or null below API 24.
     */
    public Serializable confirmText;
    /**
     * Holds the profile File.
     */
    public Object confirmAction;

    public DialogHelperLibraryParts(AssetManager assetManager, Executor executor, ProfileDiagnostics diagnostics, String apkName, File profileFile) {
        this.host = executor;
        this.dialog = diagnostics;
        this.message = apkName;
        this.confirmAction = profileFile;
        int sdkInt = Build.VERSION.SDK_INT;
        byte[] profileVersion = null;
        // Pick the profile format version matching the running platform
        if (sdkInt >= 24) {
            if (sdkInt >= 31) {
                profileVersion = ProfileVersions.FOR_SDK_31;
            } else if (sdkInt != 24 && sdkInt != 25) {
                switch (sdkInt) {
                    case 28:
                    case 29:
                    case 30:
                        profileVersion = ProfileVersions.FOR_SDK_28;
                        break;
                    case 27:
                        profileVersion = ProfileVersions.FOR_SDK_27;
                        break;
                    case 26:
                        profileVersion = ProfileVersions.FOR_SDK_26;
                        break;
                }
            } else {
                profileVersion = ProfileVersions.FOR_SDK_24;
            }
        }
        this.confirmText = profileVersion;
    }

    public FileInputStream openAssetStream(AssetManager assetManager, String assetName) throws IOException {
        try {
            // openFd works only for assets stored uncompressed in the APK; for compressed ones it
            // throws FileNotFoundException with a message that mentions compression.
            return assetManager.openFd(assetName).createInputStream();
        } catch (FileNotFoundException e) {
            String errorMessage = e.getMessage();
            // The caller gets null either way, but only the compressed case is reported to
            // diagnostics.
            if (errorMessage == null || !errorMessage.contains("compressed")) {
                return null;
            }
            ((ProfileDiagnostics) this.dialog).onCompressedAsset();
            return null;
        }
    }

    /**
     * Queues a DeferredCall built from code, the fixed 2, this object and the payload on the
     * stored executor; the call may run after this method returns, depending on the executor.
     */
    public void runOnExecutor(int code, Serializable serializable) {
        ((Executor) this.host).execute(new DeferredCall(code, 2, this, serializable));
    }

}
