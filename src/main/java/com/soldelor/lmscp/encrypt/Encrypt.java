/*
 * Encrypts a string for storage. Native code mixes a 15-digit timestamp into the input and
 * supplies the key. The mixed text is then AES/CBC/PKCS5-encrypted with the IV from
 * CipherConstants and Base64-encoded. The static block loads the native library that the native
 * methods rely on.
 */
package com.soldelor.lmscp.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.CipherConstants;

public class Encrypt {

    // 키 값
    public native String key();

    // 데이터 암호화
    public native String eSaveMix(String src, String saveData);

    // 데이터 복호화
    public native String dSaveMix(String src);

    static {
        try {
            System.loadLibrary("penta_encrypt");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 데이터 암호화
     *
     * @param src
     *            암호화할 데이터
     * @return 암호화된 데이터
     */
    public final String encrypt(String src) {
        try {
            if (!TextUtils.isEmpty(src)) {

                // Current epoch milliseconds, zero-padded to 15 digits; for example, 123 becomes
                // 000000000000123.
                String saveData = String.format(Locale.US, "%015d", System.currentTimeMillis());

                src = eSaveMix(src, saveData);

                byte[] inputBytes = src.getBytes(StandardCharsets.UTF_8);

                IvParameterSpec ivSpec = new IvParameterSpec(CipherConstants.IV);
                // The key's UTF-8 bytes must be 16, 24 or 32 long for AES, or init throws.
                SecretKeySpec skeySpec = new SecretKeySpec(key().getBytes(StandardCharsets.UTF_8), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

                byte[] encrypted = cipher.doFinal(inputBytes);

                // Base64.DEFAULT breaks long output into lines and ends it with a newline.
                return Base64.encodeToString(encrypted, Base64.DEFAULT);
            }
        } catch (Exception e) {
            // Any exception while mixing, setting up the key or encrypting yields an empty string,
            // the same result as for null or empty input.
            return "";
        }
        return "";
    }

}
