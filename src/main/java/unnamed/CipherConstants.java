package unnamed;

/**
 * AES/CBC 암복호화에 쓰는 초기화 벡터 (Encrypt.encrypt, CryptoUtils.decrypt).
 */
public final class CipherConstants {
    /**
     * 16 bytes, the AES block size that CBC requires. Encryption and decryption must use the same
     * array.
     */
    public static final byte[] IV = new byte[16];
}
