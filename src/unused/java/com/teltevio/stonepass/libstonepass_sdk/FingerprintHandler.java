/*
 * Adapts the platform fingerprint callbacks into one listener that receives an SDK integer code
 * plus a JSON description, or the raw result on success. initialize must run first, because
 * startAuthentication reads the stored context and every callback calls the stored listener. A
 * lockout records the current time in memory and in PreferenceStore under "fingerprint_attempt",
 * and a later success clears both. cancelAuthentication only affects the signal created by the
 * most recent start.
 */
package com.teltevio.stonepass.libstonepass_sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.teltevio.stonepass.libstonepass_sdk.utils.PreferenceStore;

import org.json.JSONObject;

import androidx.core.content.ContextCompat;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    /**
     * Milliseconds of the last lockout, or 0 after a success; its persisted copy is what outlives
     * this object.
     */
    private long lastAttemptTime = 0;
    private CancellationSignal cancellationSignal;
    private FingerprintHandlerListener listener;
    private Context context;
    private static final String TAG = FingerprintHandler.class.getSimpleName();

    interface FingerprintHandlerListener {
        void authenticationFailed(int code, String desc);
        void authenticationSucceeded(FingerprintManager.AuthenticationResult result);
    }

    public void cancelAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    public void startAuthentication(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject object) {
        // A fresh signal is made before the permission check, so cancelling after a denied start
        // only cancels an unused signal.
        cancellationSignal = new CancellationSignal();
        // Without the permission the method returns silently and the listener is never called.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        fingerprintManager.authenticate(object, cancellationSignal, 0, this, null);
    }

    /**
     * Must precede startAuthentication, or checkSelfPermission receives a null context.
     */
    public void initialize(FingerprintHandlerListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onAuthenticationError(int code, CharSequence errString) {
        String stringDesc;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("DESCRIPTION", errString);
            // Map platform error codes to SDK error codes.
            switch (code) {
                case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                    code = 5;
                    break;
                case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                    code = 8;
                    break;
                case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                    code = 9;
                    break;
                case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                case FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED:
                    // Both cancel kinds report code 3, so CANCEL_CAUSE carries the difference: 1
                    // for a system cancel, 2 for a user cancel.
                    if (code == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        jsonObject.put("CANCEL_CAUSE", 1);
                    } else if (code == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                        jsonObject.put("CANCEL_CAUSE", 2);
                    }
                    code = 3;
                    break;
                case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                    // The timestamp is stored as a decimal string of System.currentTimeMillis().
                    lastAttemptTime = System.currentTimeMillis();
                    code = 10;
                    PreferenceStore.write(context, "fingerprint_attempt", String.valueOf(lastAttemptTime));
                    break;
            }
            stringDesc = jsonObject.toString();
        } catch (Exception e) {
            // Falls back to building the JSON by string concatenation when JSONObject fails,
            // keeping only the description.
            stringDesc = "{\"DESCRIPTION\":\"" + errString + "\"}";
        }

        listener.authenticationFailed(code, stringDesc);
    }

    @Override
    public void onAuthenticationFailed() {
        // A fingerprint that was read but not matched is reported as code 11 through the same
        // failure path as errors.
        listener.authenticationFailed(11,
                "{\"DESCRIPTION\":\"Authentication failed.\"}");
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        String stringDesc = "{\"DESCRIPTION\":\"" + helpString + "\"}";
        // Every help message goes to authenticationFailed; only these two ids are remapped, to 2
        // and 4, and any other id passes through as is.
        if (helpMsgId == FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY) {
            helpMsgId = 2;
        } else if (helpMsgId == FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST) {
            helpMsgId = 4;
        }
        listener.authenticationFailed(helpMsgId, stringDesc);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // A success clears the lockout record both here and in the preference store before
        // notifying the listener.
        lastAttemptTime = 0;
        PreferenceStore.remove(context, "fingerprint_attempt");
        listener.authenticationSucceeded(result);
    }
}
