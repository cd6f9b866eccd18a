/*
 * Static getters and setters over one private preferences file shared by the widget and push code.
 * The access token, the auto-login flag and the FCM token go through AppUtils instead. Writes use
 * apply(), so they show at once in memory and reach disk asynchronously.
 */
package com.soldelor.lmscp.etc;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AppUtils;

/**
 * 위젯과 푸시가 쓰는 앱 설정값 (SharedPreferences "com.soldelor.lmscp.preference").
 */
public class WidgetPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.soldelor.lmscp.preference", Context.MODE_PRIVATE);
    }

    /** 로그인 access token (웹이 setKeyValue 로 암호화해 저장한 값), 없으면 "". */
    public static String getAccessToken(Context context) {
        return AppUtils.getEncryptedPref(context, "LOGIN_APP_ACCESSTOKEN_20230801_Aes256");
    }

    public static boolean getAutoLoginStateBool(Context context) {
        // True only when the stored value is exactly "Y"; a missing value defaults to "N" and
        // gives false.
        return "Y".equals(AppUtils.getPref(context, "AUTO_LOGIN_STATE", "N"));
    }

    /** 서버에서 받은 위젯 정보 (MWidget.SubData 의 JSON). */
    public static String getWidgetData(Context context) {
        // Returns "" when no widget data has been saved.
        return prefs(context).getString("WIDGET_DATA", "");
    }

    public static void putWidgetData(Context context, String json) {
        prefs(context).edit().putString("WIDGET_DATA", json).apply();
    }

    /** 0 마트정보, 1 바코드 표시. */
    public static int getWidgetMode(Context context) {
        return prefs(context).getInt("WIDGET_MODE", 0);
    }

    public static void putWidgetMode(Context context, int mode) {
        prefs(context).edit().putInt("WIDGET_MODE", mode).apply();
    }

    /**
     * Defaults to 0 when never set.
     */
    public static int gettWidgetBarcodeBtnState(Context context) {
        return prefs(context).getInt("WIDGET_BARCODE_BTN", 0);
    }

    public static void putWidgetBarcodeBtnState(Context context, int state) {
        prefs(context).edit().putInt("WIDGET_BARCODE_BTN", state).apply();
    }

    public static boolean getWidgetAnimation(Context context) {
        return prefs(context).getBoolean("WIDGET_ANIMATION", false);
    }

    public static void putWidgetAnimation(Context context, boolean animate) {
        prefs(context).edit().putBoolean("WIDGET_ANIMATION", animate).apply();
    }

    /** SSO 로그인(callLogin)이 준 access token, 저장된 적 없으면 null. */
    public static String getLoginAccessToken(Context context) {
        // Returns null rather than "" when nothing has been stored, unlike getWidgetData.
        return prefs(context).getString("LOGIN_ACCESS_TOKEN", null);
    }

    public static void putLoginAccessToken(Context context, String token) {
        prefs(context).edit().putString("LOGIN_ACCESS_TOKEN", token).apply();
    }

    /** 푸시 수신 설정 "true"/"false": FcmService 가 읽는 "PUSH_ENABLE" (Y/N), 설정한 적 없으면 켜져 있다. */
    public static String getPushEnable(Context context) {
        // "N" or any other stored value gives "false"; a missing value defaults to "Y" and gives
        // "true".
        return "Y".equals(prefs(context).getString("PUSH_ENABLE", "Y")) ? "true" : "false";
    }

    public static void putFcmToken(Context context, String token) {
        // Delegates to AppUtils and writes nothing to this class's file here.
        AppUtils.updatePushToken(context, token);
    }

    /** 권한 안내 화면의 응답: 0 허용, 1 거부, 2 다시 묻지 않음으로 거부. */
    public static void putLocationPermission(Context context, int state) {
        prefs(context).edit().putInt("PERMISSION_LOCATION", state).apply();
    }

    /**
     * Uses the same 0/1/2 response codes as the location permission, each permission under its own
     * key.
     */
    public static void putCameraPermission(Context context, int state) {
        prefs(context).edit().putInt("PERMISSION_CAMERA", state).apply();
    }

    public static void putMikePermission(Context context, int state) {
        prefs(context).edit().putInt("PERMISSION_MIKE", state).apply();
    }

    public static void putExternalStoragePermission(Context context, int state) {
        prefs(context).edit().putInt("PERMISSION_EXTERNAL_STORAGE", state).apply();
    }

    public static void putPhoneCallPermission(Context context, int state) {
        prefs(context).edit().putInt("PERMISSION_PHONE_CALL", state).apply();
    }
}
