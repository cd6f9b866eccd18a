/*
 * Wraps a native interface and a UAF client so an app can set up the SDK, query fingerprint
 * support, build FIDO request messages and run registration, authentication or deregistration with
 * results sent to a callback. SSInit has to come first: it creates ndkInterface and, only on
 * success, stores the context, provider and UAFClient that the other methods use. setFidoListener
 * checks its arguments, prepares a cipher through initFingerPrint, waits for a fingerprint match
 * in FingerprintHandler, then hands the request to UAFClient and reshapes its response before
 * calling SSFidoListener. The private helpers forward to KeyManager, KeystoreHelper and LogWriter
 * with the stored context or provider.
 */
package com.teltevio.stonepass.libstonepass_sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.teltevio.stonepass.libstonepass_sdk.constants.Constants;
import com.teltevio.stonepass.libstonepass_sdk.exception.SSException;
import com.teltevio.stonepass.libstonepass_sdk.msg.AuthenticationResponse;
import com.teltevio.stonepass.libstonepass_sdk.ssInterface.UAFClient;
import com.teltevio.stonepass.libstonepass_sdk.utils.LogWriter;
import com.teltevio.stonepass.libstonepass_sdk.utils.Utils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SSUserManager {
    /**
     * Tag for the debug log lines written in the catch blocks below.
     */
    public static final String TAG = "SSUserManager";

    /**
     * Static, so every instance shares it; SSInit sets it only when the native init returns 0 and
     * sets it to null otherwise, so calls after a failed init pass a null context on.
     */
    private static Context mContext;
    /**
     * Provider handed to the KeyManager read and import helpers; null after a failed SSInit.
     */
    private static Provider mProvider;

    /**
     * Public and static, and replaced on every SSInit call, including one whose native init fails.
     */
    public static NDKInterface ndkInterface;
    /**
     * Created only when SSInit succeeds; setFidoListener sends every request through it.
     */
    private UAFClient mUAFClient;

    /**
     * Assigned only in SSCheckDevice, and setFidoListener passes it to startAuthentication, so
     * SSCheckDevice has to run before a fingerprint flow.
     */
    private FingerprintManager mFingerprintManager;
    /**
     * A new handler is built for each fingerprint flow in setFidoListener; SSCancelFingerprint
     * cancels through it.
     */
    private FingerprintHandler mFingerprintHandler;
    /**
     * Set by a successful initFingerPrint and handed to the fingerprint scan.
     */
    private FingerprintManager.CryptoObject mCryptoObject;

    /**
     * Set at the start of every setFidoListener call, before any argument check.
     */
    private SSFidoListener listener;

    /**
     * Returns the native status unchanged; 0 is the only value treated as success.
     */
    public int SSInit(Context context, Provider provider, String serverUrl) {
        int retVal = 0;
        ndkInterface = new NDKInterface();

        retVal = ndkInterface.SSInit(context, serverUrl);
        if (retVal == 0) {
            mContext = context;
            mProvider = provider;
            mUAFClient = new UAFClient();
        } else {
            // mUAFClient is left as it was, so a failed re-init after a good one keeps the old
            // client.
            mContext = null;
            mProvider = null;
        }
        return retVal;
    }

    /**
     * Delegates to FingerprintHelper with the stored context, which is null before a successful
     * SSInit.
     */
    public boolean SSCheckFingerprint(){
        boolean retVal = false;
        retVal = FingerprintHelper.hasFingerprint(mContext);
        return retVal;
    }

    /**
     * Caches the system fingerprint manager for later flows and returns FingerprintHelper's device
     * status.
     */
    public int SSCheckDevice(){
        int retVal = 0;
        try {
            mFingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
            retVal = FingerprintHelper.checkDevice(mContext, mFingerprintManager);
        }catch (Exception e){
            // Any exception maps to -4; for example, calling this before a successful SSInit makes
            // mContext null, getSystemService throws, and the result is -4.
            retVal = -4;
        }
        return retVal;
    }

    /**
     * Returns an empty string, not null, when the native call throws.
     */
    public String SSCheckUser(String packageString) {
        String retVal = "";

        try {
            retVal = ndkInterface.SSCheckUser(mContext, packageString);
        } catch (Exception e) {
            Log.d(TAG, "[SSCheckUser][e] " + e.getLocalizedMessage());
        }

        return retVal;
    }

    /**
     * Registration and deregistration share one native SSConfirmUser call; the third argument is
     * false here and true in SSConfirmDeregUser. Any exception yields false.
     */
    public boolean SSConfirmRegUser(String packageString) {
        boolean retVal = false;

        try {
            retVal = ndkInterface.SSConfirmUser(mContext, packageString, false);
        } catch (Exception e) {
            Log.d(TAG, "[SSConfirmUser][e] " + e.getLocalizedMessage());
        }

        return retVal;
    }

    public boolean SSConfirmDeregUser(String packageString) {
        boolean retVal = false;

        try {
            retVal = ndkInterface.SSConfirmUser(mContext, packageString, true);
        } catch (Exception e) {
            Log.d(TAG, "[SSConfirmUser][e] " + e.getLocalizedMessage());
        }

        return retVal;
    }

    /**
     * On failure this returns null, unlike SSCheckUser, which returns an empty string.
     */
    public String SSGetDUID() {
        try {
            return ndkInterface.SSGetDUID(mContext);
        } catch (Exception e) {
            Log.d(TAG, "[getDUID][e] " + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * No try block, so exceptions from the native call reach the caller; the same holds for the
     * two message builders below.
     */
    public String FIDOMakeAuthReqMessage() {
        return ndkInterface.SSFIDOMakeAuthReqMessage(mContext);
    }

    public String FIDOMakeDeregReqMessage() {
        return ndkInterface.SSFIDOMakeDeregReqMessage(mContext);
    }

    public String FIDOMakeRegReqMessage(String username, String keyID) {
        return ndkInterface.SSFIDOMakeRegReqMessage(mContext, username, keyID);
    }

    /**
     * On an exception this returns the four-letter string "null", not a null reference; StonePASS
     * and SSSetMOTP do the same.
     */
    private String SSMOTP(String serviceCode) {
        try {
            return ndkInterface.SSMOTP(mContext, serviceCode);
        } catch (Exception e) {
            Log.d(TAG, "[SSMOTP][e] " + e.getLocalizedMessage());
            return "null";
        }
    }

    public String StonePASS(String challenge) {
        try {
            return ndkInterface.StonePASS(mContext, challenge);
        } catch (Exception e) {
            Log.d(TAG, "[StonePASS][e] " + e.getMessage());
            return "null";
        }
    }

    private String SSSetMOTP(String twoFactorsPin) {
        try {
            return ndkInterface.SSSetMOTP(mContext, twoFactorsPin);
        } catch (Exception e) {
            Log.d(TAG, "[SSSetMOTP][e] " + e.getLocalizedMessage());
            return "null";
        }
    }

    /**
     * Returns true only once a fingerprint flow in setFidoListener has created a handler; the
     * handler is never cleared, so later calls keep returning true.
     */
    public boolean SSCancelFingerprint(){
        if(listener!=null && mFingerprintHandler!=null){
            FingerprintHelper.cancelFingerprint(mFingerprintHandler);
            return true;
        }
        return false;
    }

    /**
     * Mode 1 loads the default key store; any other mode first needs registered biometric data.
     * Returns false when the key store or cipher is null, and stores the CryptoObject only on
     * success.
     */
    @TargetApi(23)
    public boolean initFingerPrint(int mode)
            throws SSException, IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException,
            NoSuchPaddingException {
        KeyStore defaultKeyStore;

        if (mode == 1) {
            defaultKeyStore = FingerprintHelper.loadDefaultKeyStore();
        } else {
            // Example: mode 2 with no biometric registered throws SSException 201, which
            // setFidoListener reports to the listener as code 201 with "Unregistered Biometric
            // Info".
            if (!FingerprintHelper.isBiometricRegistered()) {
                throw new SSException((short) 201,
                        "Unregistered Biometric Info");
            }
            defaultKeyStore = FingerprintHelper.loadBiometricKeyStore();
        }

        if (defaultKeyStore == null)
            return false;

        Cipher cipher = FingerprintHelper.createCipher(defaultKeyStore, mode);
        if (cipher == null)
            return false;

        mCryptoObject = new FingerprintManager.CryptoObject(cipher);
        return true;
    }

    /**
     * Codes sent to the listener: 255 for a null activity, unresolved username, failed cipher
     * setup or unexpected exception; 6 for a bad message; 5 for an unsupported bioType; 7 for a
     * failed facet check.
     */
    public void setFidoListener(SSFidoListener fidoListener, Activity activity, String USERNAME, String message, String authType, String bioType) {
        listener = fidoListener;
        try {
            if (activity == null) {
                fidoListener.authenticationFailed(255, "{\"DESCRIPTION\":\"first param is null\"}");
                return;
            }

            // A null username falls back to the value the native layer holds under the key "USER";
            // the flow stops only if that lookup is also null.
            if (USERNAME == null) {
                USERNAME = ndkInterface.SSGetUser(mContext, "USER");
                if (USERNAME == null) {
                    fidoListener.authenticationFailed(255, "{\"DESCRIPTION\":\"third param is null\"}");
                    return;
                }
            }

            if (message == null) {
                fidoListener.authenticationFailed(6, "{\"DESCRIPTION\":\"forth param is null\"}");
                return;
            }

            // A wrapped server reply must carry statusCode 1200, and its uafRequest string
            // replaces message. For example, {"statusCode":1200,"uafRequest":"[...]"} leaves
            // message as "[...]". Another status fails with 6, and a missing statusCode throws a
            // JSONException that the outer catch reports as 255.
            if (message.contains("uafRequest")) {
                JSONObject json = new JSONObject(message);
                int statusCode = json.getInt("statusCode");
                if (statusCode != 1200) {
                    fidoListener.authenticationFailed(6, "{\"DESCRIPTION\":\"forth param is null\"}");
                    return;
                }
                message = json.getString("uafRequest");
            }

            // A null authType or bioType defaults to FINGERPRINT.
            if (authType == null) {
                authType = "FINGERPRINT";
            }

            if (bioType == null) {
                bioType = "FINGERPRINT";
            }

            // This membership test is case-sensitive, so "fingerprint" in lower case is rejected
            // with 5 even though the lookup below ignores case.
            if (!Arrays.asList(Constants.bio_list).contains(bioType)) {
                fidoListener.authenticationFailed(5, "{\"DESCRIPTION\":\"not support\"}");
                return;
            }

            // Index i in bio_list pairs with index i in aaid_model_list; the loop stops at the
            // first case-insensitive match.
            String AaidModel = null;
            for (int i = 0; i < Constants.bio_list.length; i++) {
                if (Constants.bio_list[i].equalsIgnoreCase(bioType)) {
                    AaidModel = Constants.aaid_model_list[i];
                    break;
                }
            }

            boolean facetCheck = false;
            if (message.equalsIgnoreCase("FINGERPRINT")) {
                facetCheck = true;
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(message);
                    String appId = jsonArray.getJSONObject(0).getJSONObject("header").getString("appID");
                    String facetId = Utils.getFacetId(mContext);
                    if (appId.contains("https://")) {
                        facetCheck = ndkInterface.SSTrustFacetID(mContext, facetId, appId, false);
                    }
                } catch (Exception e) {
                }
            }

            if (!facetCheck) {
                fidoListener.authenticationFailed(7, "{\"DESCRIPTION\":\"facet error\"}");
                return;
            }

            if (bioType.equalsIgnoreCase("FINGERPRINT")) {
                // mode 1 for registration, 2 for everything else
                if (message.contains("\"Reg\"")) {
                    // The test looks for "Reg" with its quotes, so a message with "Dereg" does not
                    // match: that string contains Reg" but not "Reg". Deregistration therefore
                    // takes mode 2 and needs registered biometric data.
                    if (!initFingerPrint(1)) {
                        fidoListener.authenticationFailed(255, "{\"DESCRIPTION\":\"initialize Fingerprint error\"}");
                        return;
                    }
                } else {
                    if (!initFingerPrint(2)) {
                        fidoListener.authenticationFailed(255, "{\"DESCRIPTION\":\"initialize Fingerprint error\"}");
                        return;
                    }
                }
                mFingerprintHandler = new FingerprintHandler();
                // Anonymous classes may capture only effectively final locals, and USERNAME and
                // message may be reassigned above, so copies are captured instead.
                String username = USERNAME;
                String requestMessage = message;
                final String authenticatorType = authType;
                final String authenticatorModel = bioType;

                // These callbacks run only after the fingerprint scan ends; a failure is forwarded
                // with its code and text unchanged.
                mFingerprintHandler.initialize(new FingerprintHandler.FingerprintHandlerListener() {
                    @Override
                    public void authenticationFailed(int situation, String ErrorMessage) {
                        fidoListener.authenticationFailed(situation, ErrorMessage);
                    }

                    @Override
                    public void authenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        // A plain fingerprint check needs no UAF request, so a match reports
                        // {"statusCode":99} at once.
                        if (requestMessage.equalsIgnoreCase("FINGERPRINT")) {
                            fidoListener.authenticationSucceeded("{\"statusCode\":99}");
                        } else {
                            // An exactly empty challenge array is rejected with 6, but only after
                            // the user has already matched a fingerprint.
                            if (requestMessage.equalsIgnoreCase("[{\"challenge\":\"\"}]")) {
                                fidoListener.authenticationFailed(6, "{\"DESCRIPTION\":\"message error\"}");
                                return;
                            }

                            // Replies that carry a statusCode go through the switch below; replies
                            // without one count as success and are reshaped the same way.
                            UAFClient.FidoEventListener fidoEvent = new UAFClient.FidoEventListener() {
                                @Override
                                public void onReceivedEvent(Activity activity, String s) {
                                    if (s.contains("statusCode")) {
                                        int situation = 255;
                                        String ErrorDescription = s;
                                        try {
                                            JSONObject jsonData = new JSONObject(s);
                                            situation = jsonData.getInt("statusCode");
                                            // Codes 1 and 2 are reported as 255 with their own
                                            // descriptions; 6 and 255 keep their code; any other
                                            // code gets an empty description.
                                            switch (situation) {
                                                case 0:
                                                    try {
                                                        // The first response's first assertion decides the
                                                        // rewrite. A UAFV1TLV scheme with an empty assertion
                                                        // becomes UAFV1TLV_ASSERTION; any other scheme, null
                                                        // or empty included, becomes UAFV1TLV_SCHEME. In
                                                        // both cases the result is rebuilt as
                                                        // {"uafResponse":..., "USERNAME":...}. A UAFV1TLV
                                                        // scheme with a non-empty assertion leaves the
                                                        // original text unchanged.
                                                        String UAFresponse = jsonData.getString("uafResponse");
                                                        Gson gson = new GsonBuilder().c().create();
                                                        AuthenticationResponse[] authResponse = gson.fromJson(UAFresponse, AuthenticationResponse[].class);
                                                        String assertiuonScheme = authResponse[0].assertions[0].assertionScheme;
                                                        if (assertiuonScheme != null && !assertiuonScheme.equals("") && authResponse[0].assertions[0].assertionScheme.equals("UAFV1TLV")) {
                                                            String assertion = authResponse[0].assertions[0].assertion;
                                                            if (assertion == null || assertion.equals("")) {
                                                                // The new array holds the same object as
                                                                // authResponse[0], so the scheme change also applies
                                                                // there, and only that first response is serialized.
                                                                AuthenticationResponse[] tempResponse = {authResponse[0]};
                                                                tempResponse[0].assertions[0].assertionScheme = "UAFV1TLV_ASSERTION";

                                                                JSONObject tempJson = new JSONObject();
                                                                tempJson.put("uafResponse", gson.toJson(tempResponse));
                                                                tempJson.put("USERNAME", username);
                                                                ErrorDescription = tempJson.toString();
                                                            }
                                                        } else {
                                                            AuthenticationResponse[] tempResponse = {authResponse[0]};
                                                            tempResponse[0].assertions[0].assertionScheme = "UAFV1TLV_SCHEME";

                                                            JSONObject tempJson = new JSONObject();
                                                            tempJson.put("uafResponse", gson.toJson(tempResponse));
                                                            tempJson.put("USERNAME", username);
                                                            ErrorDescription = tempJson.toString();
                                                        }
                                                    } catch (Exception e) {

                                                    }

                                                    // Success is reported even when the rewrite threw;
                                                    // the listener then gets the raw reply.
                                                    fidoListener.authenticationSucceeded(ErrorDescription);
                                                    break;
                                                case 1:
                                                    fidoListener.authenticationFailed(255, "{\"DESCRIPTION\":\"Error_1\"}");
                                                    break;
                                                case 2:
                                                    fidoListener.authenticationFailed(255, "{\"DESCRIPTION\":\"Error_2\"}");
                                                    break;
                                                case 6:
                                                    fidoListener.authenticationFailed(situation, "{\"DESCRIPTION\":\"fcode or opcode error\"}");
                                                    break;
                                                case 255:
                                                    fidoListener.authenticationFailed(situation, "{\"DESCRIPTION\":\"authenticator type error\"}");
                                                    break;
                                                default:
                                                    fidoListener.authenticationFailed(situation, "");
                                                    break;
                                            }
                                        } catch (JSONException e) {
                                            fidoListener.authenticationFailed(situation, ErrorDescription);
                                        }
                                    } else {
                                        // Same rewrite as the statusCode 0 case, except this
                                        // branch writes the tag as UAFV1TLV_ASSERSION.
                                        String ErrorDescription = s;
                                        try {
                                            JSONObject jsonData = new JSONObject(s);
                                            String UAFresponse = jsonData.getString("uafResponse");
                                            Gson gson = new GsonBuilder().c().create();
                                            AuthenticationResponse[] authResponse = gson.fromJson(UAFresponse, AuthenticationResponse[].class);
                                            String assertiuonScheme = authResponse[0].assertions[0].assertionScheme;
                                            if (assertiuonScheme != null && !assertiuonScheme.equals("") && authResponse[0].assertions[0].assertionScheme.equals("UAFV1TLV")) {
                                                String assertion = authResponse[0].assertions[0].assertion;
                                                if (assertion == null || assertion.equals("")) {
                                                    AuthenticationResponse[] tempResponse = {authResponse[0]};
                                                    tempResponse[0].assertions[0].assertionScheme = "UAFV1TLV_ASSERSION";

                                                    JSONObject tempJson = new JSONObject();
                                                    tempJson.put("uafResponse", gson.toJson(tempResponse));
                                                    tempJson.put("USERNAME", username);
                                                    ErrorDescription = tempJson.toString();
                                                }
                                            } else {
                                                AuthenticationResponse[] tempResponse = {authResponse[0]};
                                                tempResponse[0].assertions[0].assertionScheme = "UAFV1TLV_SCHEME";

                                                JSONObject tempJson = new JSONObject();
                                                tempJson.put("uafResponse", gson.toJson(tempResponse));
                                                tempJson.put("USERNAME", username);
                                                ErrorDescription = tempJson.toString();
                                            }
                                        } catch (Exception e) {

                                        }
                                        fidoListener.authenticationSucceeded(ErrorDescription);
                                    }
                                }
                            };

                            // Only now, after a fingerprint match, is the UAF request sent, with
                            // the captured copies of the user, message and types.
                            mUAFClient.startRequest(fidoEvent, mContext, activity, username, requestMessage, authenticatorType, authenticatorModel);
                        }
                    }
                }, mContext);

                // Deregistration sends its request at once, and the fingerprint handler set up
                // above is never started. Whatever text comes back is reported as success.
                if (message.contains("\"Dereg\"")) {
                    mUAFClient.startRequest(new UAFClient.FidoEventListener() {
                        @Override
                        public void onReceivedEvent(Activity activity, String s) {
                            fidoListener.authenticationSucceeded(s);
                        }
                    }, mContext, activity, USERNAME, message, authType, bioType);
                } else {
                    // Uses the manager cached by SSCheckDevice and the CryptoObject from
                    // initFingerPrint.
                    mFingerprintHandler.startAuthentication(mFingerprintManager, mCryptoObject);
                }
            } else {
                // Other biometric types skip the local prompt and get no rewrite. Status 0 and
                // replies without a statusCode are passed on raw as success; codes 1 and 2 become
                // 255, and all other codes, 6 and 255 included, get an empty description.
                mUAFClient.startRequest(new UAFClient.FidoEventListener() {
                    @Override
                    public void onReceivedEvent(Activity activity, String s) {
                        if (s.contains("statusCode")) {
                            int situation = 255;
                            String ErrorDescription = s;
                            try {
                                JSONObject jsonData = new JSONObject(s);
                                situation = jsonData.getInt("statusCode");
                                if (situation == 0) {
                                    fidoListener.authenticationSucceeded(s);
                                    return;
                                }
                                switch (situation) {
                                    case 1:
                                        fidoListener.authenticationFailed(255, "{\"DESCRIPTION\":\"Error_1\"}");
                                        break;
                                    case 2:
                                        fidoListener.authenticationFailed(255, "{\"DESCRIPTION\":\"Error_2\"}");
                                        break;
                                    default:
                                        fidoListener.authenticationFailed(situation, "");
                                        break;
                                }
                            } catch (JSONException e) {
                                fidoListener.authenticationFailed(situation, ErrorDescription);
                            }
                        } else {
                            fidoListener.authenticationSucceeded(s);
                        }
                    }
                }, mContext, activity, USERNAME, message, authType, bioType);
            }
        } catch (SSException e) {
            // Code 200 resets stored biometric state before the failure is reported; the exception
            // text is placed in a DESCRIPTION object.
            if (e.code == 200) {
                FingerprintHelper.resetBiometric();
            }
            String ErrorDescription = "{\"DESCRIPTION\":\"" + e.message + "\"}";
            fidoListener.authenticationFailed(e.code, ErrorDescription);
        } catch (Exception e) {
            // Every other exception, such as key store errors from initFingerPrint or JSON errors
            // from the wrapped-message check, is reported as 255 with the description "null".
            fidoListener.authenticationFailed(255, "{\"DESCRIPTION\":\"null\"}");
        }
    }

    /**
     * Fido Result Listener
     */
    @Keep
    public interface SSFidoListener {
        /**
         * situation is the numeric code chosen in setFidoListener, and ErrorDescription is usually
         * a small JSON object with a DESCRIPTION field.
         */
        void authenticationFailed(int situation, String ErrorDescription);

        /**
         * Receives the UAF reply, the rewritten JSON, or {"statusCode":99} for a plain fingerprint
         * check.
         */
        void authenticationSucceeded(String ResultData);
    }

    /**
     * Links a key id to an AAID through KeyManager with the stored context; getOID reads it back.
     */
    private String setOID(String LinkedAAID, String LinkedKeyID) {
        return KeyManager.setOid(mContext, LinkedAAID, LinkedKeyID);
    }

    private String getOID(String LinkedAAID) {
        return KeyManager.getOid(mContext, LinkedAAID);
    }

    private String getAlias(String tra_id) {
        return KeyManager.getAlias(tra_id);
    }

    /**
     * Forwards the type and validity period to KeyManager and returns its result as is.
     */
    private String loadKey(String type, int valid_period) {
        return KeyManager.loadKey(type, valid_period);
    }

    /**
     * Makes the same KeyManager.encode call as getBase64.
     */
    private String getSHA256(String org) {
        return KeyManager.encode(org);
    }

    /**
     * genKeyPair and updateKeyPair share generateKeyPair; only the boolean differs, true here and
     * false for an update.
     */
    private String genKeyPair(String KeyID, int type) {
        return KeyManager.generateKeyPair(KeyID, true, mContext, type);
    }

    private String updateKeyPair(String KeyID, int type) {
        return KeyManager.generateKeyPair(KeyID, false, mContext, type);
    }

    /**
     * Signs for the linked AAID with the chosen algorithm number via KeyManager.
     */
    private String getSignature(String LinkedAAID, int Algorithm) {
        return KeyManager.sign(LinkedAAID, Algorithm);
    }

    private String getBase64(String LinkedAAID) {
        return KeyManager.encode(LinkedAAID);
    }

    /**
     * Returns "delKey" whatever the delete did, so callers cannot tell whether it worked.
     */
    private String deleteKey(String LinkedAAID) {
        KeyManager.deleteKey(LinkedAAID);
        return "delKey";
    }

    private String getKeyR01(String des, String Type) {
        return KeyManager.readKey(mProvider, des, Type);
    }

    private String getKeyI02(String des, String Type, String Alg) {
        return KeyManager.importKeyFromProvider(mProvider, des, Type, Alg);
    }

    private String getKeyI01(String des, String Type) {
        return KeyManager.importKeyFromProvider(mProvider, des, Type);
    }

    private String getKeyR03(String des, String alg, String key, String iv, String mode) {
        return KeyManager.readKey(mProvider, des, alg, key, iv, mode);
    }

    private String getKeyR02(String des, String flag, String Alg) {
        return KeyManager.readKey(mProvider, des, flag, Alg);
    }

    /**
     * Initializes the keystore on every call before encrypting; an exception prints its stack
     * trace and gives an empty string.
     */
    private String encryptWithKeystore(String data) {
        try {
            KeystoreHelper.initKeystore(mContext);
            return KeystoreHelper.encrypt(mContext, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decrypts without initializing the keystore first and returns an empty string on any
     * exception.
     */
    private String decryptWithKeystore(String str, String data) {
        try {
            return KeystoreHelper.decrypt(mContext, str, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Always returns "success" once LogWriter.write returns.
     */
    private String printLogFile(String data) {
        LogWriter.write("[Log]", data);
        return "success";
    }

    /**
     * Stores the log text under the key with the stored context and returns KeyManager's result.
     */
    private String setLog(String key, String log) {
        return KeyManager.saveLog(mContext, key, log);
    }
}
