/*
 * Builds a signed, Base64url-encoded authentication assertion as nested tag-length-value records.
 * getAssertions wraps the output of getAuthAssertion, which pairs the signed-data record from
 * getSignedData with a signature over that record's bytes from getSignatureFromKeyStore.
 * getSignedData assembles, in order, the AAID, a fixed assertion info, a fresh nonce, a SHA-256
 * hash of the final challenge, an optional transaction hash, the key ID and the counters. Building
 * the counters also increments the authenticator's counter and stores it in the database through
 * the context given at construction, so building an assertion advances that counter.
 */
package com.teltevio.stonepass.libstonepass_sdk.op.processor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.teltevio.stonepass.libstonepass_sdk.db.AuthenticatorDbHelper;
import com.teltevio.stonepass.libstonepass_sdk.db.RegisteredAuthenticator;
import com.teltevio.stonepass.libstonepass_sdk.exception.AuthenticatorException;
import com.teltevio.stonepass.libstonepass_sdk.constants.Constants;
import com.teltevio.stonepass.libstonepass_sdk.crypto.DigestUtil;
import com.teltevio.stonepass.libstonepass_sdk.crypto.KeyPairStore;
import com.teltevio.stonepass.libstonepass_sdk.crypto.NonceGenerator;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.TagsEnum;
import com.teltevio.stonepass.libstonepass_sdk.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

public class AuthAssertionBuilder {
    private static final String TAG = AuthAssertionBuilder.class.getSimpleName();
    /**
     * Used only to reach the authenticator database when the counter is updated.
     */
    private Context mContext;

    /*------------------------------------------------------------------------ctor------------------------------------------------------------------------------*/
    /**
     * This is constructor of class AuthAssertionBuilder.java.
     * parameter: context
     */
    public AuthAssertionBuilder(Context context) {
        mContext = context;
    }

    /**
     * Returns the raw bytes of the AAID string; the caller adds the tag and the length in front of
     * them.
     */
    private byte[] getAAID(RegisteredAuthenticator mCurrentAuthenticator) throws IOException {
        ByteArrayOutputStream aOutputStream = new ByteArrayOutputStream();
        // Write the AAID without length.
        aOutputStream.write(mCurrentAuthenticator.aaid.getBytes());
        return aOutputStream.toByteArray();
    }

    private byte[] getAuthAssertion(RegisteredAuthenticator usingAuthenticator, String challenge, String transaction) throws AuthenticatorException, IOException, java.security.InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, SignatureException, java.security.UnrecoverableEntryException,
            CertificateException {
        ByteArrayOutputStream aOutputStream = new ByteArrayOutputStream();

        // Write tag.
        aOutputStream.write(Utils.encodeInt(TagsEnum.TAG_UAFV1_SIGNED_DATA.id));

        // Write Signed Data.

        byte[] signedData = getSignedData(usingAuthenticator, challenge, transaction);
        aOutputStream.write(Utils.encodeInt(signedData.length));
        aOutputStream.write(signedData);

        // The snapshot is taken after the signed-data tag, length and body but before the
        // signature record, so the signature covers that whole signed-data record, including its
        // tag and length.
        byte[] toBeSigned = aOutputStream.toByteArray();

        // Write tag.
        aOutputStream.write(Utils.encodeInt(TagsEnum.TAG_SIGNATURE.id));

        // Write Signature.
        byte[] signature = getSignatureFromKeyStore(usingAuthenticator, toBeSigned);
        aOutputStream.write(Utils.encodeInt(signature.length));
        aOutputStream.write(signature);
        return aOutputStream.toByteArray();
    }

