package com.lott.ims;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the com.lott.ims sign-in (SSO / easy-login) library, which can't be had here: no real
 * sign-in. Every call answers as a service that refuses: a response map with a failure code and no token.
 */
public class SsoAppLibrary {

    public SsoAppLibrary(Context context, String domain, String siteNo, String scheme, String lang) {
    }

    public SsoAppLibrary(Context context, String domain, String siteNo, String token, String scheme, String lang) {
    }

    public Map<String, Object> callLogin(String path, Map<String, Object> params, String eChnnlCd) {
        return refused();
    }

    public Map<String, Object> isEasyLoginRegistered(String eChnnlCd) {
        return refused();
    }

    public void callEasyLoginManagement(String path, String order, CallBack callBack) {
        callBack.sSoCallBack(refused());
    }

    public void callEasyLogin(String path, String eChnnlCd, CallBack callBack, String sSvrId, String sSvrTypNm) {
        callBack.sSoCallBack(refused());
    }

    private static Map<String, Object> refused() {
        Map<String, Object> res = new HashMap<>();
        res.put("rspC", "9999");
        return res;
    }
}
