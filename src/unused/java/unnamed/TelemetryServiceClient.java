/*
 * Binder-based client for a telemetry service. It gives the base client its service descriptor,
 * start action, minimum APK version, feature list and an extras bundle, and turns the bound
 * IBinder into a TelemetryServiceProxy.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class TelemetryServiceClient extends ServiceClientBase {
    public final ClientSettings clientSettings;

    public TelemetryServiceClient(Context context, Looper looper, KeyTemplate templateKey, ClientSettings clientSettings, ConnectionListener connectionListener, ConnectionListener connectionListener2) {
        super(context, looper, 270, templateKey, connectionListener, connectionListener2);
        this.clientSettings = clientSettings;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final IInterface asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A same-process implementation that is already a TelemetryServiceProxy is returned as is;
        // anything else, including a foreign local interface, gets wrapped in a new proxy over the
        // binder.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (queryLocalInterface instanceof TelemetryServiceProxy) {
            return (TelemetryServiceProxy) queryLocalInterface;
        }
        return new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 0);
    }

    @Override
    public final Feature[] getApiFeatures() {
        return FeatureCatalog.features;
    }

    @Override
    public final Bundle getExtras() {
        ClientSettings settings = this.clientSettings;
        // Throws NullPointerException here if no settings were given.
        settings.getClass();
        Bundle bundle = new Bundle();
        String apiName = settings.apiName;
        // With no api name, the bundle comes back empty rather than holding a null entry.
        if (apiName != null) {
            bundle.putString("api", apiName);
        }
        return bundle;
    }

    @Override
    public final String getServiceDescriptor() {
        // Kept identical to the descriptor string used in asInterface.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean supportsTelemetry() {
        return true;
    }
}
