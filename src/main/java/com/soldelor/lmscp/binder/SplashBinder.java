/*
 * WebView bridge for the splash screen that adds nothing beyond the Binder base constructor.
 */
package com.soldelor.lmscp.binder;

import android.webkit.WebView;

import unnamed.BaseWebActivity;

/**
 * 스플래시 webView Bridge 처리
 */
public class SplashBinder extends Binder {
    public SplashBinder(BaseWebActivity activity, WebView webView) {
        super(activity, webView);
    }
}
