/*
 * Produces the authentication output for one ASM authenticate request and delegates the signing to
 * AuthAssertionBuilder. processRequest creates a new builder with this processor's context.
 * setAssertions then picks the transaction text and fills in the output's assertion scheme and
 * assertion. Exceptions from building the assertion propagate to the caller unchanged.
 */
package com.teltevio.stonepass.libstonepass_sdk.op.processor;

import android.content.Context;

import com.teltevio.stonepass.libstonepass_sdk.db.RegisteredAuthenticator;
import com.teltevio.stonepass.libstonepass_sdk.exception.AuthenticatorException;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.AuthenticateIn;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.AuthenticateOut;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.Transaction;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

public class AuthenticationRequestProcessor {
    private static final String TAG = AuthenticationRequestProcessor.class.getSimpleName();
    /**
     * Passed to each AuthAssertionBuilder, which needs it to update the authenticator's counter in
     * the database.
     */
    private Context mContext;

    /*------------------------------------------------------------------------ctor------------------------------------------------------------------------------*/
    /**
     * This is constructor of class AuthenticationRequestProcessor.java.
     * parameter: context
     */
    public AuthenticationRequestProcessor(Context context) {
        mContext = context;
    }

    /**
     * This function is for retrieving assertion
     */
    private void setAssertions(RegisteredAuthenticator usingAuthenticator, AuthenticateOut authenticateOut, AuthAssertionBuilder authAssertionBuilder,
                               String finalChallenge, Transaction[] asmTransaction,String assertionScheme)
            throws AuthenticatorException, IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, SignatureException,
            UnrecoverableEntryException, CertificateException {

        // The empty string stands for no transaction; the builder treats it like null and writes a
        // zero-length transaction hash.
        String encodedTransaction = "";
        // Only the first transaction's content is signed, and any further entries are ignored; a
        // null or empty array leaves the empty default in place.
        if (asmTransaction != null && asmTransaction.length > 0) {
            encodedTransaction = asmTransaction[0].content;
        }

        // The scheme is copied from the caller as given and is not checked against the assertion
        // format built below.
        authenticateOut.assertionScheme = assertionScheme;
        authenticateOut.assertion = authAssertionBuilder.getAssertions(usingAuthenticator, finalChallenge, encodedTransaction);
    }


    /* -------------------------------------------------- public API -----------------------------------------------------------*/
    /**
     * Builds the authentication response: the final challenge and the first transaction's content
     * are signed with the authenticator's key into the assertion.
     * <p>
     * parameters: [usingAuthenticator, asmRequest = authenticateIn, assertionScheme]
     * return    : AuthenticateOut
     */
    public AuthenticateOut processRequest(RegisteredAuthenticator usingAuthenticator, AuthenticateIn asmRequest, String assertionScheme) throws AuthenticatorException, IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, SignatureException, UnrecoverableEntryException, CertificateException {
        AuthenticateOut authenticateOut = new AuthenticateOut();
        // A new builder is created for each request; it holds no state besides the context.
        AuthAssertionBuilder assertionBuilder = new AuthAssertionBuilder(mContext);

        // Only finalChallenge and transaction are read from the request, so the rest of
        // AuthenticateIn does not affect the output.
        setAssertions(usingAuthenticator, authenticateOut, assertionBuilder, asmRequest.finalChallenge, asmRequest.transaction, assertionScheme);
        return authenticateOut;
    }
}
