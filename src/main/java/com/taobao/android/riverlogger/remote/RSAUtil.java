/*
 * Checks SHA256withRSA signatures against a single public key embedded as Base64 text. verifySign
 * builds a fresh Signature object for each call, feeds it the whole plaintext and returns the
 * verdict. getPublicKey parses the key on first use and caches it in a static field.
 */
package com.taobao.android.riverlogger.remote;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

class RSAUtil {
    /**
     * Null until the first getPublicKey call, then reused for every later verification.
     */
    private static PublicKey _publicKey;

    public static boolean verifySign(byte[] plaintText, byte[] sign) {

        try {

            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(getPublicKey());
            signature.update(plaintText);

            return signature.verify(sign);

        } catch (Exception e) {
            return false;
        }
    }

    private static PublicKey getPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {

        if (_publicKey == null) {

            byte[] publicKeyBytes = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArlNJx85tVyR+jWmjFhwT7CAc2o0Fu8NGEhX/yHyJcJSrRgCdXiheAwaE6Nhex8y8uw4U1gIplq8tKqowMFcF7v67AXA4oS68yI6ci7wCSOSI58OsvW1ACD10mG7gmO/8/zphiSDYLZbQLzH29YSutnc5nAabSGZcZ4PG2JwcqefwWK9ei6RJKa10XcZ5e4qU0fQqBlOFSdy4MaBoDBJiGbvrkVfPuic2ApmbwP0vVLcml0WmP+vECpA18xoUAFpvjGgTUdZ9swTjzoQuO4adeWiZNO3lpG5/pZmVuUlufPb9rA8EZW/Tp9/10DCVu0wcga6IROtAiD8O/5xRBOXKDQIDAQAB", Base64.DEFAULT);

            // X509EncodedKeySpec takes the SubjectPublicKeyInfo encoding, which the RSA KeyFactory
            // turns into a PublicKey.
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            _publicKey = keyFactory.generatePublic(publicKeySpec);
        }

        return _publicKey;
    }

}