    /**
     * Adds one to the stored counter and persists it before encoding; for example, a stored value
     * of 7 is saved and written as 8.
     */
    private byte[] getCounters(RegisteredAuthenticator mCurrentAuthenticator) throws IOException {
        int counter = mCurrentAuthenticator.counter;
        counter++;
        AuthenticatorDbHelper asmDBHelper = AuthenticatorDbHelper.getInstance(mContext);
        SQLiteDatabase sqLiteDatabase = asmDBHelper.getReadableDatabase();
        asmDBHelper.updateCounter(sqLiteDatabase, mCurrentAuthenticator, counter);

        ByteArrayOutputStream aOutputStream = new ByteArrayOutputStream();

        // Write empty value for other 3 counters.
        aOutputStream.write(Utils.encodeInt(counter, 1));
        aOutputStream.write(Utils.encodeInt(0, 1));
        aOutputStream.write(Utils.encodeInt(0, 1));
        aOutputStream.write(Utils.encodeInt(0, 1));

        return aOutputStream.toByteArray();
    }

    /**
     * Hashes the bytes of the final challenge string with the SHA-256 algorithm named in the call.
     */
    private byte[] getFC(String challenge) throws NoSuchAlgorithmException {
        return DigestUtil.digest(challenge.getBytes(), "SHA-256");
    }

