package com.lott.ims;

import java.util.Map;

/** Stand-in for the com.lott.ims sign-in library's answer callback (the SSO service can't be had here). */
public interface CallBack {
    void sSoCallBack(Map<String, Object> res);
}
