package unnamed;

/**
 * Told what the profile-install side of DialogHelper met: a compressed asset, or a result code.
 */
public interface ProfileDiagnostics {
    void onCompressedAsset();

    void onResultReceived(int code, Object data);
}