    private byte[] getKeyId(RegisteredAuthenticator mCurrentAuthenticator) throws IOException {
        ByteArrayOutputStream aOutputStream = new ByteArrayOutputStream();
        // The key ID is stored as unpadded URL-safe Base64 and is written here as its decoded raw
        // bytes.
        aOutputStream.write(Base64.decode(mCurrentAuthenticator.keyId.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        return aOutputStream.toByteArray();
    }

    private byte[] getSignedData(RegisteredAuthenticator usingAuthenticator, String challenge, String transaction) throws IOException, NoSuchAlgorithmException {
        ByteArrayOutputStream aOutputStream = new ByteArrayOutputStream();

        // Write tag.
        aOutputStream.write(Utils.encodeInt(TagsEnum.TAG_AAID.id));

        // Write AAID
        byte[] aaid = getAAID(usingAuthenticator);
        aOutputStream.write(Utils.encodeInt(aaid.length));
        aOutputStream.write(aaid);

        // Write tag.
        aOutputStream.write(Utils.encodeInt(TagsEnum.TAG_ASSERTION_INFO.id));

        // Write Assertion Info.
        aOutputStream.write(Utils.encodeInt(5)); // Assertion Info has fixed size: 5 bytes.
        // Signature algorithm 2: ECDSA P-256 with SHA-256 in DER, the form SHA256withECDSA signs in.
        aOutputStream.write(new byte[]{1, 0, 1, 2, 0});

        // Write tag.
        aOutputStream.write(Utils.encodeInt(TagsEnum.TAG_AUTHENTICATOR_NONCE.id));

        // A fresh nonce from NonceGenerator is encoded by DigestUtil, and the bytes of the
        // resulting string, not the raw nonce, are written.
        byte[] authenticatorNonce = DigestUtil.encode(NonceGenerator.generate()).getBytes();

        // Write Authenticator Nonce.
        aOutputStream.write(Utils.encodeInt(authenticatorNonce.length));
        aOutputStream.write(authenticatorNonce);

        // Write tag.
        aOutputStream.write(Utils.encodeInt(TagsEnum.TAG_FINAL_CHALLENGE.id));

        // Write FC.
        byte[] fc = getFC(challenge);
        aOutputStream.write(Utils.encodeInt(fc.length));
        aOutputStream.write(fc);

        // Write tag.
        aOutputStream.write(Utils.encodeInt(TagsEnum.TAG_TRANSACTION_CONTENT_HASH.id));

        // Write Transaction Content Hash.
        if (transaction == null || transaction.length() == 0) {
            aOutputStream.write(Utils.encodeInt(0));
        } else {
            byte[] transactionContentHash = getTransactionContent(transaction);
            aOutputStream.write(Utils.encodeInt(transactionContentHash.length));
            aOutputStream.write(transactionContentHash);
        }

        // Write tag.
        aOutputStream.write(Utils.encodeInt(TagsEnum.TAG_KEYID.id));

        // Write KeyID.
        byte[] keyid = getKeyId(usingAuthenticator);
        aOutputStream.write(Utils.encodeInt(keyid.length));
        aOutputStream.write(keyid);

        // Write Counter values.
        // Write tag.
        aOutputStream.write(Utils.encodeInt(TagsEnum.TAG_COUNTERS.id));
        // The database update happens here, while the signed data is assembled and before any
        // signing takes place.
        byte[] counters = getCounters(usingAuthenticator);
        aOutputStream.write(Utils.encodeInt(counters.length));
        aOutputStream.write(counters);

        return aOutputStream.toByteArray();
    }

    /**
     * The decoded bytes are hashed with SHA-256, not the Base64 text; a string such as "ab-c",
     * which has no '+' or '/', takes the URL-safe branch.
     */
    private byte[] getTransactionContent(String transaction) throws NoSuchAlgorithmException {
        if (transaction.contains("+") || transaction.contains("/")) { // standard Base64 alphabet; otherwise URL-safe
            return DigestUtil.digest(Base64.decode(transaction, Base64.NO_WRAP), "SHA-256");
        } else {
            return DigestUtil.digest(Base64.decode(transaction, Base64.URL_SAFE | Base64.NO_WRAP), "SHA-256");
        }
    }

    /*-------------------------------------------------- public API -------------------------------------------------------------*/

    /**
     * Builds the TLV-encoded UAFV1 authentication assertion.
     * parameter: [usingAuthenticator || challenge || transaction]
     * return: assertion, Base64url-encoded without padding
     */
    public String getAssertions(RegisteredAuthenticator usingAuthenticator, String challenge, String transaction)
            throws AuthenticatorException, IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, SignatureException,
            UnrecoverableEntryException, CertificateException {
        ByteArrayOutputStream aOutputStream = new ByteArrayOutputStream();

        // Write tag.
        aOutputStream.write(Utils.encodeInt(TagsEnum.TAG_UAFV1_AUTH_ASSERTION.id));

        // Write the length of tlv object and the object itself.

        byte[] authAssertion = getAuthAssertion(usingAuthenticator, challenge, transaction);
        // The outer record's length counts the signed-data record and the signature record
        // together, since both are in getAuthAssertion's output.
        aOutputStream.write(Utils.encodeInt(authAssertion.length));
        aOutputStream.write(authAssertion);

        return Base64.encodeToString(aOutputStream.toByteArray(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Signs the data with the authenticator's ECDSA private key from the key store and
     * verifies the signature locally with the matching public key.
     * The key alias is the authenticator's alias plus the first model string contained in its AAID.
     */
    public byte[] getSignatureFromKeyStore(RegisteredAuthenticator mCurrentAuthenticator, byte[] data) throws AuthenticatorException, IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, SignatureException, UnrecoverableEntryException, CertificateException {

        String aaid = mCurrentAuthenticator.aaid;
        String keyAlias = mCurrentAuthenticator.keyAlias;

        // append the matching model string to the alias
        for (int i = 0; i < Constants.aaid_model_list.length; i++) {
            if (aaid.contains(Constants.aaid_model_list[i])) {
                keyAlias += Constants.aaid_model_list[i];
                break;
            }
        }

        // Both keys are looked up under the same derived alias, so signing and verification use
        // one key pair.
        PrivateKey privateKey = KeyPairStore.getPrivateKey(keyAlias);
        PublicKey publicKey = KeyPairStore.getPublicKey(keyAlias);
        Signature sign = Signature.getInstance("SHA256withECDSA");

        // sign with the private key
        sign.initSign(privateKey);
        sign.update(data);
        byte[] sigByte = sign.sign();

        // verify the signature locally with the public key
        sign.initVerify(publicKey);
        sign.update(data);
        boolean verifies = sign.verify(sigByte);

        // A local verification failure throws AuthenticatorException with code 200 instead of
        // returning the signature.
        if (!verifies)
            throw new AuthenticatorException((short) 200, "Signature match fail");

        return sigByte;
    }

}
