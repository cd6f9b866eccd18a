/*
 * Converts a JSON deregistration message into the JSON of an ASM Deregister request. handleDeregIn
 * parses the message into an array of requests and picks the single one whose header carries the
 * currently supported protocol version. It checks that request through RequestPolicy, then copies
 * its app ID, first key ID and version into the ASM request, together with the authenticator index
 * given at construction. Any failure along the way yields null instead of JSON.
 */
package com.teltevio.stonepass.libstonepass_sdk.op;

import android.content.Context;

import com.google.gson.Gson;
import com.teltevio.stonepass.libstonepass_sdk.msg.ASMRequest;
import com.teltevio.stonepass.libstonepass_sdk.msg.DeregistrationRequest;
import com.teltevio.stonepass.libstonepass_sdk.msg.Request;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.DeregisterIn;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.Version;

public class Dereg {
    private static final String TAG = Dereg.class.getSimpleName();
    private Context mContext;
    private DeregistrationRequest mDeRegistrationRequest;
    /**
     * The caller chooses this index, and it is sent unchanged as the ASM request's
     * authenticatorIndex.
     */
    private int mAuthenticatorIndex;

    public Dereg(Context context, int authenticatorIndex) {
        this.mContext = context;
        this.mAuthenticatorIndex = authenticatorIndex;
    }

    private boolean checkRequest(DeregistrationRequest aRequest) {
        if (null == aRequest) {
            return false;
        }
        if (!RequestPolicy.checkHeader(this.mContext, aRequest.header, false)) {
            return false;
        }
        if (!RequestPolicy.checkAuthenticators(aRequest.authenticators)) {
            return false;
        }
        return true;
    }

    /**
     * Returns null in these cases: the JSON cannot be parsed, it holds no requests, no request has
     * the supported version, two or more requests have it, or the chosen request fails the header
     * or authenticator checks.
     */
    private DeregistrationRequest getDeRegistrationRequest(String aMessage) {
        Gson gson = new Gson();
        DeregistrationRequest[] requests = null;
        try {
            requests = gson.fromJson(aMessage, DeregistrationRequest[].class);
        } catch (Exception e) {
            // malformed input leaves requests null
        }
        if (requests == null || requests.length == 0) {
            return null;
        }
        // Exactly one request with the supported protocol version is accepted.
        DeregistrationRequest depRequest = null;
        for (DeregistrationRequest request : requests) {
            if (request.header == null) {
                continue;
            } else if (request.header.upv != null && request.header.upv.equals(Version.getCurrentSupport())) {
                // A second match clears the choice and stops the loop, so a message with two
                // supported-version requests is rejected rather than served by the first one.
                if (depRequest != null) {
                    depRequest = null;
                    break;
                }
                depRequest = request;
            }
        }
        if (!checkRequest(depRequest)) {
            return null;
        }
        return depRequest;
    }

    /**
     * If no request is obtained, the header dereference throws, and the catch turns that into a
     * null return, as it does for any serialization error.
     */
    public String handleDeregIn(String aRegOp) {
        try {
            mDeRegistrationRequest = getDeRegistrationRequest(aRegOp);
            String appID = mDeRegistrationRequest.header.appID;
            // Only the first authenticator's key ID is deregistered, and the authenticators list
            // has already passed RequestPolicy.checkAuthenticators at this point.
            String keyID = mDeRegistrationRequest.authenticators[0].keyID;
            DeregisterIn deregisterIn = new DeregisterIn(appID, keyID);
            Gson gson = new Gson();
            ASMRequest asmRequest = new ASMRequest();
            asmRequest.requestType = Request.Deregister;
            asmRequest.args = deregisterIn;
            asmRequest.asmVersion = mDeRegistrationRequest.header.upv;
            asmRequest.authenticatorIndex = mAuthenticatorIndex;
            String json = gson.toJson(asmRequest);
            return json;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }
}
