/*
 * Sets up process-wide configuration for the app. Public static fields hold a host and a set of
 * server paths, and onCreate rewrites them for the build mode in APP_MODE before any other startup
 * work. Other code reads these fields directly, so their values fit the mode only after
 * configureUrls has run. Startup then schedules the widget alarm and prepares push notifications
 * (a channel and a database table), and a runtime failure there is logged rather than stopping the
 * app.
 */
package com.soldelor.lmscp;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.push.PushHelper;
import com.soldelor.lmscp.widget.WidgetManager;

public class Entry extends Application {

    private enum AppMode {
        DEV,
        STA,
        REL
    }

    public static String TAG = "MartGO";

    /**
     * Fixed to REL here, so unless this line is edited the REL branch runs and BASE_URL ends up as
     * HOST_REL.
     */
    public static AppMode APP_MODE = AppMode.REL;

    /**
     * Only logged at startup; nothing shown branches on it.
     */
    public static boolean DEBUG_MODE = false;

    public static String BASE_URL = "https://www.shop.example";

    public static String SSO_LOGIN_JSP    =    "/door/sso/authMblUser.jsp";

    /**
     * Each scan path ends in an open str_cd= query parameter, so callers must append the code
     * value.
     */
    public static String SCAN_PAYMENT_URL = "/renewal/index.html#/scanwebview/smartpayment?str_cd=";
    public static String SCAN_WISHLIST_URL= "/renewal/index.html#/scanwebview/smartpaymentwishlist?str_cd=";
    public static String SCAN_STORE_URL = "/renewal/index.html#/scanwebview/martsearch?str_cd=";
    public static String SCAN_HELP_URL = "/renewal/index.html#/scanwebview/smartpaymenthelp";

    public static String BASE_URL_SSO  = "/sso/view/v2/index.ssp";
    public static String LOGIN_URL_SSO = "/sso/view/v2/login.ssp";   // 로그인
    public static String LOGIN_URL_SSO_2 = "/login.ssp";   // 로그인 테스트용
    public static String SIGNUP_URL_SSO = "/sso/view/v2/resister.ssp";

    public static String PERMISSION_URL = "/access_right_pop.html";
    public static String MAIN_URL = "/renewal/index.html";

    public static String MAIN_HTML = "index.html";
    public static String ERROR_URL = "/sso/view/error";
    public static String PEDOMETER_URL = "/renewal/index.html#/walkmain";
    public static String CPBOOKLIST_URL = "/renewal/index.html/v2/cpbooklist";
    public static String SPLASH_URL = "/home_splash.html";

    /**
     * Declared final, so configureUrls never rewrites it; TestActivity passes it with SSO_DOMAIN
     * to every SsoAppLibrary it builds.
     */
    public static final String SSO_CCOSITENO = "YOUR_SSO_SITE_NO";
    public static String SSO_DOMAIN = "https://auth.shop.example";
    /**
     * Copied into BASE_URL: DEV uses HOST_DEV, while STA and REL both use HOST_REL.
     */
    public static final String HOST_DEV = "http://dev.shop.example";
    public static final String HOST_REL = "https://www.shop.example";


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super.attachBaseContext and before onCreate, so classes from secondary
        // dex files can load on Android versions without native multidex.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that the log lines below and any later reader of the static fields see the
        // values for the current mode.
        configureUrls();
        Log.d("DEBUG_MODE", "Entry.DEBUG_MODE -----------------------------------> " + DEBUG_MODE);
        Log.d("DEBUG_MODE", "Entry.APP_MODE -----------------------------------> " + APP_MODE);

