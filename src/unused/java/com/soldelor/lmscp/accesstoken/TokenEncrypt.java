/*
 * Builds a token from a client id and a timestamp by passing the native encrypt output and the
 * native c() output to AesCrypto.AES_Encode. Both natives come from penta_encrypt, which is loaded
 * at class initialization. An exception thrown while encoding makes encodeToken return an empty
 * string.
 */
package com.soldelor.lmscp.accesstoken;

import com.soldelor.lmscp.etc.AppLog;

/**
 * 암호화 하기 위해 처리
 */
public class TokenEncrypt {

    static {
        try {
            System.loadLibrary("penta_encrypt");
        } catch (Exception e) {
            AppLog.e(e);
        }
    }

    public native String c();

    public native String encrypt(String clientId, String timeStamp);

    public String encodeToken(String client_id, String time_stamp){
        String encodedToken="";
        try{
            // 네이티브 암호화 결과를 네이티브 키로 AES 인코딩
            encodedToken =  AesCrypto.AES_Encode(encrypt(client_id , time_stamp), c());
        }catch (Exception e){
            AppLog.e(e);
        }
        return encodedToken;
    }
}
