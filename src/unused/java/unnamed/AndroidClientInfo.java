/*
 * Client info whose kind is always ANDROID_FIREBASE, so two instances are equal exactly when their
 * androidInfo values are equal. The hash and string forms combine that fixed kind with
 * androidInfo.
 */
package unnamed;

public final class AndroidClientInfo extends ClientInfoBase {
    public final AndroidDetails androidInfo;

    public AndroidClientInfo(AndroidDetails androidInfo) {
        this.androidInfo = androidInfo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof AndroidClientInfo) {
                AndroidClientInfo androidClientInfo = (AndroidClientInfo) obj;
                ClientKind clientKind = ClientKind.ANDROID_FIREBASE;
                // androidInfo must be non-null here and in hashCode, because both call its methods
                // directly.
                return clientKind.equals(clientKind) && this.androidInfo.equals(androidClientInfo.androidInfo);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return ((ClientKind.ANDROID_FIREBASE.hashCode() ^ 1000003) * 1000003) ^ this.androidInfo.hashCode();
    }

    @Override
    public final String toString() {
        return "ClientInfo{clientType=" + ClientKind.ANDROID_FIREBASE + ", androidClientInfo=" + this.androidInfo + "}";
    }
}
