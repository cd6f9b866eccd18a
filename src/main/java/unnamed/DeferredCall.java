package unnamed;

import java.io.Serializable;

/**
 * Hands a profile-install result (kind 2) to DialogHelper's diagnostics on its executor.
 */
public final class DeferredCall implements Runnable {
    public final int code;
    public final int kind;
    public final DialogHelper helper;
    public final Serializable data;

    public DeferredCall(int code, int kind, DialogHelper helper, Serializable data) {
        this.code = code;
        this.kind = kind;
        this.helper = helper;
        this.data = data;
    }

    @Override
    public void run() {
        ((ProfileDiagnostics) helper.dialog).onResultReceived(code, data);
    }
}