        // Only RuntimeException is caught, and only its message is logged; if reserveAlarm throws,
        // both push setup calls are skipped as well.
        try {
            WidgetManager.reserveAlarm(getApplicationContext());

            PushHelper.createNotificationChannel(getApplicationContext());
            PushHelper.createPushDBTable(getApplicationContext());
        } catch (RuntimeException e) {
            AppLog.d("error", e.getMessage());
        }
    }

    private void configureUrls() {

        switch (APP_MODE) {

            // DEV ends with return, so it never reaches the shared tail after the switch and must
            // set SSO_LOGIN_JSP, SSO_DOMAIN and SPLASH_URL itself.
            case DEV: {
                BASE_URL = HOST_DEV;
                SCAN_PAYMENT_URL = "/renewal/index.html#/scanwebview/smartpayment?str_cd=";
                SCAN_WISHLIST_URL="/renewal/index.html#/scanwebview/smartpaymentwishlist?str_cd=";
                SCAN_STORE_URL = "/renewal/index.html#/scanwebview/martsearch?str_cd=";
                SCAN_HELP_URL = "/renewal/index.html#/scanwebview/smartpaymenthelp";
                BASE_URL_SSO = "/sso/view/v2/index.ssp";
                LOGIN_URL_SSO = "/sso/view/v2/login.ssp";
                SIGNUP_URL_SSO = "/sso/view/v2/resister.ssp";

                PERMISSION_URL = "/access_right_pop.html";
                MAIN_URL = "/renewal/index.html";
                MAIN_HTML = "index.html";
                ERROR_URL = "/sso/view/error";
                PEDOMETER_URL = "/renewal/index.html#/walkmain";
                CPBOOKLIST_URL = "/renewal/index.html/v2/cpbooklist";
                SSO_LOGIN_JSP    =    "/door/sso/authMblUser.jsp";
                SSO_DOMAIN = "https://auth-test.shop.example:500";
                // Built from BASE_URL, which was set to HOST_DEV above, so this line must stay
                // after that assignment; the result is HOST_DEV followed by "/home_splash.html".
                SPLASH_URL = BASE_URL + "/home_splash.html";
                return;
            }

            // STA keeps HOST_REL as its host but swaps the renewal and v2 path segments for stage
            // ones; it uses break rather than return, so the tail sets its SSO and splash values.
            case STA: {
                BASE_URL = HOST_REL;
                SCAN_PAYMENT_URL = "/stage/index.html#/scanwebview/smartpayment?str_cd=";
                SCAN_WISHLIST_URL = "/stage/index.html#/scanwebview/smartpaymentwishlist?str_cd=";
                SCAN_STORE_URL = "/stage/index.html#/scanwebview/martsearch?str_cd=";
                SCAN_HELP_URL = "/stage/index.html#/scanwebview/smartpaymenthelp";
                BASE_URL_SSO = "/sso/view/stage/index.ssp";
                LOGIN_URL_SSO = "/sso/view/stage/login.ssp";
                SIGNUP_URL_SSO = "/sso/view/stage/resister.ssp";
                PERMISSION_URL = "/access_right_pop_stage.html";
                MAIN_URL = "/stage/index.html";
                // Unlike in DEV and REL, this value starts with a slash.
                MAIN_HTML = "/index.html";
                ERROR_URL = "/sso/view/error";
                PEDOMETER_URL = "/stage/index.html#/walkmain";
                CPBOOKLIST_URL = "/stage/index.html/v2/cpbooklist";
                break;
            }

            case REL: {
                BASE_URL = HOST_REL;
                SCAN_PAYMENT_URL = "/renewal/index.html#/scanwebview/smartpayment?str_cd=";
                SCAN_WISHLIST_URL="/renewal/index.html#/scanwebview/smartpaymentwishlist?str_cd=";
                SCAN_STORE_URL = "/renewal/index.html#/scanwebview/martsearch?str_cd=";
                SCAN_HELP_URL = "/renewal/index.html#/scanwebview/smartpaymenthelp";
                BASE_URL_SSO = "/sso/view/v2/index.ssp";
                LOGIN_URL_SSO = "/sso/view/v2/login.ssp";
                SIGNUP_URL_SSO = "/sso/view/v2/resister.ssp";

                PERMISSION_URL = "/access_right_pop.html";
                MAIN_URL = "/renewal/index.html";
                MAIN_HTML = "index.html";
                ERROR_URL = "/sso/view/error";
                PEDOMETER_URL = "/renewal/index.html#/walkmain";
                CPBOOKLIST_URL = "/renewal/index.html/v2/cpbooklist";
                break;
            }

            default:
                return;
        }

        // Reached only by STA and REL; both get the same SSO login page and SSO domain, and an
        // absolute splash URL instead of a path.
        SSO_LOGIN_JSP    =    "/door/sso/authMblUser.jsp";
        SSO_DOMAIN = "https://auth.shop.example";
        SPLASH_URL = "https://static.shop.example/app/resources/splash/home.html";
    }
}
