package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypt.encrypt 의 역: Base64 를 풀고 같은 키와 IV 로 AES/CBC 복호화한다. 결과는 아직
 * eSaveMix 된 문자열이라 Encrypt.dSaveMix 로 마저 푼다.
 */
public final class CryptoUtils {
    public static String decrypt(String src, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes are the AES key, so they must be 16, 24 or 32 bytes long or init
        // throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(CipherConstants.IV));
        // Base64.DEFAULT accepts src with line breaks.
        return new String(cipher.doFinal(Base64.decode(src, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
