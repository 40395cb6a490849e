/*
 * Checks a signature over data against a public key that is decoded once and cached. Any failure
 * in algorithm lookup, key parsing or verification returns false instead of throwing.
 */
package com.taobao.android.riverlogger.remote;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

class SignatureVerifier {

    /**
     * Stays null until the first successful build. A failed build leaves it null, so the next call
     * tries again.
     */
    private static PublicKey publicKey = null;

    public static boolean verify(byte[] data, byte[] signature) {
        try {
            Signature signatureInstance = Signature.getInstance("");
            signatureInstance.initVerify(getPublicKey());
            signatureInstance.update(data);
            return signatureInstance.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    private static PublicKey getPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (publicKey == null) {
            byte[] publicBytes = Base64.decode("", 0);
            // The key bytes are read as an X.509-encoded RSA public key.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(keySpec);
        }
        return publicKey;
    }
}
