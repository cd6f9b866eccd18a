/*
 * Handles page, error and navigation callbacks for two web views that share this class, choosing
 * behaviour by mode: 0 for the main view and any other value for the splash view. HTTP errors in
 * both modes, and load errors in the main view, are reported to Firebase Crashlytics. A failed
 * load of the main entry URL brings the splash back and blanks the view, while a failed
 * splash-page load marks the splash ready and hides it. In the main view, URLs ending in rturUrl
 * markers are intercepted to move through the back history instead of being loaded.
 */
package unnamed;

import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.soldelor.lmscp.MainActivity;
import com.soldelor.lmscp.R;

import com.soldelor.lmscp.Entry;

import kotlin.text.StringsKt;

public final class  MainWebViewClient extends WebClientBase {

    /**
     * Read at the start of every callback to pick a branch; being final, one instance serves one
     * view for its whole life.
     */
    public final int mode;
    /**
     * Also passed to the base constructor; used here to reach the splash view, canShowSplash,
     * hideSplash and the splashVisible and webSplashReady flags.
     */
    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity, int mode) {
        super(activity);
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public final void onPageFinished(WebView view, String url){
        // Both branches pass straight to the base class, so page-finish handling is identical for
        // either mode.
        switch (mode){//0은 메인웹뷰 1은 스플래시 웹뷰
            case 0:
                super.onPageFinished(view, url);
                break;
            default:
                super.onPageFinished(view, url);
                break;
        }
    }
    @Override
    public final void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {

        String errorDest = "";
        String currentUrl = "";
        switch (mode){//0은 메인웹뷰 1은 스플래시 웹뷰

            case 0:
                // Dereferencing error makes a null argument throw NullPointerException before
                // anything is logged.
                error.getClass();

                // With no request this becomes the string "null" rather than a null reference.
                errorDest = String.valueOf(request != null ? request.getUrl() : null);
                String host = "";

                // Host and current URL default to empty strings so the log line below never prints
                // null for them.
                if(request != null && request.getUrl() != null && request.getUrl().getHost() != null){
                    host = request.getUrl().getHost();
                }

                if(view != null && view.getUrl() != null){
                    currentUrl = view.getUrl();
                }

                logger.log("Main->"+currentUrl+"->"+host);

                // thrown and caught at once so that it is recorded by the crash reporter
                try {
                    throw new RuntimeException("Main Webview Exception :" + errorDest);
                } catch (RuntimeException ex) {
                    // The recovery steps below run only when the crash reporter is found, since
                    // they sit inside this branch.
                    FirebaseCrashlytics crashReporter = ExceptionUtils.getComponent(ex, FirebaseCrashlytics.class);
                    if (crashReporter != null) {
                        String log = ExceptionUtils.describe(ex, "error : ");
                        crashReporter.core.log(log);
                        // Only a failure of the exact main entry URL triggers recovery; errors for
                        // any other URL are only logged.
                        if(errorDest.equals(Entry.BASE_URL + Entry.MAIN_URL)){
                            View splash = activity.findViewById(R.id.splash);
                            // splashVisible is set only when the splash is actually made visible,
                            // keeping the flag in step with the view.
                            if(activity.canShowSplash()){
                                splash.setVisibility(View.VISIBLE);
                                activity.splashVisible = true;
                            }
                            if(view != null){
                                // The view is blanked whether or not the splash could be shown.
                                view.loadUrl("about:blank");
                            }
                        }
                    } else {
                        CrashLog.warn("FirebaseCrashlytics component is not present.");
                    }
                }
                break;

            default :
                error.getClass();

                errorDest = String.valueOf(request != null ? request.getUrl() : null);
                // host was declared under case 0, but the switch has a single scope, so here it is
                // only reassigned.
                host = "";

                if(request != null && request.getUrl() != null && request.getUrl().getHost() != null){
                    host = request.getUrl().getHost();
                }

                if(view != null && view.getUrl() != null){
                    currentUrl = view.getUrl();
                }

                logger.log("Splash->"+currentUrl+"->"+host);

                // A splash-page failure is treated as the splash being finished: the ready flag is
                // set first, then the view is hidden and hideSplash(true) is called.
                if(errorDest.equals(Entry.SPLASH_URL)){
                    activity.webSplashReady = true;

                    if(view != null){
                        view.setVisibility(View.INVISIBLE);
                    }
                    activity.hideSplash(true);
                }

                break;
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

        switch (mode){//0은 메인웹뷰 1은 스플래시 웹뷰
            case 0:
                // A null errorResponse throws here; the status code is the only detail recorded,
                // and no navigation or splash change follows.
                errorResponse.getClass();
                // thrown and caught at once so that it is recorded by the crash reporter
                try {
                    throw new RuntimeException("Main Webview onReceivedHttpError : " + errorResponse.getStatusCode());
                } catch (RuntimeException ex) {
                    FirebaseCrashlytics crashReporter = ExceptionUtils.getComponent(ex, FirebaseCrashlytics.class);
                    if (crashReporter != null) {
                        String log = ExceptionUtils.describe(ex, "error : ");
                        crashReporter.core.log(log);
                    } else {
                        CrashLog.warn("FirebaseCrashlytics component is not present.");
                    }
                }
                break;

            default :
                // Same reporting as the main view but with a Splash prefix; the splash state is
                // left untouched.
                errorResponse.getClass();

                try {
                    throw new RuntimeException("Splash Webview onReceivedHttpError : " + errorResponse.getStatusCode());
                } catch (RuntimeException ex) {
                    FirebaseCrashlytics crashReporter = ExceptionUtils.getComponent(ex, FirebaseCrashlytics.class);
                    if (crashReporter != null) {
                        String log = ExceptionUtils.describe(ex, "error : ");
                        crashReporter.core.log(log);
                    } else {
                        CrashLog.warn("FirebaseCrashlytics component is not present.");
                    }
                }
                break;
        }


    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        switch (mode){//0은 메인웹뷰 1은 스플래시 웹뷰
            case 0:

                // Returned when the catch block finds no crash reporter; otherwise overwritten by
                // the base-class answer.
                boolean returnOl = false;
                // A null request yields "null", which ends with no marker and so falls through to
                // the base class.
                String url = String.valueOf(request != null ? request.getUrl() : null);

                try {
                    // Each marker consumes the load by returning true even when the history is too
                    // short to move, so the marker URL itself is never opened.
                    if (url.endsWith("?rturUrl=goBack") || url.endsWith("?rturUrl=goBack01")){
                        if(view.canGoBack()){
                            view.goBack();
                        }
                        return true;
                    } else if (url.endsWith("?rturUrl=goBack02")){
                        if(view.canGoBackOrForward(-2)){
                            view.goBackOrForward(-2);
                        }
                        return true;
                    } else if (url.endsWith("?rturUrl=goBack03")){
                        if(view.canGoBackOrForward(-3)){
                            view.goBackOrForward(-3);
                        }
                        return true;
                    } else if (url.endsWith("?rturUrl=/login") || url.endsWith("?rturUrl=/login/lpoint")|| url.endsWith("?rturUrl=/setting/withdraw") || url.endsWith("?rturUrl=/setting") || url.endsWith("rturUrl=/event/landing")){
                        int setBack = 0;
                        String setString = "";

                        if (url.endsWith("?rturUrl=/login")){
                            setString = "/login";
                        } else if (url.endsWith("?rturUrl=/login/lpoint")){
                            setString = "/login/lpoint";
                        }  else if (url.endsWith("?rturUrl=/setting/withdraw")){
                            setString = "/setting/withdraw";
                        }  else if (url.endsWith("?rturUrl=/setting")){
                            setString = "/setting";
                        } else if (url.endsWith("rturUrl=/event/landing")){
                            setString = "/event/landing";
                        }

                        WebBackForwardList whistory = view.copyBackForwardList();

                        // walk back through the history until the target page of this app is found
                        int ind = whistory.getCurrentIndex();
                        // setBack drops by one for each entry that does not match. Example:
                        // history [home, BASE_URL+/login, page, current] at index 3 with setString
                        // /login; current and page fail, login matches, so setBack is -2 and
                        // goBackOrForward(-2) lands on it. If the current entry matches, setBack
                        // stays 0; if nothing matches, it ends at -(index+1), which
                        // canGoBackOrForward rejects, so no move happens.
                        for (; ind > -1; ind--) {
                            WebHistoryItem it = whistory.getItemAtIndex(ind);
                            String urls = it.getUrl();

                            // Entries must start with BASE_URL; for event/landing the target may
                            // appear anywhere in the URL, otherwise it must end it.
                            if ( (urls.endsWith(setString) && StringsKt.startsWith(urls , Entry.BASE_URL, false)) ||
                                    ((url.endsWith("rturUrl=/event/landing")) && (StringsKt.contains(urls , setString, false) && StringsKt.startsWith(urls , Entry.BASE_URL, false)))
                            ){
                                break;
                            } else {
                                setBack--;
                            }
                        }
                        if( setBack < 0 && view.canGoBackOrForward(setBack) ){
                            view.goBackOrForward(setBack);
                        }
                        return true;
                    }
                } catch (Exception e){
                    // Any exception from the marker handling, such as a null view, lands here;
                    // once it is reported, control falls through to the base class.
                    e.printStackTrace();

                    FirebaseCrashlytics crashReporter = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
                    if (crashReporter == null) {
                        CrashLog.warn("FirebaseCrashlytics component is not present.");
                        // Without a crash reporter the load is left to WebView (false), and the
                        // base class is not consulted.
                        return returnOl;
                    }
                    String log = "error : " + e;
                    crashReporter.core.log(log);
                }

                // URLs without a marker, and failures that were reported, get the base class's
                // decision.
                returnOl = super.shouldOverrideUrlLoading(view, request);
                return returnOl;

            default:

                // The splash view never intercepts markers.
                return super.shouldOverrideUrlLoading(view, request);

        }

    }

}
