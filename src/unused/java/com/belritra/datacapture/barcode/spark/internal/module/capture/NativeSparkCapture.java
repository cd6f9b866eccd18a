/*
 * Defines the Spark Capture API as an abstract class whose only shown implementation, the private
 * CppProxy, holds a long handle to a native object and forwards each call to a matching private
 * native method. The handle is passed as the first argument of every forwarded call. The static
 * create factory hands its arguments to the proxy's native create, which builds and returns the
 * object. The native object is released at most once, by an explicit _djinni_private_destroy call
 * or during finalization, guarded by an atomic flag.
 */
package com.belritra.datacapture.barcode.spark.internal.module.capture;

import com.belritra.datacapture.core.internal.sdk.capture.NativeDataCaptureContext;
import com.belritra.datacapture.core.internal.sdk.capture.NativeDataCaptureMode;
import com.belritra.datacapture.core.internal.sdk.capture.NativeFeedback;
import com.belritra.datacapture.core.internal.sdk.common.async.NativeWrappedFuture;
import com.belritra.datacapture.internal.sdk.annotations.DjinniGenerated;

import java.util.concurrent.atomic.AtomicBoolean;

@DjinniGenerated()
public abstract class NativeSparkCapture {
    public abstract void addListenerAsync(NativeSparkCaptureListener listener);

    public abstract NativeWrappedFuture applySettingsWrapped(NativeSparkCaptureSettings settings);

    public abstract NativeDataCaptureMode asDataCaptureMode();

    public abstract NativeDataCaptureContext getContext();

    public abstract NativeSparkCaptureSession getSession();

    public abstract NativeSparkCaptureLicenseInfo getSparkCaptureLicenseInfo();

    public abstract NativeFeedback getSuccessFeedback();

    public abstract boolean isEnabled();

    public abstract void removeListenerAsync(NativeSparkCaptureListener listener);

    public abstract void setEnabled(boolean isEnabled);

    public abstract void setSuccessFeedback(NativeFeedback successFeedback);

    /**
     * Factory function for creating a Spark Capture object.
     *
     * @param context 
     *   The data capture context.
     * @param settings 
     *   The settings to configure the Spark Capture.
     * @return 
     *   A new Spark Capture object backed by native code.
     */
    public static NativeSparkCapture create(NativeDataCaptureContext context, NativeSparkCaptureSettings settings) {
        // Returns whatever the native factory builds from the context and settings; no Java-side
        // check is made here.
        return CppProxy.create(context, settings);
    }

    @DjinniGenerated()
    private static final class CppProxy extends NativeSparkCapture
    {
        /**
         * Handle to the native object, guaranteed nonzero by the constructor check and passed
         * unchanged to every native_ call.
         */
        private final long nativeRef;
        /**
         * Records whether nativeDestroy has already been requested for this handle, so that later
         * destroy attempts skip it.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting a zero handle means no proxy can exist that points at no native object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public static native NativeSparkCapture create(NativeDataCaptureContext context, NativeSparkCaptureSettings settings);

        @Override
        public void addListenerAsync(NativeSparkCaptureListener listener)
        {
            // The listener goes straight to native code; the call returns nothing, so the caller
            // gets no completion signal here.
            native_addListenerAsync(this.nativeRef, listener);
        }
        private native void native_addListenerAsync(long _nativeRef, NativeSparkCaptureListener listener);

        @Override
        public NativeWrappedFuture applySettingsWrapped(NativeSparkCaptureSettings settings)
        {
            // Unlike the other setters, applying settings returns a future object instead of void.
            return native_applySettingsWrapped(this.nativeRef, settings);
        }
        private native NativeWrappedFuture native_applySettingsWrapped(long _nativeRef, NativeSparkCaptureSettings settings);

        @Override
        public NativeDataCaptureMode asDataCaptureMode()
        {
            return native_asDataCaptureMode(this.nativeRef);
        }
        private native NativeDataCaptureMode native_asDataCaptureMode(long _nativeRef);

        @Override
        protected void finalize() throws java.lang.Throwable
        {
            // Frees the native object when the proxy is collected even if it was never destroyed
            // explicitly; if it was, the flag makes this call do nothing.
            this._djinni_private_destroy();
            super.finalize();
        }

        public void _djinni_private_destroy()
        {
            // getAndSet returns the previous value. The first caller sees false and calls
            // nativeDestroy, and every later or concurrent caller sees true and skips. For
            // example, an explicit destroy followed by finalize frees the handle once.
            if (!destroyed.getAndSet(true)) nativeDestroy(nativeRef);
        }
        private native void nativeDestroy(long nativeRef);
        @Override
        public NativeDataCaptureContext getContext()
        {
            return native_getContext(this.nativeRef);
        }
        private native NativeDataCaptureContext native_getContext(long _nativeRef);

        @Override
        public NativeSparkCaptureSession getSession()
        {
            return native_getSession(this.nativeRef);
        }
        private native NativeSparkCaptureSession native_getSession(long _nativeRef);

        @Override
        public NativeSparkCaptureLicenseInfo getSparkCaptureLicenseInfo()
        {
            return native_getSparkCaptureLicenseInfo(this.nativeRef);
        }
        private native NativeSparkCaptureLicenseInfo native_getSparkCaptureLicenseInfo(long _nativeRef);

        @Override
        public NativeFeedback getSuccessFeedback()
        {
            return native_getSuccessFeedback(this.nativeRef);
        }
        private native NativeFeedback native_getSuccessFeedback(long _nativeRef);

        @Override
        public boolean isEnabled()
        {
            // There is no Java-side field, so each call asks the native object for its current
            // state.
            return native_isEnabled(this.nativeRef);
        }
        private native boolean native_isEnabled(long _nativeRef);

        @Override
        public void removeListenerAsync(NativeSparkCaptureListener listener)
        {
            native_removeListenerAsync(this.nativeRef, listener);
        }
        private native void native_removeListenerAsync(long _nativeRef, NativeSparkCaptureListener listener);

        @Override
        public void setEnabled(boolean isEnabled)
        {
            // The enabled flag is stored only on the native side, so isEnabled reflects this
            // change through the same handle.
            native_setEnabled(this.nativeRef, isEnabled);
        }
        private native void native_setEnabled(long _nativeRef, boolean isEnabled);

        @Override
        public void setSuccessFeedback(NativeFeedback successFeedback)
        {
            // The feedback object is passed through as given, and getSuccessFeedback reads it back
            // from native code.
            native_setSuccessFeedback(this.nativeRef, successFeedback);
        }
        private native void native_setSuccessFeedback(long _nativeRef, NativeFeedback successFeedback);
    }
}
