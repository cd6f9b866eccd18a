/*
 * Loads the penta_encrypt native library when the class initializes and declares one native key
 * getter.
 */
package com.soldelor.lmscp.accesstoken;

import com.soldelor.lmscp.etc.AppLog;

public class Apikey {

    static {
        try {
            System.loadLibrary("penta_encrypt");
        } catch (Exception e) {
            AppLog.e(e);
        }
    }

    public native String getSttKey();
}
