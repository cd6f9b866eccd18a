package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * The host name check of ApiTask's HTTPS requests (mode tells which request): the platform's own.
 */
public final class ApiHostnameVerifier implements HostnameVerifier {
    public final ApiTask task;
    public final int mode;

    public ApiHostnameVerifier(ApiTask task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Defers entirely to the platform's default verifier. task and mode are kept but play no
        // part in the check.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
