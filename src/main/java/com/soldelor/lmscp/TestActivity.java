/*
 * Test screen for single sign-on and easy login through SsoAppLibrary. onCreate logs a facet ID
 * derived from the app's signing certificate, then binds five buttons to test handlers. Each
 * handler builds its own SsoAppLibrary from Entry.SSO_DOMAIN and Entry.SSO_CCOSITENO. The login
 * test stores the returned access token in WidgetPrefs, and the management and registration tests
 * read it back, so those tests send a token only after a successful login. Responses are dumped
 * with mapPrint.
 */
package com.soldelor.lmscp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.lott.ims.CallBack;
import com.lott.ims.SsoAppLibrary;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.etc.WidgetPrefs;

import unnamed.BaseActivity;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TestActivity extends BaseActivity {

    public static void goActivity(Activity activity) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Any failure in this block, such as a missing package, is caught and only logged, so the
        // buttons below are still wired.
        try {

            Context context = getApplicationContext();
            PackageManager pm = getApplicationContext().getPackageManager();
            String packageName = context.getPackageName();

            // GET_SIGNATURES fills PackageInfo.signatures, which getFacetID reads.
            PackageInfo sigInApk = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            String facetID = getFacetID(sigInApk);

            Log.d("SSO-BIO", facetID);

        } catch (Exception e) {
            Log.d("SSO-BIO", e.getMessage());
        }



        findViewById(R.id.btnTest00).setOnClickListener(this::testSsoLogin);
        findViewById(R.id.btnTest01).setOnClickListener(this::testEasyLoginManagement02);
        findViewById(R.id.btnTest02).setOnClickListener(this::testEasyLoginManagement03);
        findViewById(R.id.btnTest03).setOnClickListener(this::testEasyLoginRegistered);
        findViewById(R.id.btnTest04).setOnClickListener(this::testFidoLogin);



    }

    // 간편 로그인 설정 관리 수정 (mgFido_02_001)
    private void testEasyLoginManagement02(View v) {

        // Passed as the order argument of callEasyLoginManagement; the two management tests differ
        // only in the path they send.
        String order = "1";

        // Null until testSsoLogin has stored a token; the log below records only whether a token
        // exists, never the token itself.
        String token = WidgetPrefs.getLoginAccessToken(getApplicationContext());

        Log.d("SSO-BIO", "callEasyLoginManagement");
        Log.d("SSO-BIO", "SSO access token present : " + (token != null));
        Log.d("SSO-BIO", "SSO SSO_DOMAIN : " + Entry.SSO_DOMAIN);
        Log.d("SSO-BIO", "SSO SSO_CCOSITENO : " + Entry.SSO_CCOSITENO);

        SsoAppLibrary sLib = new SsoAppLibrary(TestActivity.this, Entry.SSO_DOMAIN, Entry.SSO_CCOSITENO, token, "martapp://", "ko");
        String path = "/biz/manage/mgFido_02_001";
        Log.d("SSO-BIO", "SSO path : " + path);

        // The result arrives in the callback, which logs rspC and then prints the whole map.
        sLib.callEasyLoginManagement(path, order, new CallBack() {
            @Override
            public void sSoCallBack(Map<String, Object> res) {
                Log.d("SSO-BIO", "SSO rspC : " + res.get("rspC"));
                mapPrint(res);
            }
        });
    }


    // 간편 로그인 해지 (mgFido_03_001)
    private void testEasyLoginManagement03(View v) {
        String order = "1";

        String token = WidgetPrefs.getLoginAccessToken(getApplicationContext());
        Log.d("SSO-BIO", "callEasyLoginManagement");
        Log.d("SSO-BIO", "SSO access token present : " + (token != null));
        Log.d("SSO-BIO", "SSO SSO_DOMAIN : " + Entry.SSO_DOMAIN);
        Log.d("SSO-BIO", "SSO SSO_CCOSITENO : " + Entry.SSO_CCOSITENO);

        SsoAppLibrary sLib = new SsoAppLibrary(TestActivity.this, Entry.SSO_DOMAIN, Entry.SSO_CCOSITENO, token, "martapp://", "ko");
        String path = "/biz/manage/mgFido_03_001";
        Log.d("SSO-BIO", "SSO path : " + path);

        sLib.callEasyLoginManagement(path, order, new CallBack() {
            @Override
            public void sSoCallBack(Map<String, Object> res) {

                Log.d("SSO-BIO", "SSO rspC : " + res.get("rspC"));
                mapPrint(res);

            }
        });

    }

    // 간편 로그인 등록 여부 조회
    private void testEasyLoginRegistered(View v) {
        // Same channel code "1" that the login tests pass.
        String eChnnlCd = "1";

        String token = WidgetPrefs.getLoginAccessToken(getApplicationContext());
        Log.d("SSO-BIO", "isEasyLoginRegistered");
        Log.d("SSO-BIO", "SSO access token present : " + (token != null));

        // Unlike the management tests, this passes null for the last two constructor arguments and
        // receives its result as a return value instead of through a callback.
        SsoAppLibrary sLib = new SsoAppLibrary(TestActivity.this, Entry.SSO_DOMAIN, Entry.SSO_CCOSITENO, token, null, null);

        Map<String, Object> res = sLib.isEasyLoginRegistered(eChnnlCd);

        Log.d("SSO-BIO", "SSO isEasyLogin : " + res.get("esyLgnRgYn"));
        mapPrint(res);
    }

    private void testFidoLogin(View v) {
        Log.d("SSO-BIO", "callEasyLoginManagement");
        Log.d("SSO-BIO", "SSO SSO_DOMAIN : " + Entry.SSO_DOMAIN);
        Log.d("SSO-BIO", "SSO SSO_CCOSITENO : " + Entry.SSO_CCOSITENO);

        // Passes an empty string as the token, so this test does not depend on a stored login.
        SsoAppLibrary sLib = new SsoAppLibrary(TestActivity.this, Entry.SSO_DOMAIN, Entry.SSO_CCOSITENO, "", "martapp://", "ko");
        String path = "/exBiz/login/fidoLogin_01_001";
        Log.d("SSO-BIO", "SSO path : " + path);

        // In the call below, eChnnlCd goes before the callback, and the server id and type name go
        // after it.
        String eChnnlCd = "1";
        String sSvrId = "0";
        String sSvrTypNm = "ExampleShop";

        sLib.callEasyLogin(path, eChnnlCd, new CallBack() {
            @Override
            public void sSoCallBack(Map<String, Object> res) {
                mapPrint(res);
            }
        }, sSvrId, sSvrTypNm);

    }

    // 로그인 후 받은 액세스 토큰을 저장
    private void testSsoLogin(View v) {
        Log.d("SSO-BIO", "callLogin");
        Log.d("SSO-BIO", "SSO SSO_DOMAIN : " + Entry.SSO_DOMAIN);
        Log.d("SSO-BIO", "SSO SSO_CCOSITENO : " + Entry.SSO_CCOSITENO);

        String eChnnlCd = "1";

        // Uses the constructor that takes no token argument.
        SsoAppLibrary sLib = new SsoAppLibrary(TestActivity.this, Entry.SSO_DOMAIN, Entry.SSO_CCOSITENO, "martapp://", "ko");
        String path = "/exBiz/login/login_01_001";
        Log.d("SSO-BIO", "SSO path : " + path);

        // Returns a map directly; the null check below handles a call that yields no result.
        Map<String, Object> res = sLib.callLogin(path, new HashMap<String, Object>(), eChnnlCd);

        if (res != null) {
            mapPrint(res);
            // The cast requires acesTkn, when present, to be a String. Only a non-null token
            // overwrites the stored one, so a login that returns no token keeps the earlier token.
            String accessToken = (String) res.get("acesTkn");
            Log.d("SSO-BIO", "SSO res acesTkn present : " + (accessToken != null));
            if (accessToken != null) {
                WidgetPrefs.putLoginAccessToken(getApplicationContext(), accessToken);
            }
        }

    }


    /**
     * Builds an Android facet ID. The first signature is parsed as an X.509 certificate, its DER
     * encoding is hashed with SHA-1, and the 20-byte digest is Base64-encoded without padding or
     * line breaks, giving 27 characters after the "android:apk-key-hash:" prefix. Any exception,
     * such as an empty signatures array, is printed and null is returned.
     */
    public String getFacetID(PackageInfo sigInApk) {
        String facetID ="";
        try {
            ByteArrayInputStream sig = new ByteArrayInputStream(sigInApk.signatures[0].toByteArray());
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");
            Certificate cert = certFactory.generateCertificate(sig);

            MessageDigest md = MessageDigest.getInstance("SHA1");

            byte[] sha1Bytes = md.digest(cert.getEncoded());

            facetID = "android:apk-key-hash:"+ Base64.encodeToString(sha1Bytes, Base64.NO_PADDING | Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return facetID;
    }

    /**
     * Logs each entry whose value is a String as "key = value" through AppLog. Values of other
     * types, such as numbers or nested maps, are skipped, and an empty map logs nothing.
     */
    public void mapPrint(Map<String, Object> res) {
        Iterator<String> keys = res.keySet().iterator();
        while( keys.hasNext() ) {
            String key = keys.next();
            Object value = res.get(key);
            if (value instanceof String) {
                AppLog.d("SSO-BIO", key + " = " + value);

            }
        }
    }

}
